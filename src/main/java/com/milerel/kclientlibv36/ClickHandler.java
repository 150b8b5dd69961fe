package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

/**
* Trivial event handler class for OnClickListener. If a
* user clicks on a FpWidget, it runs the "X1" action
*
*/
class ClickHandler implements View.OnClickListener
{
	/**
	 * The Widget (Label) on which the user clicked.
	 */
	final FpWidget owner;

	ClickHandler(FpWidget owner) {
		this.owner = owner;
	}
	/*
	 * The user clicked on a FpWidget, run the action.
	 */
	@Override
	public void onClick(View v)
	{
    	// Runs the X1 action for this widget's form and record, with a new Handler made on the
    	// calling thread.
    	new ActionHandler(new Handler(), owner.form).dispatch(owner.form.formId, owner.recordId, "X1");
	}
}
