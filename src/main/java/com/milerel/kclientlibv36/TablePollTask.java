package com.milerel.kclientlibv36;

/**
 * Runnable that runs the table's polling.
 */
class TablePollTask implements Runnable {

	final TableWidget owner;
	
	TablePollTask(TableWidget g4)		{	owner = g4;			}
	
	/**
	 * runPolling sleeps between blinks until it is stopped, so this task must not run on the UI
	 * thread.
	 */
	@Override
	public void run() {
		// Runs the owner's polling on whatever thread runs this Runnable.
		owner.runPolling();
	}

}
