package com.milerel.kclientlibv36;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

// OnTouchListener for the field. Merely forwards touch events to the
// gesture detector.
class FieldTouchListener implements View.OnTouchListener
{
    final ActionEditText field;
    private final GestureDetector detector;

    FieldTouchListener(ActionEditText field, GestureDetector detector)
    {
        this.field = field;
        this.detector=detector;
    }

    /**
     * Whatever the detector returns is passed back; false lets the EditText handle the touch as
     * normal for cursor placement and focus.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        // Forward all touch events to the gesture detector
        return detector.onTouchEvent(event);
    }
}
