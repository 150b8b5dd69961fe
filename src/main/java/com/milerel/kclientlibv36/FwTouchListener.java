package com.milerel.kclientlibv36;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for touch events of widget, forwarded to a gesture detector.
 */
class FwTouchListener implements View.OnTouchListener {

	final FormWidget owner;
	private final GestureDetector gd;
	
	FwTouchListener(FormWidget fw, GestureDetector gd2)	
	{	
		owner = fw;	
		gd = gd2;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent me) {
        // Every touch goes to the gesture detector, and its result decides whether the view treats
        // the touch as handled.
        return gd.onTouchEvent(me);
	}

	
	
}
