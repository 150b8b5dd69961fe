/*
 * refresh() calls requestFocus on animationControls at the constructor's index, which must address
 * an existing control.
 */
package com.milerel.kclientlibv36;

// Focuses an animation control of the form.
class FocusAnimationAction implements Refreshable
{
    final CMyFormDlg form;
    private final int index;

    FocusAnimationAction(CMyFormDlg form, int index)
    {
        this.form=form;
        this.index=index;
    }

    @Override
    public void refresh()
    {
        form.animationControls[index].requestFocus();
    }
}
