/*
 * Selects the clicked table row with an empty action code, then moves focus back to the table's
 * list view.
 */
package com.milerel.kclientlibv36;

import android.view.View;
import android.widget.AdapterView;

class TableItemClickListener implements AdapterView.OnItemClickListener {

	final TableWidget owner;
	
	TableItemClickListener(TableWidget g4)	{	owner = g4;	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		owner.selectRow(position, "");
		owner.listView.requestFocus();
	}

}
