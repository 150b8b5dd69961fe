/*
 * Refreshable that adds a positive and a negative button to a prepared alert dialog builder,
 * labelled from status messages 54 and 52, and shows it; PositiveClickListener and
 * NegativeClickListener write 1 or 0 into the shared IntHolder.
 */
package com.milerel.kclientlibv36;

import android.app.AlertDialog;

class DialogButtonsTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    DialogButtonsTask(ExpressionEvaluator dialog,AlertDialog.Builder alertDialog,IntHolder dialogResult) {
        dialogScreen = dialog;
        builder = alertDialog;
        result = dialogResult;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        builder.setPositiveButton(CDadosCarregados.statusMessages[54], new PositiveClickListener(this,result));
        builder.setNegativeButton(CDadosCarregados.statusMessages[52], new NegativeClickListener(this,result));
        // If the dialog closes without a button tap, the IntHolder is not written and keeps its
        // earlier value.
        builder.show();
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final AlertDialog.Builder builder;
    final ExpressionEvaluator dialogScreen;
    private final IntHolder result;

}
