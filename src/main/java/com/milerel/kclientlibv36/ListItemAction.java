/*
 * UI-thread action that passes the control's queued argument, at the shared index's current value,
 * to setBackColorName.
 */
package com.milerel.kclientlibv36;

class ListItemAction
        implements Refreshable {
    final ChoiceGroupLayout control;
    private final IntHolder index;

    ListItemAction(ChoiceGroupLayout control, IntHolder index) {
        this.control = control;
        this.index = index;
    }

    public void refresh() {
        control.setBackColorName(control.queuedArgs[index.value]);
    }
}
