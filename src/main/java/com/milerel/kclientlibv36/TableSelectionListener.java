package com.milerel.kclientlibv36;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listen for changes in the selected table row and update the table
 * to reflect the new row.
 */
class TableSelectionListener implements AdapterView.OnItemSelectedListener {

	final TableWidget owner;
	
	TableSelectionListener(TableWidget g4)	{	owner = g4;	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int row,
			long arg3) 
	{
		// An empty action string means a selection only, with no action.
		owner.selectRow(row, "");
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// The pending row is cleared before reporting that nothing is selected.
		owner.pendingColumn = -1;
		owner.selectRow(-1, "");
	}
}
