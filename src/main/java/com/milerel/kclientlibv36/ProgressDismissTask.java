/*
 * Refreshable that dismisses the owner's progress dialog if one is showing and clears the shared
 * reference that ProgressShowTask and ProgressToggleTask also use.
 */
package com.milerel.kclientlibv36;

class ProgressDismissTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ProgressDismissTask(ActionHandler owner) {
        this.owner = owner;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // hide the progress indicator
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            // Clearing the reference makes a second dismiss a no-op and lets a later show start
            // from null.
            owner.progressDialog = null;
        }
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ActionHandler owner;

}
