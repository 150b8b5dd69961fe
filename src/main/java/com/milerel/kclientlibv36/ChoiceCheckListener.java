/*
 * Keeps a choice group to one checked button: on a check it unchecks the others, stores the
 * checked button's index as the selection, fires the owner's actions and may dispatch an X6 event.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.widget.CompoundButton;

class ChoiceCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ChoiceGroupLayout owner;

	ChoiceCheckListener(ChoiceGroupLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Uncheck callbacks, including those this loop triggers, are ignored.
		if (isChecked)
		{
			for (int i = 0; i < owner.count; i++)
			{
				if (buttonView != owner.radioButtons[i])
					owner.radioButtons[i].setChecked(false);
				else
					owner.selectedIndex = owner.radioButtons[i].index;
			}

			owner.fireActions(true);

			// Send the X6 event
			if (owner.notifyEnabled)
			{
				final ActionHandler sender;
				final Handler handler;
				handler = new Handler();
				sender = new ActionHandler(handler, owner.dialog);
				sender.dispatch(owner.dialog.formId, owner.questionId, "X6");
			}
		}
	}
}
