/*
 * On click, queues a FetchTask on CDadosCarregados.executor instead of importing inside the click
 * handler.
 */
package com.milerel.kclientlibv36;

import android.view.View;

class FetchClickListener implements View.OnClickListener {
	final CSincronizarDlg dialog;

	FetchClickListener(CSincronizarDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		CDadosCarregados.executor.execute(new FetchTask(this));
	}
}
