/*
 * Refresh callback that selects index on the spinner, or the blank placeholder when index is -1,
 * then notifies linked fields. Before it selects, it raises refreshCounter if the selection will
 * actually change, so ItemSelectedListener skips one X6 dispatch.
 */
package com.milerel.kclientlibv36;

import android.widget.ArrayAdapter;

class SelectIndexCallback implements Refreshable {
    final FormSpinner spinner;
    private final int index;

    SelectIndexCallback(FormSpinner anchor, int value) {
        this.spinner = anchor;
        this.index = value;
    }

    @Override
    public void refresh() {
        // Example: with nothing selected and an index of -1, the selection does not change and the
        // counter stays as it is.
        if (this.spinner.noSelection) {
            if (this.index != -1) {
                this.spinner.refreshCounter.incrementAndGet();
            }
        } else if (this.spinner.getSelectedItemPosition() != this.index) {
            this.spinner.refreshCounter.incrementAndGet();
        }
        boolean previous = this.spinner.noSelection;
        // noSelection is set before setSelection, because getCount reads it and the placeholder
        // row only exists while it is true.
        if (this.index == -1) {
            this.spinner.noSelection = true;
            this.spinner.setSelection(this.spinner.itemCount);
        } else {
            this.spinner.noSelection = false;
            this.spinner.setSelection(this.index);
        }
        // When noSelection flips, the adapter's row count changes, and notifyDataSetChanged makes
        // the spinner pick up the new count.
        if (previous != this.spinner.noSelection) {
            ArrayAdapter adapter = (ArrayAdapter) this.spinner.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        this.spinner.notifyLinkedFields(true);
    }
}
