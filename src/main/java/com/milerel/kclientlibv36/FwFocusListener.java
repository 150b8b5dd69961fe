/*
 * Fires action codes when a form widget's focus changes. Gaining focus dispatches "X2" and losing
 * it dispatches "X3", each only when the widget's matching flag is set, using the form id and the
 * widget's field id.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

/**
 * Listener for focus events (only) for widgets supporting X2/X3.
 */
class FwFocusListener implements View.OnFocusChangeListener {

	final FormWidget owner;
	
	FwFocusListener(FormWidget fw)	{	owner = fw;		}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		/**
		 * Execute X2/X3.
		 */
		if (hasFocus && owner.hasX2) {
			ActionHandler ah = new ActionHandler(new Handler(), owner.form);
			ah.dispatch(owner.form.formId, owner.fieldId, "X2");
		}
		if (!hasFocus && owner.hasX3) {
			ActionHandler ah = new ActionHandler(new Handler(), owner.form);
			ah.dispatch(owner.form.formId, owner.fieldId, "X3");
		}
	}
	
}
