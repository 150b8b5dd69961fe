/*
 * Refresh callback that applies a background color code to the field. pollLoop uses it to restore
 * the original color.
 */
package com.milerel.kclientlibv36;

class SetTextTask implements Refreshable {
    final ActionEditText field;
    private final String text;

    SetTextTask(ActionEditText anchor, String value) {
        this.field = anchor;
        this.text = value;
    }

    @Override
    public void refresh() {
        this.field.setBackgroundColorCode(this.text);
    }
}
