/*
 * Posted by setLabelText when not forced; writes the stored text into the button's label when
 * refresh runs.
 */
package com.milerel.kclientlibv36;

class SetLabelTextAction implements Refreshable {
    final ButtonView owner;
    private final String text;

    SetLabelTextAction(final ButtonView buttonView, final String text) {
        owner = buttonView;
        this.text = text;
    }

    @Override
    public void refresh() {
        owner.label.setText(text);
    }
}
