/*
 * Task that builds the owner group's buttons, posted when options load off the UI thread.
 */
package com.milerel.kclientlibv36;

class ChoiceLayoutTask implements Refreshable
{
	final ChoiceGroupLayout owner;

	ChoiceLayoutTask(ChoiceGroupLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public void refresh()
	{
		owner.layoutButtons();
	}
}
