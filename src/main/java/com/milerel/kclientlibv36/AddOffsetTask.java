package com.milerel.kclientlibv36;

/** 
 * Adds to the number of rows shown and refreshes the adapter.
 */
class AddOffsetTask implements Refreshable {

	final TableWidget owner;
	private final int delta;
	
	AddOffsetTask(TableWidget g4, int scrolled)
	{	
		owner = g4;		
		delta = scrolled;	
	}
	
	@Override
	public void refresh() 
	{	
		// delta may be negative. The adapter is notified only when one is attached.
		owner.rowsShown.addAndGet(delta);
        RowAdapter ia = (RowAdapter) owner.listView.getAdapter();
        if (ia != null)
            ia.notifyDataSetChanged();
	}

}
