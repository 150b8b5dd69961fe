/*
 * Refreshable that first dismisses the owner's current progress dialog and then, when mode is 1,
 * shows a new blank indeterminate dialog that can't be cancelled.
 */
package com.milerel.kclientlibv36;

import android.app.ProgressDialog;

class ProgressToggleTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ProgressToggleTask(ActionHandler owner,int toggle) {
        this.owner = owner;
        mode = toggle;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }
        // Only 1 shows the dialog; 0, 2 or any other value leaves it hidden.
        if (mode == 1) {
            // display the progress indicator
            owner.progressDialog = ProgressDialog.show(owner.activity,"","",true,false);
        }
        else { // hide the progress indicator
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }
        }
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final int mode;
    final ActionHandler owner;

}
