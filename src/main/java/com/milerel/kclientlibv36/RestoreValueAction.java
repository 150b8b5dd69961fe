/*
 * Posted by runCycle when its loop ends; puts back the background colour that was saved before the
 * cycle started.
 */
package com.milerel.kclientlibv36;

class RestoreValueAction implements Refreshable {
    final ButtonView owner;
    private final String savedBackColor;

    RestoreValueAction(final ButtonView buttonView, final String save) {
        owner = buttonView;
        savedBackColor = save;
    }

    @Override
    public void refresh() {
        owner.setBackColor(savedBackColor);
    }
}
