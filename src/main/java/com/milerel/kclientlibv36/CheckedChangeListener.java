/*
 * Reacts to check changes on a FieldCheckBox. It first saves the new value to the linked variable
 * tables. It then dispatches form event X8 on check or X9 on uncheck, but only if parseFlags
 * enabled that event. Programmatic changes raise suppressCount beforehand, so the event they cause
 * is skipped.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final FieldCheckBox owner;

	CheckedChangeListener(FieldCheckBox owner) {

		this.owner = owner;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		//Always store in table
		this.owner.saveValue(true);

		if (this.owner.suppressCount.get() <= 0) {

			if (isChecked && this.owner.checkOnEnabled)
				new ActionHandler(new Handler(), owner.dialog).dispatch(owner.dialog.formId, this.owner.rowIndex, "X8");

			if (!isChecked && this.owner.checkOffEnabled)
				new ActionHandler(new Handler(), owner.dialog).dispatch(owner.dialog.formId, this.owner.rowIndex, "X9");
		}

		else {
			// Each skipped event uses up one count, so a later user click fires its event
			// normally.
			this.owner.suppressCount.decrementAndGet();
		}
	}
}
