/*
 * Opens CSincronizarServerDlg from the dialog with request code 4, so the dialog's activity-result
 * handling receives the result under that code.
 */
package com.milerel.kclientlibv36;

import android.content.Intent;
import android.view.View;

class OpenServerClickListener implements View.OnClickListener {
	final CSincronizarDlg dialog;

	OpenServerClickListener(CSincronizarDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {

		Intent syncServerActivity = new Intent(dialog, CSincronizarServerDlg.class);
		dialog.startActivityForResult(syncServerActivity,
				4);
	}
}
