/*
 * Task that removes every child row from the owner choice group, clearing its buttons.
 */
package com.milerel.kclientlibv36;

class ChoiceClearTask implements Refreshable
{
	final ChoiceGroupLayout owner;

	ChoiceClearTask(ChoiceGroupLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public void refresh()
	{
		owner.removeAllViews();
	}
}
