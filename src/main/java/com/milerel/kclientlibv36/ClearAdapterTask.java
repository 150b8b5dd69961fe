package com.milerel.kclientlibv36;

/**
 * Clear the adapter on the GUI widget.
 */
class ClearAdapterTask implements Refreshable {

	final FormWidget owner;
	
	ClearAdapterTask(FormWidget g4)	{	owner = g4;	}
	
	@Override
	public void refresh() 
	{	
		// A null adapter empties the list.
		owner.setAdapter(null);
	}

}
