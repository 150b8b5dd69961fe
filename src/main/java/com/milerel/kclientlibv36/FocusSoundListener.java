/*
 * Focus listener for a ChoiceGroupLayout: gaining focus reports action X2 when focusEnabled is
 * set, and losing focus reports X3 when hintEnabled is set, each through a new ActionHandler for
 * the control's dialog.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

class FocusSoundListener implements View.OnFocusChangeListener{
    final ChoiceGroupLayout control;

    FocusSoundListener(ChoiceGroupLayout control){
        this.control = control;
    }

    public void onFocusChange(View view, boolean b) {
        if(b && control.focusEnabled){
            ActionHandler es = new ActionHandler(new Handler(), control.dialog);
            es.dispatch(control.dialog.formId, control.questionId, "X2");
        }
        if(!b && control.hintEnabled){
            ActionHandler es = new ActionHandler(new Handler(), control.dialog);
            es.dispatch(control.dialog.formId, control.questionId, "X3");
        }
    }

}
