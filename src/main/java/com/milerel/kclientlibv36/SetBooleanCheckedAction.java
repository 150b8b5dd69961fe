/*
 * The deferred form of setCheckedFromText. When run through the UI handler, it counts a
 * suppression if the state will change, sets the state and saves it to the linked tables.
 */
package com.milerel.kclientlibv36;

class SetBooleanCheckedAction implements Refreshable {

	final private boolean checked;

	final FieldCheckBox view;

	SetBooleanCheckedAction(FieldCheckBox view, boolean checked) {
		this.view = view;
		this.checked = checked;
	}

	public void refresh() {
		if (this.view.isChecked() != this.checked)
			this.view.suppressCount.incrementAndGet();

		this.view.setChecked(this.checked);

		this.view.saveValue(false);
	}
}
