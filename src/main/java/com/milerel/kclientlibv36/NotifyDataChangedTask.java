package com.milerel.kclientlibv36;

/**
 * Notify the GUI in the GUI thread that the data source attached to the table
 * has changed. 
 */
class NotifyDataChangedTask implements Refreshable {

	final TableWidget owner;
	
	NotifyDataChangedTask(TableWidget g4)	{	owner = g4;	}
	
	@Override
	public void refresh() 
	{	
		RowAdapter ia = (RowAdapter) owner.listView.getAdapter();
		// Does nothing when no adapter is attached.
		if (ia != null)
			ia.notifyDataSetChanged();
	}

}
