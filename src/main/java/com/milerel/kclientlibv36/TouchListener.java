/*
 * Turns a touch release into a click on the spinner while the dialog is not running. Exceptions
 * are swallowed, and returning false leaves the spinner's own touch handling in place.
 */
package com.milerel.kclientlibv36;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final FormSpinner spinner;

    TouchListener(FormSpinner anchor) {
        this.spinner = anchor;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        try {
            if (!this.spinner.dialog.running && motion.getAction() == MotionEvent.ACTION_UP) {
                this.spinner.performClick();
            }
        } catch (Exception e) {
        }
        return false;
    }
}
