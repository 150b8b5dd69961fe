package com.milerel.kclientlibv36;

/**
 * Tell the GUI thread that one or more items in the adapter's data set has changed.
 */
class RefreshAdapterTask implements Refreshable {

	final TableWidget owner;
	
	RefreshAdapterTask(TableWidget g4)	{	owner = g4;	}
	
	@Override
	public void refresh() 
	{	
		RowAdapter ia = (RowAdapter) owner.listView.getAdapter();
		// Does nothing when no adapter is attached.
		if (ia != null)
			ia.notifyDataSetChanged();
	}

}
