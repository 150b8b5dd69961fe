/*
 * On click, queues a SyncTask on CDadosCarregados.executor instead of synchronizing inside the
 * click handler.
 */
package com.milerel.kclientlibv36;

import android.view.View;

class SyncClickListener implements View.OnClickListener {
	final CSincronizarDlg dialog;

	SyncClickListener(CSincronizarDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		CDadosCarregados.executor.execute(new SyncTask(this));
	}
}
