/*
 * Reapplies a saved background color spec. runLoop posts it to undo its alternating colors.
 */
package com.milerel.kclientlibv36;

class RestoreTextAction implements Refreshable {

	final private String text;

	final FieldCheckBox view;

	RestoreTextAction(FieldCheckBox view, String text) {
		this.view = view;
		this.text = text;
	}

	public void refresh() {
		this.view.setBackgroundFrom(this.text);
	}
}
