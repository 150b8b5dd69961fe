/*
 * Sets the field's label text when run. It serves the posted path of setTextDeferred through the
 * dialog's UI handler.
 */
package com.milerel.kclientlibv36;

class SetTextAction implements Refreshable {

	final private String text;

	final FieldCheckBox view;

	SetTextAction(FieldCheckBox view, String text) {
		this.view = view;
		this.text = text;
	}

	public void refresh() {
		this.view.setText(this.text);
	}
}
