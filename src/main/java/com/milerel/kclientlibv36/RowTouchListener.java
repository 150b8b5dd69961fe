package com.milerel.kclientlibv36;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records which column was touched before the click handling runs.
 */
final class RowTouchListener implements View.OnTouchListener {
	final RowAdapter adapter;
	private final int row;
	
	RowTouchListener(RowAdapter adapter, int row) {
		this.adapter = adapter;
		this.row = row;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
	    // Remember the touched cell; returning false lets the
	    // event continue to the other listeners.
		adapter.table.pendingColumn = row;
		// Returning false keeps the touch flowing to click and gesture handling.
		return false;
	}
}
