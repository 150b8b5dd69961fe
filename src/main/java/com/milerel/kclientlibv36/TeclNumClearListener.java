/*
 * Empties the CTeclNum edit field and returns focus to it so entry can restart.
 */
package com.milerel.kclientlibv36;

import android.view.View;

class TeclNumClearListener implements View.OnClickListener {
	final CTeclNum activity;

	TeclNumClearListener(CTeclNum activity) {
		this.activity = activity; 
	}

	@Override
	public void onClick(View v) {
		activity.editText.setText("");
		activity.editText.requestFocus();
	}
}
