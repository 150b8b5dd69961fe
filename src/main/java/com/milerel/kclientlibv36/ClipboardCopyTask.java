/*
 * Refreshable that puts the given text on the system clipboard through the older text-only
 * ClipboardManager, or reports error 1.1101 to the action's call context when the clipboard
 * service can't be obtained.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * The deprecated android.text.ClipboardManager is used here, hence the suppression.
 */
@SuppressWarnings("deprecation")
class ClipboardCopyTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ClipboardCopyTask(ActionHandler owner,ActionArgs source,String content) {
        this.owner = owner;
        this.source = source;
        this.content = content;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // copy content to clipboard
        ClipboardManager clipManager = null;
        clipManager = (ClipboardManager)owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // No success is reported on either path; without a manager nothing is copied and only the
        // error goes out.
        if (clipManager==null)
            CDadosCarregados.reportError(owner.getCallContext(source),-1,"Error retrieving clipboard manager service!","1.1101",source.logCode);
        else
            clipManager.setText(content);
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ActionHandler owner;

    private final String    content;
    private final ActionArgs source;

}
