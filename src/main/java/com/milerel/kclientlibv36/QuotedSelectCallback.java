/*
 * Refresh callback that stores the spinner's selected position in a shared holder for a caller to
 * read afterwards.
 */
package com.milerel.kclientlibv36;

class QuotedSelectCallback implements Refreshable {
    final FormSpinner spinner;
    private final IntHolder indexHolder;

    QuotedSelectCallback(FormSpinner anchor, IntHolder value) {
        this.spinner = anchor;
        this.indexHolder = value;
    }

    @Override
    public void refresh() {
        this.indexHolder.value = this.spinner.getSelectedItemPosition();
    }
}
