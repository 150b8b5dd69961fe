/*
 * Refresh step that calls the form's drawBackground method on every refresh.
 */
package com.milerel.kclientlibv36;

class FormUpdateTask implements Refreshable {
   final CMyFormDlg form;

   FormUpdateTask( CMyFormDlg form ) {
      this.form = form;
   }

   @Override
   public void refresh() {
      form.drawBackground();
   }
}
