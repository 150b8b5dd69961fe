/*
 * Refresh step that tints the spinner with the refreshArgs entry chosen by the shared index
 * holder, read each time it runs.
 */
package com.milerel.kclientlibv36;

class RefreshTask implements Refreshable {
    final FormSpinner spinner;
    private final IntHolder indexHolder;

    RefreshTask(FormSpinner anchor, IntHolder value) {
        this.spinner = anchor;
        this.indexHolder = value;
    }

    @Override
    public void refresh() {
        this.spinner.setBackgroundTint(this.spinner.refreshArgs[this.indexHolder.value]);
    }
}
