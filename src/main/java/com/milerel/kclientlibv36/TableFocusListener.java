package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

/**
 * Listener for focus events of table widgets, firing the X2/X3 actions.
 */
class TableFocusListener implements View.OnFocusChangeListener {

	final TableWidget owner;
	
	TableFocusListener(TableWidget g4)	{	owner = g4;		}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		/**
		 * Execute X2/X3.
		 */
		if (hasFocus && owner.featureX2) {
			// Gaining focus fires X2 and losing it fires X3, each only when that feature is
			// enabled, with controlId as the field.
			ActionHandler ah = new ActionHandler(new Handler(), owner.dialog);
			ah.dispatch(owner.dialog.formId, owner.controlId, "X2");
		}
		if (!hasFocus && owner.featureX3) {
			ActionHandler ah = new ActionHandler(new Handler(), owner.dialog);
			ah.dispatch(owner.dialog.formId, owner.controlId, "X3");
		}
	}
	
}
