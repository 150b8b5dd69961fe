/*
 * When the executor runs it, calls importFromSd on the listener's dialog.
 */
package com.milerel.kclientlibv36;

	class FetchTask implements Runnable {
		final FetchClickListener listener;

		FetchTask(FetchClickListener l) {
			listener = l;
		}

		@Override
		public void run() {
			listener.dialog.importFromSd();
		}
	}
