/*
 * The deferred form of setCheckedState, where a nonzero checkValue means checked. A suppression is
 * counted only for a real change, so CheckedChangeListener skips its event, and then the value is
 * saved.
 */
package com.milerel.kclientlibv36;

class SetCheckedAction implements Refreshable {

	final private int checkValue;

	final FieldCheckBox view;

	SetCheckedAction(FieldCheckBox view, int checkValue) {
		this.view = view;
		this.checkValue = checkValue;
	}

	public void refresh() {
		if (this.view.isChecked() != (this.checkValue != 0))
			this.view.suppressCount.incrementAndGet();

		this.view.setChecked(this.checkValue != 0);
		this.view.saveValue(true);
	}
}
