/*
 * Refresh callback that sets the spinner's background tint to the value given at construction.
 */
package com.milerel.kclientlibv36;

class RestoreTask implements Refreshable {
    final FormSpinner spinner;
    private final String value;

    RestoreTask(FormSpinner anchor, String value) {
        this.spinner = anchor;
        this.value = value;
    }

    @Override
    public void refresh() {
        this.spinner.setBackgroundTint(this.value);
    }
}
