/*
 * Forwards a tap on the attached view to a fresh ActionHandler, which dispatches event X1 for the
 * form's id with -2 as the second argument.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

// Click listener that fires the form's "X1" event
class ButtonClickListener2 implements View.OnClickListener {
   final CMyFormDlg form;

   ButtonClickListener2( CMyFormDlg form ) {
      this.form = form;
   }

   @Override
   public void onClick( View v ) {
      ActionHandler actionHandler;
      // The Handler binds to the looper of the thread running onClick, which is the UI thread for
      // view callbacks.
      actionHandler = new ActionHandler( new Handler(  ) , form);
      actionHandler.dispatch( form.formId, -2, "X1" );
   }
}
