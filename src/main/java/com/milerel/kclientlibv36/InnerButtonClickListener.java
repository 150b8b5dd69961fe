/*
 * Click listener on the inner Button: dispatches "X1" with the form id and click code to a new
 * ActionHandler when actions are enabled, just as the outer layout's listener does.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

class InnerButtonClickListener implements View.OnClickListener {
    final ButtonView owner;

    InnerButtonClickListener(final ButtonView buttonView) {
        owner = buttonView;
    }

    @Override
    public void onClick(final View v) {
        if (owner.actionEnabled) {
            ActionHandler action = new ActionHandler(new Handler(), owner.form);
            action.dispatch(owner.form.formId, owner.clickCode, "X1");
        }
    }
}
