/*
 * Task that checks only the button at a zero-based index in the owner group, or clears every
 * button when the index is -1.
 */
package com.milerel.kclientlibv36;

class ChoiceSelectTask implements Refreshable
{
	final ChoiceGroupLayout owner;
	private final int index;

	ChoiceSelectTask(ChoiceGroupLayout owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void refresh()
	{
		// The -1 case also resets the stored selection itself, since the check listener ignores
		// unchecks.
		if (index == -1)
		{
			owner.selectedIndex = -1;

			for (int i = 0; i < owner.count; i++)
				owner.radioButtons[i].setChecked(false);
		}
		else
		{
			for (int i = 0; i < owner.count; i++)
			{
				if (i == index)
					owner.radioButtons[i].setChecked(true);
				else
					owner.radioButtons[i].setChecked(false);
			}
		}
	}
}
