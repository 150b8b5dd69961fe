/*
 * Refreshable that evaluates the action's argument in its scope and shows the soft keyboard for
 * the focused view when it equals 1, hiding it for any other value; success, or error 1.767 with
 * the exception text, is reported to the action's call context.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SoftKeyboardTask implements Refreshable {

    /***********************************************
     * Constructor
     ***********************************************/

    SoftKeyboardTask(ActionHandler owner,ActionArgs args) {
        this.owner = owner;
        source = args;
    }

    /***********************************************
     * [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // retrieve the API function arguments
        String strVal = owner.getArgument(source);

        // parse the flag value to toggle the visibility
        int showVal = StringUtils.parseIntSafe(owner.evaluate(strVal,owner.getScope(source)));

        // hide or show the software based keyboard
        InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view getCurrentFocus() returns null, so the hide path throws
        // NullPointerException; that, and a missing input service, ends in the catch below instead
        // of crashing.
        try {
            if (showVal == 1)
                imm.showSoftInput(owner.activity.getCurrentFocus(),0);
            else
                imm.hideSoftInputFromWindow(owner.activity.getCurrentFocus().getWindowToken(),0);
        }
        catch (Exception e) {
            // The message says showing or hiding according to the value that was evaluated.
            CDadosCarregados.reportError(owner.getCallContext(source),-1,"Error " + ((showVal == 1) ? "showing" : "hidding") + " the software based input panel!\r\n" + e.getMessage(),"1.767",source.logCode);
            return;
        }
        CDadosCarregados.reportSuccess(owner.getCallContext(source));
    }

    /***********************************************
     * Fields
     ***********************************************/

    private final ActionArgs source;
    final ActionHandler owner;

}
