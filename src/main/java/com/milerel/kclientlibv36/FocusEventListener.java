/*
 * Dispatches form event X2 when a FieldCheckBox gains focus and X3 when it loses focus, each only
 * if parseFlags enabled it. Each dispatch goes through a new ActionHandler bound to the field's
 * dialog and row.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

class FocusEventListener implements View.OnFocusChangeListener {

	final FieldCheckBox owner;

	FocusEventListener(FieldCheckBox owner) {
		this.owner = owner;
	}

	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus && this.owner.focusInEnabled)
			new ActionHandler(new Handler(), owner.dialog).dispatch(owner.dialog.formId, this.owner.rowIndex, "X2");

		if (!hasFocus && this.owner.focusOutEnabled)
			new ActionHandler(new Handler(), owner.dialog).dispatch(owner.dialog.formId, this.owner.rowIndex, "X3");
	}
}
