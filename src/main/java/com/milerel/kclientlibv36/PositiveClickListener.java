/*
 * Click listener for the positive button added by DialogButtonsTask; it stores 1 in the shared
 * IntHolder, against the 0 stored by NegativeClickListener.
 */
package com.milerel.kclientlibv36;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

    /***********************************************
     *  Constructor
     ***********************************************/

    PositiveClickListener(DialogButtonsTask parent, IntHolder result) {
        this.parent = parent;
        this.result = result;
    }

    /***********************************************
     *  [Listener] On Click Handler
     ***********************************************/

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored; the value is fixed, so a reader only tells yes from no.
        result.value = 1;
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final DialogButtonsTask parent;
    private final IntHolder result;

}
