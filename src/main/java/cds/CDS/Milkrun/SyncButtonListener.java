package cds.CDS.Milkrun;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.milerel.kclientlibv36.CSincronizarDlg;

/**
 * Sync button of the project grid: opens the sync dialog with request code 3, whose return
 * reloads the grid.
 */
class SyncButtonListener implements View.OnClickListener {
	/**
	 * Used only to build the Intent for the sync dialog.
	 */
	final Context context;
	final KClientDlg owner;

	SyncButtonListener(Context context, KClientDlg owner) {
		this.context = context;
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Request code 3 is how the result handler tells this return came from the sync dialog.
		owner.startActivityForResult(new Intent(context, CSincronizarDlg.class), 3);
	}
}
