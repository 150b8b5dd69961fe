/*
 * Runnable that calls the control's runPolling on whatever thread executes it.
 */
package com.milerel.kclientlibv36;

class RefreshRunnable2
        implements Runnable {
    final ChoiceGroupLayout control;

    RefreshRunnable2(ChoiceGroupLayout control) {
        this.control = control;
    }

    public void run() {
        control.runPolling();
    }
}
