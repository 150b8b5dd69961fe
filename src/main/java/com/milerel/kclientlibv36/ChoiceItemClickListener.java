/*
 * Click listener for the choice dialog that stores the picked item as a 1-based number in the tail
 * holder of the action's scope.
 */
package com.milerel.kclientlibv36;

import android.content.DialogInterface;

class ChoiceItemClickListener implements DialogInterface.OnClickListener {

    /***********************************************
     *  Constructor
     ***********************************************/

    ChoiceItemClickListener(ChoiceDialogTask owner,ActionArgs source) {
        this.owner = owner;
        this.source = source;
    }

    /***********************************************
     *  [Listener] On-Click Handler
     ***********************************************/

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: tapping the third item gives which 2, so 3 is stored; 0 stays reserved for a
        // cancel.
        owner.owner.getScope(source).tail.value = which + 1;
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ChoiceDialogTask owner;
    private final ActionArgs source;

}
