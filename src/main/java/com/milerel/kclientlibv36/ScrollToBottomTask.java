/*
 * Refreshes the dialog's list adapter and selects the last row, so the newest line becomes
 * visible.
 */
package com.milerel.kclientlibv36;

class ScrollToBottomTask implements Runnable {
	final CSincronizarDlg dialog;

	ScrollToBottomTask(CSincronizarDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.adapter.notifyDataSetChanged();
		dialog.listView.setSelection(dialog.adapter.getCount() - 1);
	}
}
