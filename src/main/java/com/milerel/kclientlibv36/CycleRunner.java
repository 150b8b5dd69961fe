/*
 * Runs ButtonView.runCycle when the executor starts it, keeping the colour loop and its sleeps off
 * the caller's thread.
 */
package com.milerel.kclientlibv36;

class CycleRunner implements Runnable {
    final ButtonView owner;

    CycleRunner(final ButtonView buttonView) {
        owner = buttonView;
    }

    @Override
    public void run() {
        owner.runCycle();
    }
}
