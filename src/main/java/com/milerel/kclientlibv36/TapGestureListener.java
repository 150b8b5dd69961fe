/*
 * Turns single taps, double taps and long presses on the table's list view into the table events
 * X1, X7 and X18, each only when its feature flag is set. The touch point is converted to a row
 * position. A hit calls table.selectRow with the event name; a miss dispatches the event for the
 * form and control through a new ActionHandler.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterView;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	TapGestureListener(TableWidget table) {
		this.table = table;
	}
	
	final TableWidget table;
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		final boolean rval;
		
		if(table.featureX1) {
			int pos = table.listView.pointToPosition((int)e.getX(), (int)e.getY());
			
			if(pos != AdapterView.INVALID_POSITION)
				table.selectRow(pos, "X1");
			else
				new ActionHandler(new Handler(), table.dialog).dispatch(table.dialog.formId, table.controlId, "X1");
			
			// Returning true marks the tap as handled, while false with the flag off lets it pass
			// on.
			rval = true;
		} else
			rval = false;
		
		return rval;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		final boolean rval;
		
		if(table.featureX7) {
			int pos = table.listView.pointToPosition((int)e.getX(), (int)e.getY());
			
			if(pos != AdapterView.INVALID_POSITION)
				table.selectRow(pos, "X7");
			else
				new ActionHandler(new Handler(), table.dialog).dispatch(table.dialog.formId, table.controlId, "X7");
			
			rval = true;
		} else
			rval = false;
		
		return rval;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		if(table.featureX18) {
			int pos = table.listView.pointToPosition((int)e.getX(), (int)e.getY());
			
			if(pos != AdapterView.INVALID_POSITION)
				table.selectRow(pos, "X18");
			else
				new ActionHandler(new Handler(), table.dialog).dispatch(table.dialog.formId, table.controlId, "X18");
		}
	}
}
