/*
 * Long-press listener on the inner Button: dispatches "X18" when actions are enabled and always
 * returns true, so no ordinary click follows the long press on the button.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

class InnerButtonLongClickListener implements View.OnLongClickListener {
    final ButtonView owner;

    InnerButtonLongClickListener(final ButtonView buttonView) {
        owner = buttonView;
    }

    @Override
    public boolean onLongClick(final View v) {
        if (owner.actionEnabled) {
            ActionHandler action = new ActionHandler(new Handler(), owner.form);
            action.dispatch(owner.form.formId, owner.clickCode, "X18");
        }
        return true;
    }
}
