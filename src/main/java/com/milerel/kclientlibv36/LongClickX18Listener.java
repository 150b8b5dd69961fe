/*
 * On long press, dispatches "X18" through a fresh ActionHandler with the dialog's and button's
 * form ids, returning true so the press is consumed and no click follows it.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

// Long click (X18) equivalent
class LongClickX18Listener	implements View.OnLongClickListener {
	
	final ScanButton button;
	
	LongClickX18Listener( ScanButton button_ ) {
		
		button = button_;
	}
	
	@Override
	public boolean onLongClick( View view_ ) {
		
		ActionHandler handler = new ActionHandler( new Handler(), button.dialog );
		handler.dispatch( button.dialog.formId, button.formId, "X18" );
		return true;
	}
}
