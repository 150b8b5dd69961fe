/*
 * Resets six kinds of control regardless of group: text fields and video, animation, listbox,
 * image and document controls. Buttons, labels, edit controls and check boxes are not touched.
 */
package com.milerel.kclientlibv36;

// Refreshes all controls of the form.
class RefreshAllAction implements Refreshable
{
    final CMyFormDlg form;

    RefreshAllAction(CMyFormDlg form)
    {
        this.form=form;
    }

    @Override
    public void refresh()
    {
        // Refresh text fields
        for (int i=0; i<form.controlCount2; ++i)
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
                    // Every type 6 field gets the shared CDadosCarregados.autoFillValue; fields of
                    // the other types are set to their own mask string.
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

        // Refresh Video Controls
        for (int i=0; i<form.videoCount; i++)
        {
            form.videoControls[i].refresh(-1, true);
        }

        for (int i=0; i<form.animationCount; ++i)
        {
            form.animationControls[i].refresh(-1, true);
        }

        for (int i=0; i<form.listBoxCount; ++i)
        {
            // Reset the list selection
            form.listBoxes[i].setSelectedIndex(-1);

            // The selection is cleared first, so resetView runs with no selected index.
            form.listBoxes[i].resetView();
        }

        for (int i=0; i<form.imageCount; ++i)
        {
            // Image and document controls go back to index 0, the same index ApplyValueAction uses
            // when the resolved text is empty.
            form.imageControls[i].setIndex(0, true);
        }

        for (int i=0; i<form.documentCount; ++i)
        {
            form.documentControls[i].setIndex(0, true);
        }
    }
}
