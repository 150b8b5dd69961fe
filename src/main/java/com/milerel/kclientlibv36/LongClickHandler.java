package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

/**
* Trivial event handler class for OnLongClickListener. If a
* user long clicks on a FpWidget, it runs the "X18" action
*
*/
class LongClickHandler implements View.OnLongClickListener
{
	final FpWidget owner;

	LongClickHandler(FpWidget owner) {
		this.owner = owner;
	}

/**
 * The user long clicked on this FpWidget
 */
@Override
public boolean onLongClick(View v)
{
		// Runs the X18 action for this widget's form and record; returning true marks the long
		// click as consumed.
		new ActionHandler(new Handler(), owner.form).dispatch(owner.form.formId, owner.recordId, "X18");
	return true;
}

}
