/*
 * refresh() calls requestFocus on documentControls at the constructor's index, which must address
 * an existing control.
 */
package com.milerel.kclientlibv36;

// Focuses a document control of the form.
class FocusDocumentAction implements Refreshable
{
    final CMyFormDlg form;
    private final int index;

    FocusDocumentAction(CMyFormDlg form, int index)
    {
        this.form=form;
        this.index=index;
    }

    @Override
    public void refresh()
    {
        form.documentControls[index].requestFocus();
    }
}
