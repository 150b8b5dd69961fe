package com.milerel.kclientlibv36;

/**
 * Set the table adapter on the GUI thread.
 */
class SetTableAdapterTask implements Refreshable {

	final TableWidget owner;
	
	SetTableAdapterTask(TableWidget g4)	{	owner = g4;	}
	
	@Override
	public void refresh() 
	{	
		RowAdapter ia = new RowAdapter(owner);
		// A fresh adapter replaces any previous one.
		owner.listView.setAdapter(ia);
	}

}
