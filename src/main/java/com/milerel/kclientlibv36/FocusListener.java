/*
 * Dispatches the spinner's focus actions through the dialog. X2 fires on gaining focus when
 * hasFocusFlag is set, and X3 fires on losing focus when hasKeyFlag is set.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

class FocusListener implements View.OnFocusChangeListener {
    final FormSpinner spinner;

    FocusListener(FormSpinner anchor) {
        this.spinner = anchor;
    }

    @Override
    public void onFocusChange(View view, boolean gained) {
        if (gained && this.spinner.hasFocusFlag) {
            new ActionHandler(new Handler(), this.spinner.dialog).dispatch(this.spinner.dialog.formId, this.spinner.recordId, "X2");
        }
        if (!gained && this.spinner.hasKeyFlag) {
            new ActionHandler(new Handler(), this.spinner.dialog).dispatch(this.spinner.dialog.formId, this.spinner.recordId, "X3");
        }
    }
}
