/*
 * refresh() calls requestFocus on btControls at the constructor's index, which must address an
 * existing button.
 */
package com.milerel.kclientlibv36;

// Focuses a button of the form.
class FocusButtonAction implements Refreshable
{
    final CMyFormDlg form;
    private final int index;

    FocusButtonAction(CMyFormDlg form, int index)
    {
        this.form=form;
        this.index=index;
    }

    @Override
    public void refresh()
    {
        form.btControls[index].requestFocus();
    }
}
