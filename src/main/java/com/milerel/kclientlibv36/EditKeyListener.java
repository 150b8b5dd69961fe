/*
 * Sends the field's key events to its actions according to the global eventKeyMode setting. When
 * triggerActions reports that nothing handled the key, the mapped key code goes to the form's
 * dispatchKeyAction. The listener returns false, so the EditText still processes every key itself.
 * In mode 3 one keystroke triggers the actions twice, once on down and once on up.
 */
package com.milerel.kclientlibv36;

import android.view.KeyEvent;
import android.view.View;

class EditKeyListener implements View.OnKeyListener {
    final ActionEditText field;

    EditKeyListener(ActionEditText anchor) {
        this.field = anchor;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean matched = false;
        int keyAction = event.getAction();
        // eventKeyMode (EVN_KEY) 1 fires on key down, 2 on key up, and 3 on both.
        if (keyAction == 0) {
            if (CDadosCarregados.eventKeyMode == 1 || CDadosCarregados.eventKeyMode == 3) {
                matched = true;
            }
        } else if (keyAction == 1 && (CDadosCarregados.eventKeyMode == 2 || CDadosCarregados.eventKeyMode == 3)) {
            matched = true;
        }
        if (matched) {
            boolean suppress = this.field.triggerActions(KeyMapper.mapKeyCode(keyCode));
            if (suppress) {
                this.field.form.dispatchKeyAction(KeyMapper.mapKeyCode(keyCode));
            }
        }
        return false;
    }
}
