/*
 * Lets the keyboard Done action confirm CTeclAlNum the same way the confirm button does: the text
 * goes into m_texto on the launching intent and the activity finishes with RESULT_OK.
 */
package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TeclAlNumEditorActionListener implements TextView.OnEditorActionListener {
	final CTeclAlNum activity;

	TeclAlNumEditorActionListener(CTeclAlNum activity) {
		this.activity = activity; 
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
    		Intent data = activity.getIntent();
    		data.putExtra("m_texto", activity.editText.getText().toString());
    		activity.setResult(Activity.RESULT_OK, data);
    		activity.finish();
            handled = true;
        }
        // Returning false for any other action leaves it to the default editor handling.
        return handled;
	}
}
