package com.milerel.kclientlibv36;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the text of an ActionEditText in line with its rules. Edits are accepted when the field is
 * editable or the text equals lastText; otherwise lastText is put back.
 */
class FieldTextWatcher implements TextWatcher
{
    final ActionEditText field;

    FieldTextWatcher(ActionEditText field)
    {
        this.field = field;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Nothing
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Nothing
    }

    public void afterTextChanged(Editable s)
    {
        // Text set by code writes lastText first, so on a read-only field only those programmatic
        // changes get through this test.
        if (field.editable || field.getText().toString().equals(field.lastText))
        {
            String newText = s.toString();

            if (field.checkOnFocus)
            {
                if (field.counter > 0)
                {
                    // Check for decimal point
                    int pos = newText.indexOf('.');
                    if (pos >= 0)
                    {
                        // See if decimal places entered by user exceed decimal limit
                        int decimals = newText.length() - pos - 1;
                        if (decimals > field.counter)
                        {
                            // Reduce number of characters by amount of decimal truncation.
                            int charCount = newText.length() - (decimals - field.counter);
                            // Example: "1.2345" with counter 2 gives charCount 6 - (4 - 2) = 4, so
                            // the text becomes "1.23".
                            newText = StringUtils.left(newText, charCount);

                            field.lastText = newText;
                            // setText calls this watcher again; because lastText already matches,
                            // that second pass is accepted and finds nothing more to trim.
                            field.setText(newText);
                            field.setSelection(charCount);
                        }
                    }
                }
            }

            field.storeValue();

            if (field.x6Enabled)
            {
                // Fire X6 event when the text changed
                if (!field.hint.equals(newText))
                {
                    Handler handler=new Handler();
                    ActionHandler sender=new ActionHandler(handler,field.form);
                    sender.dispatch(field.form.formId,field.fieldId,"X6");

                    field.hint = newText;
                }
            }
        }
        else
        {
            // Field is not editable and its text differs from the stored value: restore it.

            if (field.numericCheck && field.lastText.length() > field.decimalPlaces)
            {
                // Truncate to the maximum length
                field.lastText = StringUtils.left(field.lastText, field.decimalPlaces);
            }
            // Restoring the text calls this watcher again, and that pass succeeds because the text
            // now equals lastText.
            field.setText(field.lastText);
        }
    }
}
