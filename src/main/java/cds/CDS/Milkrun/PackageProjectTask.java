package cds.CDS.Milkrun;

import com.milerel.kclientlibv36.Refreshable;

/**
 * Opens the bundled project, already installed and pushed on the project stack.
 */
class PackageProjectTask implements Refreshable {
	final KClientDlg owner;

	PackageProjectTask(KClientDlg owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
		// Installing and pushing must be done before refresh, since opening is all that runs here.
		owner.openProject();
	}
}
