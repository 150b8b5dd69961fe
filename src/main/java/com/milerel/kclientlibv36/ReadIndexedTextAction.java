package com.milerel.kclientlibv36;

// Reads the current index of an animation control into the
// value of an IntHolder.
class ReadIndexedTextAction implements Refreshable
{
    final CMyFormDlg form;
    private final IntHolder holder;
    private final int index;

    ReadIndexedTextAction(CMyFormDlg form, IntHolder holder, int index)
    {
        this.form=form;
        this.holder=holder;
        this.index=index;
    }

    /**
     * Reads the animation control's index, not text, despite the class name; index must be valid
     * for animationControls.
     */
    @Override
    public void refresh()
    {
        holder.value = form.animationControls[index].getIndex();
    }
}
