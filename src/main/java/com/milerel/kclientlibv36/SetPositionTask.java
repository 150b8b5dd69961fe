package com.milerel.kclientlibv36;

/**
 * Deferred clear of a rectangle of one drawing control. The index must be a valid slot in
 * form.drawings when refresh runs.
 */
class SetPositionTask implements Refreshable {
   private final int index, left, top, width, height;
   final CMyFormDlg form;

   SetPositionTask( CMyFormDlg form, int index, int left, int top, int width, int height ) {
      this.form = form;
      this.index = index;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
   }

   @Override
   public void refresh() {
      form.drawings[index].clearRect(left, top, width, height);
   }
}
