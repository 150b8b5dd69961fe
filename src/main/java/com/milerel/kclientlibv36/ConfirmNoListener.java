/*
 * Records a No answer by writing 0 into the IntHolder shared with ConfirmDialogTask and whoever
 * reads its result.
 */
package com.milerel.kclientlibv36;

import android.content.DialogInterface;

class ConfirmNoListener implements DialogInterface.OnClickListener {

	final ConfirmDialogTask owner;
	private final IntHolder result;

	ConfirmNoListener(ConfirmDialogTask owner, IntHolder result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.value = 0;
	}

}
