package com.milerel.kclientlibv36;

/**
 * Calls dialog.refreshList() on whichever thread runs this task.
 */
class RefreshTask implements Runnable {
	final CSincronizarDlg dialog;

	RefreshTask(CSincronizarDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.refreshList();
	}
}
