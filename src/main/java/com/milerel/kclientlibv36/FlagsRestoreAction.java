/*
 * UI-thread action that FormObject.pollLoop posts when its loop ends: it puts back the flags saved
 * when the loop started, then redraws the form background so the restored flags show.
 */
package com.milerel.kclientlibv36;

class FlagsRestoreAction
        implements Refreshable {
    final FormObject owner;
    private final String text;

    FlagsRestoreAction(FormObject owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void refresh() {
        this.owner.setFlags(this.text);
        this.owner.form.drawBackground();
    }
}
