/*
 * Copies the text of one label control into a shared holder when refresh runs.
 */
package com.milerel.kclientlibv36;

class TextReaderTask implements Refreshable {
   private final StringHolder holder;
   private final int index;
   final CMyFormDlg form;

   TextReaderTask( CMyFormDlg form, StringHolder holder, int index ) {
      this.form = form;
      this.holder = holder;
      this.index = index;
   }

   @Override
   public void refresh() {
      // Concatenating an empty string turns whatever getText returns into a String.
      holder.value = form.labelControls[index].getText() + "";
   }
}
