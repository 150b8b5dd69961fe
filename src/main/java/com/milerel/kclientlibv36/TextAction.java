/*
 * Action that, when refreshed, passes its stored string to the control's setBackColorName.
 */
package com.milerel.kclientlibv36;

class TextAction
        implements Refreshable {
    final ChoiceGroupLayout control;
    private final String text;

    TextAction(ChoiceGroupLayout control, String text) {
        this.control = control;
        this.text = text;
    }

    public void refresh() {
        control.setBackColorName(text);
    }
}
