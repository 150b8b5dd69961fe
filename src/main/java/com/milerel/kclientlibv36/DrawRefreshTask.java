package com.milerel.kclientlibv36;

/**
 * On refresh, only invalidates the given store; nothing else is drawn.
 */
class DrawRefreshTask implements Refreshable {
   private final ByteStore store;
   final CMyFormDlg form;

   DrawRefreshTask( CMyFormDlg form, ByteStore store ) {
      this.form = form;
      this.store = store;
   }

   @Override
   public void refresh() {
      store.invalidate();
   }
}
