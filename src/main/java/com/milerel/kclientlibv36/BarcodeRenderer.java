package com.milerel.kclientlibv36;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;

/**
 * Class with common methods for rendering 1-D barcodes on a Canvas object.
 */
public abstract class BarcodeRenderer {

	/**
	 * Created in configure; drawing is black fill on a white-erased bitmap.
	 */
	Paint paint;
	Canvas canvas;
	Bitmap bitmap;
	int	codeType;
	String text;
	
	/** Height of bars in pixels **/
	int barHeight;
	/** Width of a narrow bar in pixels **/
	int narrowBar;
	/** Width of a wide bar in pixels **/
	int wideBar;
	/** Total width of barcode **/
	int width;
	
	int	quietZoneX;
	int	quietZoneY;
	
	/** 
	 * Creates a bitmap and Canvas to draw a barcode on and determines the width 
	 * of the representation of the text.
	 * 
	 * @param text		The text to represent.
	 * @param barWidth	Width in pixels of a narrow bar in the symbology.
	 * @param barHeight Height of bars in pixels.
	 * @param parent	Parent widget that requested the rendering.
	 * @param holder	Object to receive computed Bitmap. If <tt>parent</tt> argument is null then <tt>holder</tt> must not be null.
	 * @param	quietZoneX	Size of quiet zone at left and right side of barcode.
	 * @param	quietZoneY	Size of quiet zone at top and bottom of bitmap.
	 * @param	bitmapWidth	Optional minimum bitmap width.
	 * @param	bitmapHeight	Optional minimum bitmap height.
	 * @param	weight		Number of symbols to encode, or negative to use the text length.
	 * @param	wrWeight		Ratio of wide bar width to narrow bar width.
	 */
	void configure(String text, double barWidth, double barHeight, 
			BarcodeOptions parent, BitmapHolder holder, int codeType
			, int quietZoneX, int quietZoneY 
			, int bitmapWidth, int bitmapHeight, int weight, double wrWeight)
	{
		// Fields are set first because the symbology branches below may rewrite this.text with
		// padding or start and stop characters.
		this.text = text;
		this.codeType = codeType;
		this.quietZoneX = quietZoneX;
		this.quietZoneY = quietZoneY;
		
		// A negative weight falls back to the text length; it is only read by the case 4 width
		// formula.
		if (weight < 0)
			weight = text.length();

		this.barHeight = (int)barHeight;
		this.narrowBar = (int) barWidth;
		// Truncated to whole pixels, e.g. narrowBar 2 with wrWeight 2.5 gives wideBar 5.
		this.wideBar = (int) (this.narrowBar * wrWeight);
		
		switch (this.codeType) {
		case 0:	// Codabar
			this.width = 0;
			// Codabar needs a start character A to D; A is prepended when the first character is
			// none of these, including on empty text.
			if (!StringUtils.left(this.text, 1).equals("A") && !StringUtils.left(this.text, 1).equals("B")
					&& !StringUtils.left(this.text, 1).equals("C") && !StringUtils.left(this.text, 1).equals("D"))
				this.text = "A" + this.text;
			// The same rule for the stop character, which defaults to B; empty text therefore
			// becomes "AB".
			if (!StringUtils.right(this.text, 1).equals("A") && !StringUtils.right(this.text, 1).equals("B")
					&& !StringUtils.right(this.text, 1).equals("C") && !StringUtils.right(this.text, 1).equals("D"))
				this.text = this.text + "B";
			for (int i=0; i<this.text.length(); i++) {
				switch (this.text.charAt(i)) {
				case 'A':
				case 'B':
				case 'C':
				case 'D':
				case '+':
				case ':':
				case '.':
				case '/':
					// E.g. narrowBar 2 and wideBar 6 give 2*5 + 6*3 = 28 pixels for this
					// character.
					width += narrowBar*5 + wideBar*3;
					break;
				case '-':
				case '$':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					width += narrowBar*6 + wideBar*2;
					// Characters outside both groups add no width.
					break;
				}
			}
			break;
		case 2:	// I2OF5
			// Interleaved 2 of 5 encodes digits in pairs, so odd-length text gets a leading zero,
			// e.g. "123" becomes "0123".
			if (this.text.length() % 2 > 0)
				this.text = "0" + this.text;
			// Start pattern is four narrow elements, then each digit adds three narrow and two
			// wide, then the stop adds two narrow and one wide. With narrow 1 and wide 3 and
			// "0123" this gives 4 + 9*4 + 5 = 45.
			width = narrowBar*4;
			width += (narrowBar*3 + wideBar*2) * this.text.length();
			width += narrowBar*2 + wideBar;
			break;
		case 3:	// Code 39
			width = Code39Drawer.measureWidth(this.text) * (wideBar*3 + narrowBar*7);
			break;
		case 4:
			width = narrowBar * (35 + (11 * weight));
			break;
		case 5:
			// Fixed 95 modules regardless of text.
			width = 95 * narrowBar;
			break;
		case 6:
			width = narrowBar * (1 + 9 * Code93Barcode.measureWidth(this.text));
			break;
		}

		if (parent == null) {
			// Without a parent the bitmap is sized to at least the barcode plus both quiet zones,
			// e.g. width 45 and quietZoneX 10 give 65. Larger requested sizes win.
			int preferredWidth = width + 2 * this.quietZoneX;
			int preferredHeight = (int) (barHeight + 2 * this.quietZoneY);
			bitmapWidth = bitmapWidth > preferredWidth ? bitmapWidth : preferredWidth;
			bitmapHeight = bitmapHeight > preferredHeight ? bitmapHeight : preferredHeight;
			bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			// holder must be non-null on this path or the assignment throws.
			holder.bitmap = bitmap;
		} else {
			// With a parent its existing bitmap is reused and cleared below.
			bitmap = parent.bitmap;
		}
		paint = new Paint();

		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.FILL);
		paint.setStrokeJoin(Join.BEVEL);
		paint.setStrokeCap(Cap.SQUARE);

		canvas = new Canvas(bitmap);
		// Clearing to white happens on every configure, so anything already on a reused parent
		// bitmap is lost.
		bitmap.eraseColor(Color.WHITE);
	}
	
	/**
	 * Returns the calculated width of the barcode image.
	 * 
	 * @return Width in pixels of the barcode.
	 */
	int getWidth() 	{ 	return width;	}

}
