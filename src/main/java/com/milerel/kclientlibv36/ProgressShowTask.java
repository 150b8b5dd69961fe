/*
 * Refreshable that replaces any progress dialog on the owner with a new indeterminate,
 * non-cancelable one showing the given title and message, kept in the owner's shared
 * progressDialog field.
 */
package com.milerel.kclientlibv36;

import android.app.ProgressDialog;

class ProgressShowTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ProgressShowTask(ActionHandler owner,String title,String message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // dismiss the previous progress indicator, if any
        if (owner.progressDialog != null) {
            // Dismissing first keeps one dialog at a time, none left visible without a reference
            // to it.
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }

        // display the progress indicator
        owner.progressDialog = ProgressDialog.show(owner.activity,title,message,true,false);
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final String   title, message;
    final ActionHandler owner;

}
