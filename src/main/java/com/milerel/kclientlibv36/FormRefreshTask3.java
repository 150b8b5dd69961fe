/*
 * Refresh step that asks the form to draw its background again on every refresh.
 */
package com.milerel.kclientlibv36;

class FormRefreshTask3 implements Refreshable {
   final CMyFormDlg form;

   FormRefreshTask3( CMyFormDlg form ) {
      this.form = form;
   }

   @Override
   public void refresh() {
      form.drawBackground();
   }
}
