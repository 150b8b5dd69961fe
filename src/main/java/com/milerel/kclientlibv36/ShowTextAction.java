/*
 * Applies the given color spec to a ScanButton's background when the action runs.
 */
package com.milerel.kclientlibv36;

class ShowTextAction implements Refreshable {

	final private String text;

	final ScanButton form;

	ShowTextAction(ScanButton form, String text) {
		this.form = form;
		this.text = text;
	}

	public void refresh() {
		form.applyBackgroundColor(text);
	}
}
