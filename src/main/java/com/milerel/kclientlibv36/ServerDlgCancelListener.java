/*
 * On click, finishes the CSincronizarServerDlg activity with RESULT_CANCELED and without calling
 * saveSettings, so the caller sees cancellation.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.view.View;

class ServerDlgCancelListener implements View.OnClickListener {
	final CSincronizarServerDlg dialog;

	ServerDlgCancelListener(CSincronizarServerDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.setResult(Activity.RESULT_CANCELED);
		dialog.finish();
	}

}
