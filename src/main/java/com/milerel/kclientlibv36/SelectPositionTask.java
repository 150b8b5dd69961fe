package com.milerel.kclientlibv36;

/**
 * Selects an item on the GUI thread given the list position.
 */
class SelectPositionTask implements Refreshable {

	final FormWidget owner;
	private final int	row;
	
	SelectPositionTask(FormWidget g4, int row2)	{	
		owner = g4;	
		row = row2;
	}
	
	@Override
	public void refresh() {
		// Counts the selection change this call causes; reselecting the current row adds nothing.
		if (owner.getSelectedItemPosition() != row)
			owner.pendingSkips.incrementAndGet();
		owner.setSelection(row);
		// Redisplays even when the row did not change.
		owner.refreshDisplay(true);
		((TextListAdapter) owner.getAdapter()).notifyDataSetChanged();
	}

}
