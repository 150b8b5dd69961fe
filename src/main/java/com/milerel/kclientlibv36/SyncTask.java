/*
 * When the executor runs it, calls synchronize on the listener's dialog.
 */
package com.milerel.kclientlibv36;

class SyncTask implements Runnable {
	final SyncClickListener listener;

	SyncTask(SyncClickListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.dialog.synchronize();
	}
}
