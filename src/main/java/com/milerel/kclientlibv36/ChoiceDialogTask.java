/*
 * Refreshable that builds and shows a cancelable list dialog on the owner's activity from the
 * given labels; a pick or a cancel is written into the scope of the same ActionArgs by
 * ChoiceItemClickListener or ChoiceCancelListener.
 */
package com.milerel.kclientlibv36;

import android.app.AlertDialog;

class ChoiceDialogTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ChoiceDialogTask(ActionHandler owner,CharSequence[] btnDescrArray,ActionArgs source) {
        this.owner = owner;
        this.items = btnDescrArray;
        this.source = source;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // build the selection list dialog
        AlertDialog.Builder selectRecord = new AlertDialog.Builder(owner.activity);
        selectRecord.setItems(items, new ChoiceItemClickListener(this,source));

        final AlertDialog alertDialog = selectRecord.create();
        // Cancelable, so the back key closes the dialog and fires the cancel listener, which
        // stores 0 instead of leaving the previous tail value.
        alertDialog.setCancelable(true);
        alertDialog.setOnCancelListener(new ChoiceCancelListener(this,source));
        alertDialog.show();
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final CharSequence[] items;
    final ActionHandler owner;
    private final ActionArgs source;

}
