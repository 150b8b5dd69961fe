/*
 * Wraps a StringUtils.showAlert call in a Runnable, capturing both texts and the context now so
 * the alert is shown whenever the task is run.
 */
package com.milerel.kclientlibv36;

import android.content.Context;

class ShowMessageTask implements Runnable {
	private final String firstText;
	private final String secondText;
	private final Context context;

	ShowMessageTask(String firstText, String secondText, Context context) {
		this.firstText = firstText;
		this.secondText = secondText;
		this.context = context;
	}

	@Override
	public void run() {
		StringUtils.showAlert(firstText, secondText, context);
	}
}
