/*
 * Click listener for the negative button added by DialogButtonsTask; it stores 0 in the shared
 * IntHolder, against the 1 stored by PositiveClickListener.
 */
package com.milerel.kclientlibv36;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    /***********************************************
     *  Constructor
     ***********************************************/

    NegativeClickListener(DialogButtonsTask parent, IntHolder result) {
        this.parent = parent;
        this.result = result;
    }

    /***********************************************
     *  [Listener] On Click Handler
     ***********************************************/

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored; the value is fixed, so a reader only tells yes from no.
        result.value = 0;
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final DialogButtonsTask parent;
    private final IntHolder  result;

}
