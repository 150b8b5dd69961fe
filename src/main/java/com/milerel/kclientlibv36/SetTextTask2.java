package com.milerel.kclientlibv36;

/**
 * Deferred text drawn in a rectangle of one drawing control. The constructor takes the text before
 * the bounds.
 */
class SetTextTask2 implements Refreshable {
   private final int index, left, top, width, height;
   private final String text;
   final CMyFormDlg form;

   SetTextTask2( CMyFormDlg form, int index, String text, int left, int top, int width, int height ) {
      this.form = form;
      this.index = index;
      this.text = text;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
   }

   @Override
   public void refresh() {
      form.drawings[index].drawText(text, left, top, width, height);
   }
}
