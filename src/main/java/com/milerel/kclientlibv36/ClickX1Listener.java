/*
 * On click, builds an ActionHandler on a new Handler for the UI thread and dispatches "X1" with
 * the dialog's and the button's form ids.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

// Runs the X1 action on click
class ClickX1Listener implements View.OnClickListener {
	
	final ScanButton button;
	
	ClickX1Listener( ScanButton button_ ) {
		
		button = button_;
	}
	
	@Override
	public void onClick( View view_ ) {
		
		ActionHandler handler = new ActionHandler( new Handler(), button.dialog );
		handler.dispatch( button.dialog.formId, button.formId, "X1" );
	}
}
