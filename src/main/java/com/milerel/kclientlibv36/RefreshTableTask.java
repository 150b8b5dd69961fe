package com.milerel.kclientlibv36;

/** 
 * Reselect the current row of the table in the GUI thread.
 */
class RefreshTableTask implements Refreshable {

	final TableWidget owner;
	
	RefreshTableTask(TableWidget g4)	{	owner = g4;	}
	
	@Override
	public void refresh() 
	{	
		// The current index is applied again so its display is refreshed.
		owner.selectRowIndex(owner.getSelectedIndex(), false, false);
	}

}
