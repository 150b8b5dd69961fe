package cds.CDS.Milkrun;

import com.milerel.kclientlibv36.Refreshable;

/**
 * Opens the project that the command line pushed on the project stack.
 */
class CommandLineProjectTask implements Refreshable {
	/**
	 * The dialog whose openProject runs each time this task is refreshed.
	 */
	final KClientDlg owner;

	CommandLineProjectTask(KClientDlg owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
		owner.openProject();
	}
}
