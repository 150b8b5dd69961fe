/*
 * Refresh step that calls the form's drawBackground method on every refresh.
 */
package com.milerel.kclientlibv36;

class FormResetTask implements Refreshable {
   final CMyFormDlg form;

   FormResetTask( CMyFormDlg form ) {
      this.form = form;
   }

   @Override
   public void refresh() {
      form.drawBackground();
   }
}
