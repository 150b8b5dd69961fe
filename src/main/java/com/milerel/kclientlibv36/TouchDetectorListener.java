/*
 * Forwards each touch event on its view to the given GestureDetector and reports the detector's
 * result as whether the event was consumed.
 */
package com.milerel.kclientlibv36;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TouchDetectorListener implements View.OnTouchListener {
	final TableWidget table;
	private final GestureDetector detector;
	
	TouchDetectorListener(TableWidget table, GestureDetector detector) {
		this.table = table;
		this.detector = detector;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
