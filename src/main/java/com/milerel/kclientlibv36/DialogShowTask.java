/*
 * Runnable that shows a dialog from an already configured builder; each run creates and shows a
 * new dialog, and the owner reference is stored but not read here.
 */
package com.milerel.kclientlibv36;

import android.app.AlertDialog;

class DialogShowTask implements Runnable {

    /***********************************************
     *  Constructor
     ***********************************************/

    DialogShowTask(ActionHandler owner,AlertDialog.Builder builder) {
        this.owner = owner;
        this.builder = builder;
    }

    /***********************************************
     *  [Listener] Runnable Handler
     ***********************************************/

    @Override
    public void run() {
        builder.show();
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final AlertDialog.Builder  builder;
    final ActionHandler owner;

}
