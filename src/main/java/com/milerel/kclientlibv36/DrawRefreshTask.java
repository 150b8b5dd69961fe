/*
 * Refresh step that holds a BarcodeOptions object and calls its invalidate method every time
 * refresh runs.
 */
package com.milerel.kclientlibv36;

class DrawRefreshTask implements Refreshable {
   private final BarcodeOptions store;
   final CMyFormDlg form;

   DrawRefreshTask( CMyFormDlg form, BarcodeOptions store ) {
      this.form = form;
      this.store = store;
   }

   @Override
   public void refresh() {
      store.invalidate();
   }
}
