package com.milerel.kclientlibv36;

/** 
 * Selects an item given its list position.
 */
class SelectColumnTask implements Refreshable {

	final FormWidget owner;
	private final IntHolder entry;
	
	SelectColumnTask(FormWidget fw, IntHolder pos)
	{	
		owner = fw;		
		entry = pos;	
	}
	
	@Override
	public void refresh() {
		// entry.value is read at refresh time, not at construction, and must index searchArgs.
		owner.setBackgroundName(owner.searchArgs[entry.value]);
	}

}
