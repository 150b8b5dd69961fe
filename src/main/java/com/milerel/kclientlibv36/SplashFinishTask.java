/*
 * Finishes the CSplashInicioDlg activity passed at construction whenever this Runnable runs.
 */
package com.milerel.kclientlibv36;

class SplashFinishTask implements Runnable {
	final CSplashInicioDlg splash;

	SplashFinishTask(CSplashInicioDlg dlg) {
		this.splash = dlg;
	}

	@Override
	public void run() {
		splash.finish();
	}
}
