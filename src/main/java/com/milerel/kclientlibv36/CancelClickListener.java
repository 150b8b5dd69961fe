/*
 * Closes the sync dialog activity by calling finish when the view is clicked.
 */
package com.milerel.kclientlibv36;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final CSincronizarDlg dialog;

	CancelClickListener(CSincronizarDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.finish();
	}
}
