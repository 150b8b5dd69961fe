package com.milerel.kclientlibv36;

/**
 * Select an item by list position.
 */
class SelectItemTask implements Refreshable {

	final TableWidget owner;
	private final IntHolder entry;
	
	SelectItemTask(TableWidget g4, IntHolder pos)	
	{	
		owner = g4;		
		entry = pos;	
	}
	
	@Override
	public void refresh() {
		// entry.value is read at refresh time and must index blinkColors.
		owner.setBackgroundColorText(owner.blinkColors[entry.value]);
	}

}
