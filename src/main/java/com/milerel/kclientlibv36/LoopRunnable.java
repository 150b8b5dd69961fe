/*
 * Runs FormObject.pollLoop on the executor thread startPolling gives it to.
 */
package com.milerel.kclientlibv36;

class LoopRunnable
        implements Runnable {
    final FormObject owner;

    LoopRunnable(FormObject owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.pollLoop();
    }
}
