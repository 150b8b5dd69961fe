/*
 * Sets the progress dialog text to statusLine, a blank line, then progressLine, using CRLF breaks.
 */
package com.milerel.kclientlibv36;

class ProgressSetMessageTask implements Refreshable {
	final SyncEngine owner;

	ProgressSetMessageTask(SyncEngine owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
    	owner.session.setMessage(owner.statusLine + "\r\n\r\n" + owner.progressLine + "\r\n");
	}
}
