package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

// Gesture listener that fires X1 and X7 events
class FieldGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final ActionEditText field;

    FieldGestureListener(ActionEditText field)
    {
        super();
        this.field = field;
    }

    /**
     * Returning false when X7 is off lets the double tap reach the default handling.
     */
    public boolean onDoubleTap(MotionEvent e)
    {
        // Fire X7 event if enabled
        if (field.x7Enabled)
        {
            Handler handler=new Handler();
            ActionHandler sender=new ActionHandler(handler,field.form);
            sender.dispatch(field.form.formId,field.fieldId,"X7");
            return true;    // event was handled
        }
        return false;
    }

    /**
     * X1 only fires after the detector rules out a double tap, so a double tap never also sends
     * X1.
     */
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // Fire X1 event if enabled
        if (field.x1Enabled)
        {
            Handler handler=new Handler();
            ActionHandler sender=new ActionHandler(handler,field.form);
            sender.dispatch(field.form.formId,field.fieldId,"X1");
            return true;    // event was handled
        }
        return false;
    }
}
