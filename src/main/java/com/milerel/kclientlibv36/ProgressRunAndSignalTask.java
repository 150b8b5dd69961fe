/*
 * Runs a Refreshable's refresh as a Runnable and, when asked to, then signals one thread waiting
 * on lock.
 */
package com.milerel.kclientlibv36;

import java.util.concurrent.atomic.AtomicBoolean;

class ProgressRunAndSignalTask implements Runnable {
	private final Refreshable action;
	private final boolean notifyWhenDone;
	private final AtomicBoolean done;
	private final Object lock;

	ProgressRunAndSignalTask(Refreshable action, boolean notifyWhenDone, AtomicBoolean done, Object lock) {
		this.action = action;
		this.notifyWhenDone = notifyWhenDone;
		this.done = done;
		this.lock = lock;
	}

	@Override
	public void run() {
		action.refresh();
		if (notifyWhenDone) {
			// The flag is set before notify, so a waiter that checks done never misses a signal
			// sent before it began waiting.
			done.set(true);
			synchronized (lock) {
				lock.notify();
			}
		}
	}
}
