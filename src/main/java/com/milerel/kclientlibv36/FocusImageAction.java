/*
 * refresh() calls requestFocus on imageControls at the constructor's index, which must address an
 * existing control.
 */
package com.milerel.kclientlibv36;

// Focuses an image control of the form.
class FocusImageAction implements Refreshable
{
    final CMyFormDlg form;
    private final int index;

    FocusImageAction(CMyFormDlg form, int index)
    {
        this.form=form;
        this.index=index;
    }

    @Override
    public void refresh()
    {
        form.imageControls[index].requestFocus();
    }
}
