package com.milerel.kclientlibv36;

/** 
 * Decrement number of rows displayed and reselect the current row.
 */
class DecrementCountTask implements Refreshable {

	final TableWidget owner;
	
	DecrementCountTask(TableWidget g4)			{	owner = g4;			}
	
	@Override
	public void refresh() 
	{	
		// The count drops before notifying, so the adapter sees the new count; the current row is
		// then reselected.
		owner.rowsShown.decrementAndGet();
        RowAdapter ia = (RowAdapter) owner.listView.getAdapter();
        if (ia != null)
            ia.notifyDataSetChanged();
		// Reselecting keeps the selection shown after the row count changes.
		owner.selectRowIndex(owner.getSelectedIndex(), false, false);
	}

}
