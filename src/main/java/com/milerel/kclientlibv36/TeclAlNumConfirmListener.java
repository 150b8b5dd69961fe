/*
 * On click, copies the edit field's text into the launching intent as extra m_texto, returns that
 * intent with RESULT_OK and finishes CTeclAlNum.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class TeclAlNumConfirmListener implements View.OnClickListener {
	final CTeclAlNum activity;

	TeclAlNumConfirmListener(CTeclAlNum activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent data = activity.getIntent();
		data.putExtra("m_texto", activity.editText.getText().toString());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
