/*
 * Forwards a long press on the attached view to a fresh ActionHandler, which dispatches event X18
 * for the form's id, built the same way as the click listener.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;

// Long-click listener that fires the form's "X18" event
class ButtonLongClickListener2 implements View.OnLongClickListener {
   final CMyFormDlg form;

   ButtonLongClickListener2( CMyFormDlg form ) {
      this.form = form;
   }

   @Override
   public boolean onLongClick( View v ) {

      ActionHandler actionHandler;
      actionHandler = new ActionHandler( new Handler(  ) , form);
      actionHandler.dispatch( form.formId, -2, "X18" );
      // Returning true consumes the long press, so Android does not also fire a click.
      return true;
   }
}
