package com.milerel.kclientlibv36;

/**
 * Deferred rectangle drawn on one drawing control. Colors and pen width are kept as text and
 * parsed only when refresh runs.
 */
class SetStyleTask implements Refreshable {
   private final int index, left, top, width, height;
   private final String foregroundColor, fontSize, backgroundColor;
   private final boolean bold;
   final CMyFormDlg form;

   SetStyleTask( CMyFormDlg form, int index, int left, int top, int width, int height, String foregroundColor, String fontSize, boolean bold,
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
      // Both colors go through the same parseColor call. The bold flag passes through unchanged.
      form.drawings[index].drawRect(left, top, width, height,
            StringUtils.parseColor(foregroundColor), StringUtils.parseIntSafe(fontSize), bold, StringUtils.parseColor(backgroundColor));
   }
}
