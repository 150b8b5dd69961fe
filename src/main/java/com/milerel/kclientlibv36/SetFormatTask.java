/*
 * Holds one oval-drawing request and performs it later, when refresh runs, on the drawing control
 * at the stored index.
 */
package com.milerel.kclientlibv36;

/**
 * Takes the same arguments as SetStyleTask, but refresh draws an oval instead of a rectangle on
 * the drawing control.
 */
class SetFormatTask implements Refreshable {
   private final int index, left, top, width, height;
   private final String foregroundColor, fontSize, backgroundColor;
   private final boolean bold;
   final CMyFormDlg form;

   SetFormatTask( CMyFormDlg form, int index, int left, int top, int width, int height, String foregroundColor, String fontSize, boolean bold,
         String backgroundColor ) {
      this.form = form;
      this.index = index;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      this.foregroundColor = foregroundColor;
      this.fontSize = fontSize;
      this.bold = bold;
      this.backgroundColor = backgroundColor;
   }

   @Override
   public void refresh() {
      // Both colors and the size arrive as text and are parsed only here, when refresh runs; index
      // must be a valid slot in form.drawings at that time, and bold is passed through unchanged.
      form.drawings[index].drawOval(left, top, width, height,
            StringUtils.parseColor(foregroundColor), StringUtils.parseIntSafe(fontSize), bold, StringUtils.parseColor(backgroundColor));
   }
}
