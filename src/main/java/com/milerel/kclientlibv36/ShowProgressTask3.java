/*
 * Creates a fresh non-cancelable ProgressDialog2 for owner.dialog, stores it in owner.session and
 * shows it.
 */
package com.milerel.kclientlibv36;

class ShowProgressTask3 implements Refreshable {
	final SyncEngine owner;

	ShowProgressTask3(SyncEngine owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
    	owner.session = new ProgressDialog2(owner.dialog);
    	owner.session.setCancelable(false);
    	owner.session.show();
	}
}
