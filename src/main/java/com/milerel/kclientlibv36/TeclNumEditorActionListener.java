/*
 * Makes the keyboard Done action behave like the numeric confirm button: the text is reformatted
 * unless integer-only, stored as m_valor on the launching intent, and CTeclNum finishes with
 * RESULT_OK.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TeclNumEditorActionListener implements TextView.OnEditorActionListener {
	final CTeclNum activity;

	TeclNumEditorActionListener(CTeclNum activity) {
		this.activity = activity; 
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
    		Intent data = activity.getIntent();
    		// Decimal entry is reformatted in the field before it is read back, so m_valor holds
    		// the formatted text, not the raw input.
    		if (! data.getBooleanExtra("m_inteiro", false))
    			activity.editText.setText(StringUtils.formatFixed(StringUtils.parseDoubleSafe(activity.editText.getText().toString()), 19, data.getIntExtra("m_maxDecimais", 0), false));
    		data.putExtra("m_valor", activity.editText.getText().toString());
    		activity.setResult(Activity.RESULT_OK, data);
    		activity.finish();
            handled = true;
        }
        // Only Done is consumed; false hands every other action back to the system.
        return handled;
	}
}
