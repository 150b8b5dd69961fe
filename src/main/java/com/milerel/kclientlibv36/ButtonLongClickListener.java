/*
 * Forwards a long press on the outer layout as event "X18" when actions are enabled; it returns
 * true either way, so Android treats the press as consumed and fires no click after it.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

class ButtonLongClickListener implements View.OnLongClickListener {
    final ButtonView owner;

    ButtonLongClickListener(final ButtonView buttonView) {
        owner = buttonView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.actionEnabled) {
            ActionHandler action = new ActionHandler(new Handler(), owner.form);
            action.dispatch(owner.form.formId, owner.clickCode, "X18");
        }
        return true;
    }
}
