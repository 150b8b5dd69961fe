/*
 * Builds and shows a modal Yes/No alert when run, wiring each button to a listener that writes 1
 * or 0 into the shared IntHolder for the caller to read afterwards.
 */
package com.milerel.kclientlibv36;

import android.app.AlertDialog;
import android.content.Context;

class ConfirmDialogTask implements Runnable {
	private final Context context;
	private final String message;
	private final String title;
	private final IntHolder result;

	ConfirmDialogTask(Context context, String message, String title, IntHolder result) {
		this.context = context;
		this.message = message;
		this.title = title;
		this.result = result;
	}

	@Override
	public void run() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(message);
		dlg.setTitle(title);
		dlg.setPositiveButton("Yes", new ConfirmYesListener(this, result));
		dlg.setNegativeButton("No", new ConfirmNoListener(this, result));
		// Back key cannot close it, so the holder is only set by one of the two buttons.
		dlg.setCancelable(false);
		dlg.show();
	}
}
