/*
 * refresh() calls requestFocus on videoControls at the constructor's index, which must address an
 * existing control.
 */
package com.milerel.kclientlibv36;

// Focuses a video control of the form.
class FocusVideoAction implements Refreshable
{
    final CMyFormDlg form;
    private final int index;

    FocusVideoAction(CMyFormDlg form, int index)
    {
        this.form=form;
        this.index=index;
    }

    @Override
    public void refresh()
    {
        form.videoControls[index].requestFocus();
    }
}
