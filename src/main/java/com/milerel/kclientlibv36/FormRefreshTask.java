/*
 * Runnable that runs a ScanButton's runRepeatLoop on whatever thread executes it.
 */
package com.milerel.kclientlibv36;

class FormRefreshTask implements Runnable {

	final ScanButton form;

	FormRefreshTask(ScanButton form) {
		this.form = form;
	}

	public void run() {
		form.runRepeatLoop();
	}
}
