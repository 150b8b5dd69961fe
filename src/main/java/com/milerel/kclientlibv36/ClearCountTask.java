package com.milerel.kclientlibv36;

/** 
 * Clears the number of rows displayed in the table.
 */
class ClearCountTask implements Refreshable {

	final TableWidget owner;
	
	ClearCountTask(TableWidget g4)	{	owner = g4;	}
	
	@Override
	public void refresh() 
	{	
		owner.rowsShown.set(0);
		// Resetting the count and then detaching the adapter empties the table.
		owner.listView.setAdapter(null);
	}

}
