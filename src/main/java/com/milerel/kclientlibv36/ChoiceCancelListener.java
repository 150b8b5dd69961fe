/*
 * Cancel listener for the choice dialog: when the dialog is closed without a pick, it writes 0
 * into the tail holder of the scope tied to the action's arguments, the same slot
 * ChoiceItemClickListener fills.
 */
package com.milerel.kclientlibv36;

import android.content.DialogInterface;

class ChoiceCancelListener implements DialogInterface.OnCancelListener {

    /***********************************************
     *  Constructor
     ***********************************************/

    ChoiceCancelListener(ChoiceDialogTask owner,ActionArgs source) {
        this.owner = owner;
        this.source = source;
    }

    /***********************************************
     *  [Listener] On-Cancel Handler
     ***********************************************/

    @Override
    public void onCancel(DialogInterface dialog) {
        // 0 can only mean no choice, because picked items are stored as which + 1.
        owner.owner.getScope(source).tail.value = 0;
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ChoiceDialogTask owner;
    private final ActionArgs source;

}
