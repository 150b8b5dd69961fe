/*
 * Turns a click on a cell into event X16 when table.featureX16 is set, storing the one-based index
 * first, so index 0 becomes 1.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

final class CellClickListener implements View.OnClickListener {
	final TableWidget table;
	private final int index;
	
	CellClickListener(TableWidget table, int index) {
		this.table = table;
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
		if(table.featureX16) {
			CDadosCarregados.clickedIndex = index + 1;
			new ActionHandler(new Handler(), table.dialog).dispatch(table.dialog.formId, table.controlId, "X16");
		}
	}
}
