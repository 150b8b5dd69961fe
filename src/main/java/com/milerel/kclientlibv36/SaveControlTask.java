package com.milerel.kclientlibv36;

/**
 * Draws an image on one drawing control and returns its result through holder. The caller should
 * read holder.value only after refresh has run.
 */
class SaveControlTask implements Refreshable {
   private final int index, left, top, width, height, style, align;
   private final String sizeText, fontName, colorText;
   private final StringHolder holder;
   final CMyFormDlg form;

   SaveControlTask( CMyFormDlg form, StringHolder holder, int index, int left, int top, int width, int height, String sizeText,
         String fontName, int style, int align, String colorText ) {
      this.form = form;
      this.holder = holder;
      this.index = index;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      this.sizeText = sizeText;
      this.fontName = fontName;
      this.style = style;
      this.align = align;
      this.colorText = colorText;
   }

   @Override
   public void refresh() {
      // Size and color arrive as text and are parsed here. Font name, style and align pass through
      // unchanged.
      holder.value = form.drawings[index].drawImage(left, top, width, height, StringUtils.parseIntSafe(sizeText), fontName, style, align,
            StringUtils.parseColor(colorText));
   }
}
