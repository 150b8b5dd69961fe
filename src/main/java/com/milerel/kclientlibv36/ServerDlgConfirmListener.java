/*
 * On click, calls saveSettings(1) and finishes with RESULT_FIRST_USER only when that call returns
 * true.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.view.View;

class ServerDlgConfirmListener implements View.OnClickListener {
	final CSincronizarServerDlg dialog;

	ServerDlgConfirmListener(CSincronizarServerDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A false return leaves the activity open so the entries can be corrected.
		if (dialog.saveSettings(1)) {
			dialog.setResult(Activity.RESULT_FIRST_USER);
			dialog.finish();
		}
	}
}
