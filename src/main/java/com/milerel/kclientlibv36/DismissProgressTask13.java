/*
 * Dismisses the progress dialog in owner.session; that field must be set first.
 */
package com.milerel.kclientlibv36;

class DismissProgressTask13 implements Refreshable {
	final SyncEngine owner;

	DismissProgressTask13(SyncEngine owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
    	owner.session.dismiss();
	}
}
