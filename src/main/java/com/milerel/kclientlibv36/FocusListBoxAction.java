/*
 * refresh() calls requestFocus on listBoxes at the constructor's index, which must address an
 * existing listbox.
 */
package com.milerel.kclientlibv36;

// Focuses a listbox of the form.
class FocusListBoxAction implements Refreshable
{
    final CMyFormDlg form;
    private final int index;

    FocusListBoxAction(CMyFormDlg form, int index)
    {
        this.form=form;
        this.index=index;
    }

    @Override
    public void refresh()
    {
        form.listBoxes[index].requestFocus();
    }
}
