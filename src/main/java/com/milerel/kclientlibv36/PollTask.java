/*
 * Runnable that calls the field's pollLoop. startPolling hands it to the executor.
 */
package com.milerel.kclientlibv36;

class PollTask implements Runnable {
    final ActionEditText field;

    PollTask(ActionEditText anchor) {
        this.field = anchor;
    }

    @Override
    public void run() {
        this.field.pollLoop();
    }
}
