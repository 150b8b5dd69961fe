/*
 * Reacts to focus changes on one ActionEditText. On gaining focus it may dispatch X2; on losing
 * it, it runs the enabled checks on the current text and may dispatch X3. After each change a
 * check sets lastText, then the text, then calls storeValue. The checks read field0Val, captured
 * once before validation, so they do not see text an earlier check set; the only exception is that
 * the decimal trim updates field0Val for the minus-sign step.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

// Field focus listener that handles both X2 (got focus) and X3
// (lost focus) events. Also performs validation on lost focus
// and may set the field blank if the value is out of range.
class FocusChangeListener2 implements View.OnFocusChangeListener
{
    final ActionEditText field;

    FocusChangeListener2(ActionEditText field)
    {
        this.field = field;
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        // X2 event (got focus)
        if (hasFocus && field.x2Enabled)
        {
            // A new Handler is created on the calling thread for each dispatch, as in the other
            // field listeners.
            Handler handler=new Handler();
            ActionHandler sender=new ActionHandler(handler,field.form);
            sender.dispatch(field.form.formId,field.fieldId,"X2");
        }

        // Validate the value when focus is lost
        if (!hasFocus && (field.focusValidation || field.maxCheck || field.numericCheck || field.checkOnFocus || field.fieldType==3 || field.fieldType==4 || field.fieldType==8))
        {
            // Empty text skips every check below, so a blank field is never rewritten on focus
            // loss.
            String field0Val=field.getText().toString();
            if (!field0Val.equals(""))
            {
                // xVal is used only by the minimum and maximum checks, and both compare it with
                // the text as it was before any check ran.
                double xVal= StringUtils.parseDoubleSafe(field0Val);

                // Minimum value
                if (field.focusValidation)
                {
                    if (xVal<field.minValue)
                    {
                        // lastText is set before setText because FieldTextWatcher, for a
                        // non-editable field, restores lastText whenever the new text differs from
                        // it; setting it first keeps the blanking from being undone.
                        field.lastText="";
                        field.setText("");
                        field.storeValue();
                    }
                }

                // Max Check
                if (field.maxCheck)
                {
                    if (xVal> field.maxValue)
                    {
                        field.lastText="";
                        field.setText("");
                        field.storeValue();
                    }
                }

                // Maximum length
                if (field.numericCheck)
                {
                    // decimalPlaces serves as a maximum length here: with decimalPlaces 3, "12345"
                    // becomes "123".
                    if (field0Val.length()> field.decimalPlaces)
                    {
                        field.lastText= StringUtils.left(field0Val, field.decimalPlaces);
                        field.setText(field.lastText);
                        field.storeValue();
                    }
                }

                // Limit Decimals
                if (field.fieldType==2)
                {
                    if (field.checkOnFocus)
                    {
                        if (field.counter> 0)
                        {
                            int pos=field0Val.indexOf('.');
                            if (pos>=0)
                            {
                                // Calculate decimals entered by user
                                int decimals=field0Val.length()-pos-1;

                                // See if user entered too many decimals
                                if (decimals>field.counter)
                                {
                                    // Update value, removing excess user-entered decimals.
                                    int reqCharCount = field0Val.length()-(decimals-field.counter);
                                    // Example: "3.14159" with counter 2 gives pos 1, decimals 5
                                    // and reqCharCount 7-(5-2)=4, so the text becomes "3.14" with
                                    // the cursor after the 4.
                                    field0Val= StringUtils.left(field0Val, reqCharCount);

                                    field.lastText=field0Val;
                                    field.setText(field0Val);
                                    field.setSelection(reqCharCount);
                                    field.storeValue();
                                }
                            }
                        }
                    }

                    // Remove MINUS Signs
                    if (!field.allowNegative && (field0Val.indexOf('-')>=0))
                    {
                        // Strips every minus sign from the possibly trimmed value, so "-3.14"
                        // becomes "3.14"; this runs whether or not a decimal trim happened.
                        field.lastText=field0Val.replace("-","");
                        field.setText(field.lastText);
                        field.storeValue();
                    }
                }
                else
                {
                    // For masked fields, the value is blanked
                    // if it is invalid.

                    if (field.fieldType==3)
                    {
                        // Masked checks run only when both the mask and currentValue are
                        // non-empty; otherwise the text is kept as typed.
                        if (!field.leftMask.equals("") && !field.currentValue.equals(""))
                        {
                            if (!StringUtils.isValidDate(field0Val, field.leftMask))
                            {
                                // Dates that fail the mask check are blanked in the same way as
                                // out-of-range numbers.
                                field.lastText="";
                                field.setText("");
                                field.storeValue();
                            }
                        }
                    }
                    else if (field.fieldType==4)
                    {
                        if (!field.leftMask.equals("") && !field.currentValue.equals(""))
                        {
                            String fcopy=field0Val;
                            String field0ValOriginal=field0Val;

                            // Pads a one-digit hour. With a mask whose third character is ':',
                            // "9:30" starts with a digit followed by ':' and becomes "09:30"
                            // before validation.
                            if (fcopy.length()>1 && Character.isDigit(fcopy.charAt(0)) && !Character.isDigit(fcopy.charAt(1)))   // user typed single digit as hour
                            {
                                if (fcopy.charAt(1) == field.leftMask.charAt(2))
                                {
                                    fcopy="0"+fcopy;    // add the leading zero
                                }
                            }

                            if (!StringUtils.isValidTime(fcopy, field.leftMask))
                            {
                                field.lastText="";
                                field.setText("");
                                field.storeValue();
                            }
                            else
                            {
                                // A valid time is written back only when padding changed it, which
                                // avoids a needless setText and storeValue.
                                if (!field0ValOriginal.equals(fcopy))
                                {
                                    field.lastText=fcopy;
                                    field.setText(fcopy);
                                    field.storeValue();
                                }
                            }
                        }
                    }
                    else if (field.fieldType==8)
                    {
                        if (!field.leftMask.equals("") && !field.currentValue.equals(""))
                        {
                            if (!StringUtils.isValidDateTime(field0Val,field.leftMask))
                            {
                                field.lastText="";
                                field.setText("");
                                field.storeValue();
                            }
                        }
                    }
                }

            }
        }

        // X3 event (lost focus)
        if (!hasFocus && field.x3Enabled)
        {
            // X3 is dispatched after validation, so any blanking or rewrite has already been
            // stored.
            Handler handler=new Handler();
            ActionHandler sender=new ActionHandler(handler,field.form);
            sender.dispatch(field.form.formId,field.fieldId,"X3");
        }
    }
}
