/*
 * Absolute-position container that stores each touch event it sees in shared state before default
 * interception runs.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

class PageLayoutBuilder extends AbsoluteLayout {
   final CMyFormDlg form;

   PageLayoutBuilder( CMyFormDlg form, Context context ) {
      super( context );
      this.form = form;
   }

   @Override
   public boolean onInterceptTouchEvent( MotionEvent ev ) {
      CDadosCarregados.lastMotionEvent = ev;
      // Returning the default result means the stored event never changes which view handles the
      // touch.
      return super.onInterceptTouchEvent( ev );
   }
}
