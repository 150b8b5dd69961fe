/*
 * When run, calls owner.runKeepAlive with the stored connection, so an executor or thread can
 * perform the call.
 */
package com.milerel.kclientlibv36;

	class ForwardingTask implements Runnable {
		final DeviceConnection owner;
		private final DeviceConnection arg;

		ForwardingTask(DeviceConnection owner, DeviceConnection arg) {
			this.owner = owner;
			this.arg = arg;
		}

		@Override
		public void run() {
			owner.runKeepAlive(arg);
		}
	}
