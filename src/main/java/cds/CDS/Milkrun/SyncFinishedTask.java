package cds.CDS.Milkrun;

import com.milerel.kclientlibv36.Refreshable;

/**
 * After the sync dialog returns, opens the project left on the project stack, if any.
 */
class SyncFinishedTask implements Refreshable {
	/**
	 * The dialog whose openProject runs when the sync dialog returns.
	 */
	final KClientDlg owner;

	SyncFinishedTask(KClientDlg owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
		owner.openProject();
	}
}
