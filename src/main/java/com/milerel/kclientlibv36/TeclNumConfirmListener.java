/*
 * On click, returns the edit field's text as extra m_valor on the launching intent with RESULT_OK
 * and finishes CTeclNum.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class TeclNumConfirmListener implements View.OnClickListener {
	final CTeclNum activity;

	TeclNumConfirmListener(CTeclNum activity) {
		this.activity = activity; 
	}

	@Override
	public void onClick(View v) {
		Intent data = activity.getIntent();
		// Unless m_inteiro is true, the text is reparsed and rewritten by formatFixed with width
		// 19 and m_maxDecimais decimals, which defaults to 0.
		if (! data.getBooleanExtra("m_inteiro", false))
			activity.editText.setText(StringUtils.formatFixed(StringUtils.parseDoubleSafe(activity.editText.getText().toString()), 19, data.getIntExtra("m_maxDecimais", 0), false));
		data.putExtra("m_valor", activity.editText.getText().toString());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
