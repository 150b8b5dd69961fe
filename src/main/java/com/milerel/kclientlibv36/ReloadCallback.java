/*
 * Refresh callback that replaces the spinner's adapter with a single empty entry using the
 * platform spinner layouts, leaving one blank row.
 */
package com.milerel.kclientlibv36;

import android.widget.ArrayAdapter;

class ReloadCallback implements Refreshable {
    final FormSpinner spinner;

    ReloadCallback(FormSpinner anchor) {
        this.spinner = anchor;
    }

    @Override
    public void refresh() {
        String[] data = new String[]{""};
        ArrayAdapter adapter = new ArrayAdapter(this.spinner.dialog, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        this.spinner.setAdapter(adapter);
    }
}
