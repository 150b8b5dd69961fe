/*
 * Performs the same resets as RefreshAllAction, but only on controls whose group equals the given
 * group or is 0. Unlike HideGroupAction and ShowGroupAction, group 0 is always included here, so
 * passing 0 refreshes only the group-0 controls. Visibility is not changed, so the focus chain is
 * not relinked.
 */
package com.milerel.kclientlibv36;

// Refreshes the controls of the given group and of group 0.
class RefreshGroupAction implements Refreshable
{
    final CMyFormDlg form;
    private final int group;

    RefreshGroupAction(CMyFormDlg form, int group)
    {
        this.form=form;
        this.group=group;
    }

    @Override
    public void refresh()
    {
        // Refresh text fields
        for (int i=0; i<form.controlCount2;i++)
        {
            // A field in group 0 matches on every call, whatever group is passed; for example,
            // group 2 refreshes fields in groups 2 and 0 but not those in group 1.
            if (form.textFields[i].group == group || form.textFields[i].group == 0)
            {
                if (form.textFields[i].autoCompute)
                {
                    // Control is auto-compute. Force it to update
                    // its value using the computed value.
                    form.textFields[i].applyComputedValue(true);
                }
                else
                {
                    // Type 5 is left unchanged
                    if (form.textFields[i].fieldType !=5)
                    {
                        // Type 6 reads the shared autoFillValue at refresh time, so every such
                        // field gets the same current value.
                        if (form.textFields[i].fieldType==6)
                        {
                            form.textFields[i].setValue(CDadosCarregados.autoFillValue, true);
                        }
                        else
                        {
                            form.textFields[i].setValue(form.textFields[i].mask, true);
                        }
                    }
                }
            }
        }

        // Refresh the Video Controls
        for (int i = 0; i < form.videoCount; ++i)
        {
            if (form.videoControls[i].group == group || form.videoControls[i].group == 0)
            {
                // The -1 and true arguments are the same ones RefreshAllAction passes.
                form.videoControls[i].refresh(-1, true);
            }
        }

        for (int i = 0; i < form.animationCount; ++i)
        {
            if (form.animationControls[i].group == group || form.animationControls[i].group == 0)
            {
                form.animationControls[i].refresh(-1, true);
            }
        }

        for (int i = 0; i < form.listBoxCount; ++i)
        {
            if (form.listBoxes[i].group == group || form.listBoxes[i].group == 0)
            {
                // Reset the list selection
                form.listBoxes[i].setSelectedIndex(-1);

                // The selection is cleared before the view is reset, in the same order as
                // RefreshAllAction.
                form.listBoxes[i].resetView();
            }
        }

        for (int i = 0; i < form.imageCount; ++i)
        {
            if (form.imageControls[i].group == group || form.imageControls[i].group == 0)
            {
                form.imageControls[i].setIndex(0, true);
            }
        }

        for (int i = 0; i < form.documentCount; ++i)
        {
            if (form.documentControls[i].group == group || form.documentControls[i].group == 0)
            {
                form.documentControls[i].setIndex(0, true);
            }
        }
    }
}
