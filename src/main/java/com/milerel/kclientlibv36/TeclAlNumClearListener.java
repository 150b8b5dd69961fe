/*
 * Empties the CTeclAlNum edit field and gives it focus back so typing can resume at once.
 */
package com.milerel.kclientlibv36;

import android.view.View;

class TeclAlNumClearListener implements View.OnClickListener {
	final CTeclAlNum activity;

	TeclAlNumClearListener(CTeclAlNum activity) {
		this.activity = activity; 
	}

	@Override
	public void onClick(View v) {
		activity.editText.setText("");
		activity.editText.requestFocus();
	}
}
