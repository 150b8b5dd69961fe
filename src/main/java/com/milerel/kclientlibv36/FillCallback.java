/*
 * Refresh callback that fills the spinner with its labels. noSelection is set before the adapter
 * is attached, so the extra blank row exists and setSelection(itemCount) can select it.
 */
package com.milerel.kclientlibv36;

import cds.CDS.Milkrun.R;

class FillCallback implements Refreshable {
    final FormSpinner spinner;

    FillCallback(FormSpinner anchor) {
        this.spinner = anchor;
    }

    @Override
    public void refresh() {
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(this.spinner, this.spinner.dialog, R.layout.spinner_item, this.spinner.labels);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        this.spinner.noSelection = true;
        this.spinner.setAdapter(adapter);
        this.spinner.setSelection(this.spinner.itemCount);
    }
}
