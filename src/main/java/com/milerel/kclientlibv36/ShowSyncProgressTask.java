/*
 * Creates a non-cancelable ProgressDialog2 titled Synchronization for owner.dialog, stores it in
 * owner.session so later tasks can update or dismiss it, and shows it.
 */
package com.milerel.kclientlibv36;

class ShowSyncProgressTask implements Refreshable {
	final SyncEngine owner;

	ShowSyncProgressTask(SyncEngine owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
    	owner.session = new ProgressDialog2(owner.dialog);
    	owner.session.setTitle("Synchronization");
    	owner.session.setCancelable(false);
    	owner.session.show();
	}
}
