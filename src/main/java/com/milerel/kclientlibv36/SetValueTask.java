package com.milerel.kclientlibv36;

/**
 * Deferred line drawn on one drawing control. Only the color arrives as text and is parsed at
 * refresh; pen width and style are already ints.
 */
class SetValueTask implements Refreshable {
   private final int index, left, top, width, height, fontStyle, fontSize;
   private final String color;
   final CMyFormDlg form;

   SetValueTask( CMyFormDlg form, int index, int left, int top, int width, int height, String color, int fontStyle, int fontSize ) {
      this.form = form;
      this.index = index;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      this.color = color;
      this.fontStyle = fontStyle;
      this.fontSize = fontSize;
   }

   @Override
   public void refresh() {
      form.drawings[index].drawLine(left, top, width, height, StringUtils.parseColor(color), fontStyle, fontSize);
   }
}
