/*
 * On click, writes the chosen date and time into the launching intent and finishes CTeclDateTime
 * with RESULT_OK; a null picker leaves its extra unset.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class TeclDateTimeConfirmListener implements View.OnClickListener {
	final CTeclDateTime activity;

	TeclDateTimeConfirmListener(CTeclDateTime activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent data = activity.getIntent();
		// getMonth is zero-based, hence the +1; the text is yyyyMMdd, so month index 0 and day 9
		// end in 0109.
		if (activity.datePicker != null)
			data.putExtra("m_dateVal", StringUtils.padNumberInt(activity.datePicker.getYear(), 4) + StringUtils.padNumberInt(activity.datePicker.getMonth() + 1, 2) + StringUtils.padNumberInt(activity.datePicker.getDayOfMonth(), 2));
		// Seconds are always 00, so 14:30 becomes HHmmss text 143000.
		if (activity.timePicker != null)
			data.putExtra("m_timeVal", StringUtils.padNumberInt(activity.timePicker.getCurrentHour(), 2) + StringUtils.padNumberInt(activity.timePicker.getCurrentMinute(), 2) + "00");
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
