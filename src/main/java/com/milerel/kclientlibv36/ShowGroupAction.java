/*
 * Makes visible the controls of one non-zero group whose shown flag is set, across the same ten
 * arrays HideGroupAction covers. It then redraws the background when the form has grid items and
 * relinks the focus chain. A control needs both a group match and shown set to true, so a hidden
 * control whose shown flag is false stays invisible. Passing group 0 shows nothing, because every
 * loop rejects group 0 first.
 */
package com.milerel.kclientlibv36;

import android.view.View;

// Shows all form controls belonging to the given group
// (group 0 is never changed) that are flagged as shown.
class ShowGroupAction implements Refreshable
{
    final CMyFormDlg form;
    private final int group;

    ShowGroupAction(CMyFormDlg form, int group)
    {
        this.form=form;
        this.group=group;
    }

    @Override
    public void refresh()
    {
        // Text fields
        for (int i=0; i<form.controlCount2; ++i)
        {
            // Group match is tested first, then shown; for example, a text field in group 3 with
            // shown false stays hidden when group 3 is shown.
            if (form.textFields[i].group != 0 && form.textFields[i].group == group)
            {
                if (form.textFields[i].shown)
                {
                    // Controls that are already visible are set again, which leaves them
                    // unchanged.
                    form.textFields[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // Buttons
        for (int i=0; i<form.btCount; ++i)
        {
            if (form.btControls[i].group != 0 && form.btControls[i].group == group)
            {
                if (form.btControls[i].shown)
                {
                    // Buttons need their shown flag set as well; a button whose shown is false is
                    // left as it is.
                    form.btControls[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // Image controls
        for (int i=0; i<form.imageCount; ++i)
        {
            if (form.imageControls[i].group != 0 && form.imageControls[i].group == group)
            {
                if (form.imageControls[i].shown)
                {
                    form.imageControls[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // Video Controls
        for (int i=0; i<form.videoCount; ++i)
        {
            if (form.videoControls[i].group != 0 && form.videoControls[i].group == group)
            {
                if (form.videoControls[i].shown)
                {
                    form.videoControls[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // Edit Controls
        for (int i=0; i<form.editCount; ++i)
        {
            // Edit controls, labels and check boxes are shown here too, although the refresh
            // actions never reset them.
            if (form.editControls[i].group != 0 && form.editControls[i].group == group)
            {
                if (form.editControls[i].shown)
                {
                    form.editControls[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // Labels
        for (int i=0; i<form.labelCount; ++i)
        {
            if (form.labelControls[i].group != 0 && form.labelControls[i].group == group)
            {
                if (form.labelControls[i].shown)
                {
                    form.labelControls[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // Animation Controls
        for (int i=0; i<form.animationCount; ++i)
        {
            if (form.animationControls[i].group != 0 && form.animationControls[i].group == group)
            {
                // if the control is not desired to be shown now, skip the rest
                if (form.animationControls[i].shown==false)
                {
                    // continue moves on to the next animation control, the same outcome as the
                    // nested if used for the other kinds.
                    continue;
                }

                form.animationControls[i].setVisibility(View.VISIBLE);
            }
        }

        // Listboxes
        for (int i=0; i<form.listBoxCount; ++i)
        {
            if (form.listBoxes[i].group != 0 && form.listBoxes[i].group == group)
            {
                // Check to see if the control is desired to be shown now
                if (form.listBoxes[i].shown == false)
                {
                    continue;
                }

                form.listBoxes[i].setVisibility(View.VISIBLE);
            }
        }

        // Check Boxes
        for (int i = 0; i < form.checkCount; ++i)
        {
            // Without braces, the inner if is the only statement of the outer one, so both
            // conditions must hold.
            if (form.checkControls[i].group != 0 && form.checkControls[i].group == group)
                if (form.checkControls[i].shown)
                {
                    form.checkControls[i].setVisibility(View.VISIBLE);
                }
        }

        // Document Controls
        for (int i=0; i<form.documentCount; ++i)
        {
            if (form.documentControls[i].group != 0 && form.documentControls[i].group == group)
            {
                if (form.documentControls[i].shown)
                {
                    form.documentControls[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // The background is redrawn only when the form has at least one grid, and before the focus
        // chain is relinked.
        if (form.gridCount>0)
        {
            form.drawBackground();
        }
        // Setting visibility of controls changes the focus cycle
        // so re-link the controls to update the chain.
        form.linkFocusChain();
    }
}
