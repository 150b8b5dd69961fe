/*
 * Refresh callback that writes the spinner's current selected position into the shared index
 * holder.
 */
package com.milerel.kclientlibv36;

class SelectCallback implements Refreshable {
    final FormSpinner spinner;
    private final IntHolder indexHolder;

    SelectCallback(FormSpinner anchor, IntHolder value) {
        this.spinner = anchor;
        this.indexHolder = value;
    }

    @Override
    public void refresh() {
        this.indexHolder.value = this.spinner.getSelectedItemPosition();
    }
}
