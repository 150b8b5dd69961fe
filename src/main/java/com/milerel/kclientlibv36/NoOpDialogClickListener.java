/*
 * Ignores any dialog button click and changes no state at all.
 */
package com.milerel.kclientlibv36;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
