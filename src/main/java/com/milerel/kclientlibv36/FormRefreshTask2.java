/*
 * Runnable whose run() only calls showForm() on the dialog given at construction.
 */
package com.milerel.kclientlibv36;

class FormRefreshTask2 implements Runnable {

	final CMyFormDlg dialog;

	FormRefreshTask2(final CMyFormDlg dialog) {

		this.dialog = dialog;
	}


	@Override
	public void run() {

		this.dialog.showForm();

	}

}
