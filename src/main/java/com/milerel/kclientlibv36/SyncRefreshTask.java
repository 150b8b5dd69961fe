package com.milerel.kclientlibv36;

/**
 * Runs the automatic synchronisation or import of the dialog (showSyncResult) on whichever thread runs this task.
 */
class SyncRefreshTask implements Runnable {
	final CSincronizarDlg dialog;

	SyncRefreshTask(CSincronizarDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// The task switches no thread itself, so the work happens on whichever thread runs it.
		dialog.showSyncResult();
	}
}
