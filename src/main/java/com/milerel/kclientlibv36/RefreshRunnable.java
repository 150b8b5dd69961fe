/*
 * Runnable that calls the spinner's runRefreshLoop on whichever thread executes it.
 */
package com.milerel.kclientlibv36;

class RefreshRunnable implements Runnable {
    final FormSpinner spinner;

    RefreshRunnable(FormSpinner anchor) {
        this.spinner = anchor;
    }

    @Override
    public void run() {
        this.spinner.runRefreshLoop();
    }
}
