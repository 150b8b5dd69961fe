package com.milerel.kclientlibv36;

import android.view.View;

// Focuses the next or prior data entry field. Executed only on
// the UI thread. Uses the passed form's current focus field as
// the starting point to cycle from.
class FocusCycleAction implements Refreshable
{
    final CMyFormDlg form;
    private final CMyFormDlg focusHost;
    private final int direction;

    FocusCycleAction(CMyFormDlg form, CMyFormDlg focusHost, int direction)
    {
        this.form=form;
        this.focusHost=focusHost;
        this.direction=direction;
    }

    /**
     * The focused view is looked up on focusHost but searched for in form.viewList, so the two
     * forms may differ.
     */
    @Override
    public void refresh()
    {
        // Get current focus field for the form
        View currentFocus = focusHost.getCurrentFocus();
        // If nothing has focus, or the focused view is not in viewList, nothing happens.
        if (currentFocus != null)
        {
            // Find it in the list of fields we have to work with
            for (int i = 0; i < form.controlCount; ++i)
            {
                if (currentFocus == form.viewList[i])
                {
                    // Any direction other than 1 counts as backward.
                    if (direction == 1)
                    {
                        // Go forward. Wrap to 0 if at last field
                        if (i == form.controlCount - 1)
                        {
                            // With 3 fields, going forward from index 2 wraps to 0 and going
                            // backward from 0 goes to 2.
                            form.viewList[0].requestFocus();
                        }
                        else
                        {
                            // Not at the last field. Set focus to the next one in the list.
                            form.viewList[i+1].requestFocus();
                        }
                    }
                    else
                    {
                        // Go backward
                        if (i==0)
                        {
                            // Wrap around to last field in list
                            form.viewList[form.controlCount-1].requestFocus();
                        }
                        else
                        {
                            // Go to previous field in list
                            form.viewList[i-1].requestFocus();
                        }
                    }
                }
            }
        }
    }
}
