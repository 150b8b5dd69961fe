/*
 * On click, finishes CTeclDateTime with RESULT_CANCELED, returning the launching intent without
 * adding m_dateVal or m_timeVal.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.view.View;

class TeclDateTimeCancelListener implements View.OnClickListener {
	final CTeclDateTime activity;

	TeclDateTimeCancelListener(CTeclDateTime activity) {
		this.activity = activity; 
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
		activity.finish();
	}
}
