package cds.CDS.Milkrun;

import android.view.View;

/**
 * Exit button of the project grid: closes the launcher.
 */
class ScannerConnector implements View.OnClickListener {
	final KClientDlg owner;

	ScannerConnector(KClientDlg owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Finishing the dialog's activity is all the exit does; nothing else is released here.
		owner.finish();
	}
}
