/*
 * Step posted by runCycle: sets the button's background to the cycle colour at whatever index the
 * shared holder holds when refresh runs.
 */
package com.milerel.kclientlibv36;

class CycleValueAction implements Refreshable {

    final ButtonView owner;
    private final IntHolder holder;

    CycleValueAction(final ButtonView buttonView, final IntHolder value) {
        owner = buttonView;
        holder = value;
    }

    @Override
    public void refresh() {
        owner.setBackColor(owner.cycleValues[holder.value]);
    }
}
