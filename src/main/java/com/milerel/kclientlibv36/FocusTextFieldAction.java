/*
 * refresh() calls requestFocus on textFields at the constructor's index, which must address an
 * existing field.
 */
package com.milerel.kclientlibv36;

// Focuses a text field of the form.
class FocusTextFieldAction implements Refreshable
{
    final CMyFormDlg form;
    private final int index;

    FocusTextFieldAction(CMyFormDlg form, int index)
    {
        this.form=form;
        this.index=index;
    }

    @Override
    public void refresh()
    {
        form.textFields[index].requestFocus();
    }
}
