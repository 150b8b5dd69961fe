/*
 * Reapplies a saved background colour name to a FormWidget, restoring it after loadInBackground's
 * toggling loop ends.
 */
package com.milerel.kclientlibv36;

class BackgroundColorTask implements Refreshable
{
	final FormWidget list;
	private final String color;
	
	BackgroundColorTask(FormWidget lst, String colorName)
	{
		list = lst;
		color = colorName;
	}
	
	public void refresh()
	{
		list.setBackgroundName(color);
	}
}
