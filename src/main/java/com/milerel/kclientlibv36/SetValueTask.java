package com.milerel.kclientlibv36;

/**
 * Deferred setValue on one check control. Only the color arrives as text and is parsed at refresh;
 * font style and size are already ints.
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
      form.checkControls[index].setValue(left, top, width, height, StringUtils.parseColor(color), fontStyle, fontSize);
   }
}
