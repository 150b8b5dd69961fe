/*
 * Sets a table widget's background color from a given text value when refresh runs.
 */
package com.milerel.kclientlibv36;

/**
 * Select an item by value.
 */
class SelectTextTask implements Refreshable {

	final TableWidget owner;
	private final String text;
	
	SelectTextTask(TableWidget g4, String text2)	
	{	
		owner = g4;		
		text = text2;		
	}
	
	@Override
	public void refresh() {
		owner.setBackgroundColorText(text);
	}

}
