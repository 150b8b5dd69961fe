package cds.CDS.Milkrun;

import com.milerel.kclientlibv36.Refreshable;

/**
 * Imports the project named by the command line ("1 ..." from the server, "2 ..." from storage).
 */
class ImportProjectTask implements Refreshable {
	/**
	 * The dialog that does the import; refresh only hands the call on to it.
	 */
	final KClientDlg owner;

	ImportProjectTask(KClientDlg owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
		owner.importProject();
	}
}
