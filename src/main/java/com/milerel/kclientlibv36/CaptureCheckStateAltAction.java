/*
 * Does the same capture for getQuotedValue: it writes "1" when the box is checked and "0"
 * otherwise into the holder, which that method then wraps in quotes.
 */
package com.milerel.kclientlibv36;

class CaptureCheckStateAltAction implements Refreshable {

	final private StringHolder valueHolder;

	final FieldCheckBox view;

	CaptureCheckStateAltAction(FieldCheckBox view, StringHolder valueHolder) {
		this.view = view;
		this.valueHolder = valueHolder;
	}

	public void refresh() {
		if (!this.view.isChecked())
			this.valueHolder.value = "0";

		else
			this.valueHolder.value = "1";
	}
}
