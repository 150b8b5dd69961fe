/*
 * Task that checks every button of the owner group whose value equals the given one, unchecks the
 * rest, and sets the shared result flag when any matched.
 */
package com.milerel.kclientlibv36;

class ChoiceCheckTask implements Refreshable
{
	final ChoiceGroupLayout owner;
	private final String value;
	private final BooleanBox result;

	ChoiceCheckTask(ChoiceGroupLayout owner, String value, BooleanBox result)
	{
		this.owner = owner;
		this.value = value;
		this.result = result;
	}

	@Override
	public void refresh()
	{
		for (int i = 0; i < owner.count; i++)
		{
			if (owner.values[i].equals(value))
			{
				owner.radioButtons[i].setChecked(true);
				result.value = true;
			}
			else
			{
				owner.radioButtons[i].setChecked(false);
			}
		}
	}
}
