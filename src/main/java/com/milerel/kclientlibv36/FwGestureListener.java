/*
 * Turns taps, double taps and long presses on a list-style form widget into the action codes "X1",
 * "X7" and "X18", each gated by the widget's matching flag. Every handler maps the touch point to
 * an adapter position. A hit goes through the widget's selectIndex with the code, while a miss
 * dispatches the code for the whole field through a new ActionHandler.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterView;

/**
 * Listener of gestures for supporting taps and long presses on List widgets.
 */
class FwGestureListener extends GestureDetector.SimpleOnGestureListener {

	final FormWidget owner;
	
	FwGestureListener(FormWidget fw)		{	owner = fw;		}
	
    @Override  
    public boolean onDown(MotionEvent me) {
        return true;
    }

    @Override  
    public boolean onDoubleTap(MotionEvent me) {
        /**
         * Dispatch X7 for selected item if widget has X7.
         */
        boolean consumed = false;
        if (owner.hasX7) {
            int index = owner.pointToPosition((int)me.getX(), (int)me.getY());
            if (index != AdapterView.INVALID_POSITION) {
                owner.selectIndex(index, "X7");    
            } else {
                ActionHandler ah = new ActionHandler(new Handler(), owner.form);
                ah.dispatch(owner.form.formId, owner.fieldId, "X7");    
            }
            // The event counts as consumed whether or not a row was hit; with the flag off, false
            // lets it pass on.
            consumed = true;
        }
        return consumed;
    }
    
    @Override  
    public boolean onSingleTapConfirmed(MotionEvent me) {
        /**
         * Dispatch X1 for selected item if widget has X1.
         */
        boolean consumed = false;
        if (owner.hasX1) {
            int index = owner.pointToPosition((int)me.getX(), (int)me.getY());
            if (index != AdapterView.INVALID_POSITION) {
                owner.selectIndex(index, "X1");    
            } else {
                ActionHandler ah = new ActionHandler(new Handler(), owner.form);
                ah.dispatch(owner.form.formId, owner.fieldId, "X1");    
            }
            consumed = true;
        }
        return consumed;
    }
    
    @Override  
    public void onLongPress(MotionEvent me) {
        /**
         * Dispatch X18 for selected item if widget has X18.
         */
        if (owner.hasX18) {
            int index = owner.pointToPosition((int)me.getX(), (int)me.getY());
            if (index != AdapterView.INVALID_POSITION) {
                owner.selectIndex(index, "X18");    
            } else {
                ActionHandler ah = new ActionHandler(new Handler(), owner.form);
                ah.dispatch(owner.form.formId, owner.fieldId, "X18");    
            }
        }
    }
    
    
}
