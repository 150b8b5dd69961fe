/*
 * Refreshable that reads the clipboard text and stores it in the script variable whose name is the
 * action's argument, in the action's scope; a missing clipboard service is reported as error
 * 1.1108.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.text.ClipboardManager;

@SuppressWarnings("deprecation")
class ClipboardPasteTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ClipboardPasteTask(ActionHandler owner, ActionArgs args) {
        this.owner = owner;
        source = args;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // retrieve the variable name
        String varName = owner.getArgument(source);

        // paste clipboard content into variable
        ClipboardManager clipManager = (ClipboardManager)owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String clipContent;
        // Nothing is written to the variable when the service is missing, so it keeps its old
        // value.
        if (clipManager==null)
            CDadosCarregados.reportError(owner.getCallContext(source),-1,"Error retrieving clipboard manager service!","1.1108",source.logCode);
        else {
            CharSequence clipText = clipManager.getText();
            // A clipboard with no text stores an empty string rather than null.
            clipContent = clipText != null ? clipText.toString() : "";
            owner.activity.setValue(varName,clipContent,true,true,owner.getScope(source));
        }
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ActionHandler owner;
    private final ActionArgs source;

}
