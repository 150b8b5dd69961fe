package com.milerel.kclientlibv36;

// Sets the value of a specified field. Executed only on the UI thread.
class ApplyValueAction implements Refreshable
{
    final CMyFormDlg form;
    private final String key;
    private final String mode;
    private final String source;
    private final ListHolder spec;

    ApplyValueAction(CMyFormDlg form, String key, String mode, String source, ListHolder spec)
    {
        this.form=form;
        this.key=key;
        this.mode=mode;
        this.source=source;
        this.spec=spec;
    }

    /**
     * Only the first control with the matching ID is changed. Types are searched in a fixed order
     * (animation, video, image, document, listbox), so an ID found in an earlier type hides one in
     * a later type. A mode other than "1" or "2" finds the control but does nothing.
     */
    @Override
    public void refresh()
    {
        // Parse key field ID to integer
        int keyId=StringUtils.parseIntSafe(key);

        // Search animation control(s)
        for (int i=0; i<form.animationCount; ++i)
        {
            // Stop searching if the field is found
            if (form.animationControls[i].controlId==keyId)
            {
                String val;
                int index;

                // Value is set either as text ("1") or as an index ("2").
                if (mode.equals("1"))    // text
                {
                    val=form.resolveFieldText(source,spec);
                    // An empty resolved text resets the control to index 0 rather than setting an
                    // empty value.
                    if (val.equals(""))
                    {
                        // Reset the control to index 0
                        form.animationControls[i].setIndex(0, true);
                    }
                    else
                    {
                        // Set control to the resolved value
                        form.animationControls[i].setValue(val, true);
                    }
                }
                else if (mode.equals("2"))    // index
                {
                    val=form.resolveFieldLabel(source,spec);
                    index=StringUtils.parseIntSafe(val);
                    // Negative indexes are ignored.
                    if (index>=0) form.animationControls[i].setIndex(index, true);
                }

                return;
            }
        }

        // Search Video control(s)
        for (int i=0; i<form.videoCount; ++i)
        {
            // Stop searching if the field is found
            if (form.videoControls[i].controlId==keyId)
            {
                if (mode.equals("1"))    // text
                {
                    String val =form.resolveFieldText(source,spec);
                    if (val.equals(""))
                    {
                        form.videoControls[i].setIndex(0, true);
                    }
                    else
                    {
                        // Set control to the resolved value
                        form.videoControls[i].setValue(val, true);
                    }
                }
                else if (mode.equals("2"))    // index
                {
                    String val=form.resolveFieldLabel(source,spec);
                    int index=StringUtils.parseIntSafe(val);
                    if (index>=0) form.videoControls[i].setIndex(index, true);
                }

                return;
            }
        }

        // Search image control(s)
        for (int i=0; i<form.imageCount; ++i)
        {
            // Stop searching if the field is found
            if (form.imageControls[i].controlId==keyId)
            {
                int index;

                if (mode.equals("1"))    // text
                {
                    String val=form.resolveFieldText(source,spec);
                    if (val.equals(""))
                    {
                        form.imageControls[i].setIndex(0, true);
                    }
                    else
                    {
                        form.imageControls[i].setValue(val, true);
                    }
                }
                else if (mode.equals("2"))    // index
                {
                    String val=form.resolveFieldLabel(source,spec);
                    index=StringUtils.parseIntSafe(val);
                    if (index>=0) form.imageControls[i].setIndex(index, true);
                }

                return;
            }
        }

        // Search document control(s)
        for (int i=0; i<form.documentCount; ++i)
        {
            // Stop searching if the field is found
            if (form.documentControls[i].controlId==keyId)
            {
                int index;

                if (mode.equals("1"))    // text
                {
                    String val=form.resolveFieldText(source,spec);
                    if (val.equals(""))
                    {
                        form.documentControls[i].setIndex(0, true);
                    }
                    else
                    {
                        form.documentControls[i].setValue(val, true);
                    }
                }
                else if (mode.equals("2"))    // index
                {
                    String val=form.resolveFieldLabel(source,spec);
                    index=StringUtils.parseIntSafe(val);
                    if (index>=0) form.documentControls[i].setIndex(index, true);
                }

                return;
            }
        }

        // Search listboxes
        for (int i=0; i<form.listBoxCount; ++i)
        {
            // Stop searching if the field is found
            if (form.listBoxes[i].controlId==keyId)
            {
                if (mode.equals("1"))    // text
                {
                    // Setting a listbox by text is not supported.
                }
                else if (mode.equals("2"))    // index
                {
                    String val=form.resolveFieldLabel(source,spec);
                    // Listbox indexes given here are 1-based: "1" selects index 0, and "0" gives
                    // -1, which clears the selection.
                    int index=StringUtils.parseIntSafe(val)-1;
                    if (index>=-1)
                    {
                        form.listBoxes[i].selectIndex(index, true, true);
                    }
                }

                return;
            }
        }
    }
}
