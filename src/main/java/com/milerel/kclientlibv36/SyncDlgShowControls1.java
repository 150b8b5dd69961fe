/*
 * Restores the CSincronizarDlg controls when run: the server layout is made visible and the exit,
 * sync and SD-import buttons are enabled.
 */
package com.milerel.kclientlibv36;

import android.view.View;

import cds.CDS.Milkrun.R;

class SyncDlgShowControls1 implements Runnable {
	final CSincronizarDlg dialog;

	SyncDlgShowControls1(CSincronizarDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// These calls change views directly, so the task must run on the UI thread that owns them.
		dialog.findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.CSincronizarDlg_ButtonExit).setEnabled(true);
        dialog.findViewById(R.id.CSincronizarDlg_ButtonSync).setEnabled(true);
        dialog.findViewById(R.id.CSincronizarDlg_ButtonImportFromSD).setEnabled(true);
	}
}
