/*
 * Forwards a click on the button's outer layout to a new ActionHandler as event "X1", with the
 * form id and the button's click code, but only while the button's actions are enabled.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final ButtonView owner;

    ButtonClickListener(final ButtonView buttonView) {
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
