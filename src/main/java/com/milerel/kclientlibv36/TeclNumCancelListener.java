/*
 * On click, finishes CTeclNum with RESULT_CANCELED, handing back the launching intent without
 * adding any m_valor extra.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.view.View;

class TeclNumCancelListener implements View.OnClickListener {
	final CTeclNum activity;

	TeclNumCancelListener(CTeclNum activity) {
		this.activity = activity; 
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
		activity.finish();
	}
}
