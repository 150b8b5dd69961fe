package com.milerel.kclientlibv36;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted from onResume: focuses the edit field and shows the soft keyboard for it.
 */
class TeclNumFocusTask implements Runnable {
	/**
	 * Only read inside run, which must be posted on the UI thread; the activity's views are
	 * touched there.
	 */
	final CTeclNum activity;

	TeclNumFocusTask(CTeclNum activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Focus comes first: showSoftInput has effect only on the view that holds focus.
		activity.editText.requestFocus();

		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.editText, 0);
	}
}
