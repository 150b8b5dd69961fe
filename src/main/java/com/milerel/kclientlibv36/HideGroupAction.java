/*
 * Makes every control in one non-zero group invisible across the form's ten control arrays, then
 * relinks the focus chain. Each loop tests group != 0 before matching, so calling it with group 0
 * hides nothing. The shown flags read by ShowGroupAction are not changed, so a later show restores
 * exactly the controls flagged as shown.
 */
package com.milerel.kclientlibv36;

import android.view.View;

// Hides all form controls belonging to the given group
// (group 0 is never hidden).
class HideGroupAction implements Refreshable
{
    final CMyFormDlg form;
    private final int group;

    HideGroupAction(CMyFormDlg form, int group)
    {
        this.form=form;
        this.group=group;
    }

    @Override
    public void refresh()
    {
        // Text fields
        for (int j = 0; j < form.controlCount2; ++j)
        {
            // Text fields are bounded by controlCount2, not by controlCount, which
            // FocusCycleAction uses for viewList.
            if (form.textFields[j].group != 0 && form.textFields[j].group == group)
            {
                // INVISIBLE hides the control but keeps its layout space, so the surrounding
                // controls stay where they are.
                form.textFields[j].setVisibility(View.INVISIBLE);
            }
        }

        // Buttons
        for (int i = 0; i < form.btCount; ++i)
        {
            if (form.btControls[i].group != 0 && form.btControls[i].group == group)
            {
                // Buttons are hidden here too, although the refresh actions never reset them.
                form.btControls[i].setVisibility(View.INVISIBLE);
            }
        }

        // Image controls
        for (int i = 0; i < form.imageCount; ++i)
        {
            if (form.imageControls[i].group != 0 && form.imageControls[i].group == group)
            {
                form.imageControls[i].setVisibility(View.INVISIBLE);
            }
        }

        // Video Controls
        for (int i = 0; i < form.videoCount; ++i)
        {
            if (form.videoControls[i].group != 0 && form.videoControls[i].group == group)
            {
                form.videoControls[i].setVisibility(View.INVISIBLE);
            }
        }

        // Edit Controls
        for (int i = 0; i < form.editCount; ++i)
        {
            if (form.editControls[i].group != 0 && form.editControls[i].group == group)
            {
                form.editControls[i].setVisibility(View.INVISIBLE);
            }
        }

        // Labels
        for (int i = 0; i < form.labelCount; ++i)
        {
            if (form.labelControls[i].group != 0 && form.labelControls[i].group == group)
            {
                form.labelControls[i].setVisibility(View.INVISIBLE);
            }
        }

        // Animation
        for (int i = 0; i < form.animationCount; ++i)
        {
            if (form.animationControls[i].group != 0 && form.animationControls[i].group == group)
            {
                // Only visibility changes; the animation's index and value are not touched here.
                form.animationControls[i].setVisibility(View.INVISIBLE);
            }
        }

        // Listboxes
        for (int i = 0; i < form.listBoxCount; ++i)
        {
            if (form.listBoxes[i].group != 0 && form.listBoxes[i].group == group)
            {
                form.listBoxes[i].setVisibility(View.INVISIBLE);
            }
        }

        // Check Boxes
        for (int i = 0; i < form.checkCount; ++i)
        {
            // The nested test has the same effect as the combined condition used for the other
            // kinds of control.
            if (form.checkControls[i].group != 0)
            {
                if (form.checkControls[i].group == group)
                {
                    form.checkControls[i].setVisibility(View.INVISIBLE);
                }
            }
        }

        // Document Controls
        for  (int i = 0; i < form.documentCount; ++i)
        {
            if (form.documentControls[i].group != 0 && form.documentControls[i].group == group)
            {
                form.documentControls[i].setVisibility(View.INVISIBLE);
            }
        }

        // Changing visible status of controls changes the focus
        // cycle so re-link the controls to update the chain.
        form.linkFocusChain();
    }
}
