/*
 * The UI-thread step of runLoop, which paints the background from loopValues at the holder's
 * current index, 0 or 1.
 */
package com.milerel.kclientlibv36;

class PollValueAction implements Refreshable {

	final private IntHolder index;

	final FieldCheckBox view;

	PollValueAction(FieldCheckBox view, IntHolder index) {
		this.view = view;
		this.index = index;
	}

	public void refresh() {
		this.view.setBackgroundFrom(this.view.loopValues[index.value]);
	}
}
