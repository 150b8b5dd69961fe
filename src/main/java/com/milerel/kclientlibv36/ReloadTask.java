/*
 * Refills the table from the stored position, clearing cancelLoad first and holding busyLoading
 * true while fillRows runs.
 */
package com.milerel.kclientlibv36;

class ReloadTask implements Runnable {
	final TableWidget table;
	private final int position;
	
	ReloadTask(TableWidget table, int position) {
		this.table = table;
		this.position = position;
	}
	
	@Override
	public void run() {
		table.busyLoading = true;
		table.cancelLoad = false;
		table.fillRows(position, false);
		table.busyLoading = false;
	}
}
