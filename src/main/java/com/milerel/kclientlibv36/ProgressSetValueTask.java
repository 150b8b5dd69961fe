/*
 * Pushes a progress value fixed at construction into the owner's session dialog when refresh runs.
 */
package com.milerel.kclientlibv36;

class ProgressSetValueTask implements Refreshable {
	final SyncEngine owner;
	private final int value;

	ProgressSetValueTask(SyncEngine owner, int value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void refresh() {
    	owner.session.setProgressValue(value);
	}
}
