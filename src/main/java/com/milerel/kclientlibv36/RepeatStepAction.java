/*
 * Sets the owner's flags to sources[0] or sources[1], by the shared counter's value when this runs
 * rather than when it was posted, then redraws the form background.
 */
package com.milerel.kclientlibv36;

class RepeatStepAction
        implements Refreshable {
    final FormObject owner;
    private final IntHolder counter;

    RepeatStepAction(FormObject owner, IntHolder counter) {
        this.owner = owner;
        this.counter = counter;
    }

    public void refresh() {
        this.owner.setFlags(this.owner.sources[this.counter.value]);
        this.owner.form.drawBackground();
    }
}
