/*
 * Installs a new TextListAdapter on a form widget, replacing any adapter it had.
 */
package com.milerel.kclientlibv36;

class SetTextAdapterTask implements Refreshable {

	final FormWidget owner;
	
	SetTextAdapterTask(FormWidget g4)	{	owner = g4;	}
	
	@Override
	public void refresh() 
	{	
		TextListAdapter tla = new TextListAdapter(owner);
		owner.setAdapter(tla);
	}

}
