/*
 * Sets RESULT_CANCELED on the CSincronizarDlg activity and finishes it when this Runnable is run.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;

class SyncDlgCancelTask implements Runnable {
	final CSincronizarDlg dialog;

	SyncDlgCancelTask(CSincronizarDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.setResult(Activity.RESULT_CANCELED);
		dialog.finish();
	}
}
