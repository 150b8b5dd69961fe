package com.milerel.kclientlibv36;

/**
 * Increment displayed count of rows and possibly reset the adapter.
 */
class IncrementCountTask implements Refreshable {

	final TableWidget owner;
	private final int	reset;
	
	IncrementCountTask(TableWidget g4, int set4)	{	
		owner = g4;	
		reset = set4;
	}
	
	@Override
	public void refresh() {
		owner.rowsShown.incrementAndGet();
		// Only a reset value of 0 rebuilds the adapter; otherwise the count rises with no
		// notification.
		if (reset == 0) {
			RowAdapter ia = new RowAdapter(owner);
			owner.listView.setAdapter(ia);
		}
	}

}
