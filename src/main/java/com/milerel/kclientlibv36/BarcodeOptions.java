/*
 * A drawable image view that keeps an offscreen bitmap as its picture. Finger strokes and the
 * public draw calls for text, lines, rectangles, ovals and image files all paint into that bitmap
 * through one shared stroke Paint, and onDraw copies the bitmap to the screen with the unfinished
 * stroke on top. Each touch is first reported to the owning form as an X10, X11 or X12 action
 * through ActionHandler, and only then, when drawing is on, turned into a smoothed path. Each draw
 * helper snapshots the stroke paint and restores it afterwards, so the pen set by setPenColor and
 * setPenWidth survives. The bitmap only exists after onSizeChanged, so drawing, clearing and
 * saving need the view to have been laid out first.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BarcodeOptions extends ImageView {
    CacheSlot[] slots;
    String fontName;
    /**
     * When false, touches are still reported to the form but no stroke is drawn.
     */
    boolean drawing;
    /**
     * Set true when a finger stroke is committed to the bitmap and false again by clearBitmap.
     */
    boolean hasDrawn;
    String hint;
    String label;
    int questionId;
    boolean border;
    /**
     * Starts true and is cleared whenever a colour other than opaque black or white is used;
     * saveImage passes it on when writing a BMP.
     */
    boolean monochrome;
    /**
     * Backing store for everything drawn; canvas paints into it and onDraw copies it to the
     * screen.
     */
    Bitmap bitmap;
    Canvas canvas;
    /**
     * Compared with form.currentIndex in setVisible; 0 means the view belongs on every page.
     */
    int itemIndex;
    private Paint paint;
    private float lastX;
    private float lastY;
    private Path path;
    private Paint strokePaint;
    private Paint savedPaint;
    private int drawWidth;
    private int drawHeight;
    /**
     * drawText centres for 2, right-aligns for 3 and left-aligns for any other value.
     */
    int alignment;
    private int marginX;
    private int marginY;
    Paint borderPaint = new Paint();
    /**
     * Draw offset for the bitmap in onDraw; it is reset after each frame, so a value set here
     * applies to one frame only.
     */
    private int bitmapX;
    private int bitmapY;
    boolean onDownEnabled;
    boolean onMoveEnabled;
    boolean onUpEnabled;
    int textColor;
    private int backColor;
    CMyFormDlg form;
    int fontSize;
    int fontStyle;
    boolean visible;

    /**
     * Defaults: drawing and border on, black text on a white background, all three touch events
     * reported, left text alignment.
     */
    public BarcodeOptions(Context context) {
        super(context);
        this.fontSize = 0;
        this.fontStyle = 0;
        this.alignment = 1;
        this.visible = true;
        this.drawing = true;
        this.hasDrawn = false;
        this.hint = "";
        this.border = true;
        this.monochrome = true;
        this.onDownEnabled = true;
        this.onMoveEnabled = true;
        this.onUpEnabled = true;
        this.textColor = Color.rgb(0, 0, 0);
        this.backColor = Color.rgb(255, 255, 255);
        this.initialize();
    }

    /**
     * The stroke paint starts as an opaque black, round-jointed stroke, and the view paint is
     * created with the anti-alias flag; only the style of borderPaint is set, so the border uses
     * that paint's default colour.
     */
    void initialize() {
        this.path = new Path();
        this.paint = new Paint(1);
        this.strokePaint = new Paint();
        this.savedPaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setColor(-16777216);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.drawHeight = 0;
        this.drawWidth = 0;
        this.marginX = 0;
        this.marginY = 0;
        this.bitmapX = 0;
        this.bitmapY = 0;
        this.itemIndex = 0;
        this.slots = new CacheSlot[2];
        this.slots[0] = new CacheSlot();
        this.slots[1] = new CacheSlot();
        this.label = "";
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    private void resetOffset() {
        this.bitmapX = 0;
        this.bitmapY = 0;
    }

    private int getDrawWidth() {
        return this.drawWidth;
    }

    private int getDrawHeight() {
        return this.drawHeight;
    }

    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.backColor = color;
    }

    /**
     * The new bitmap is filled with backColor and the old picture is stretched into it, so a
     * resize scales what was drawn instead of cropping it; for example content on a 200x100 view
     * is doubled horizontally when the view becomes 400x100.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap oldBmp = this.bitmap;
        this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);
        this.clearBitmap();
        // drawImage clamps its target boxes against these sizes.
        this.drawWidth = w;
        this.drawHeight = h;
        if (oldBmp != null) {
            this.canvas.drawBitmap(oldBmp, new Rect(0, 0, oldBmp.getWidth(), oldBmp.getHeight()), new Rect(0, 0, w, h), CDadosCarregados.bitmapPaint);
        }
    }

    /**
     * The bitmap is drawn first, then the stroke still being drawn, which lives only in path until
     * the finger lifts, then a border inset by one pixel so its right and bottom edges stay inside
     * the view.
     */
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(this.bitmap, this.bitmapX, this.bitmapY, this.paint);
        canvas.drawPath(this.path, this.strokePaint);
        if (this.border) {
            canvas.drawRect(0.0F, 0.0F, this.getWidth() - 1, this.getHeight() - 1, this.borderPaint);
        }
        this.resetOffset();
        canvas.restore();
    }

    private void startStroke(float x, float y) {
        this.path.reset();
        this.path.moveTo(x, y);
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * A segment is added only once the finger has moved at least 4 pixels on either axis; smaller
     * moves are ignored without updating the last point, so they build up until the threshold is
     * crossed. The last point becomes the control point and the midpoint the end, giving a smooth
     * curve: from (10,10) to (20,10) the curve ends at (15,10).
     */
    private void extendStroke(float x, float y) {
        float dx = Math.abs(x - this.lastX);
        float dy = Math.abs(y - this.lastY);
        if (dx >= 4.0F || dy >= 4.0F) {
            this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0F, (this.lastY + y) / 2.0F);
            this.lastX = x;
            this.lastY = y;
        }
    }

    /**
     * Closes the curve at the last accepted point, commits it to the bitmap and empties path so
     * onDraw no longer paints it on top.
     */
    private void endStroke() {
        this.path.lineTo(this.lastX, this.lastY);
        this.canvas.drawPath(this.path, this.strokePaint);
        this.path.reset();
    }

    /**
     * Action 0 is down, 2 is move and 1 is up. Each event is reported to the form through a new
     * ActionHandler before any drawing; a move is not reported while form.running is set.
     * Returning true keeps the rest of the gesture coming to this view.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case 0: {
                if (!this.onDownEnabled) break;
                ActionHandler es = new ActionHandler(new Handler(), this.form);
                es.dispatch(this.form.formId, this.questionId, "X10");
                break;
            }
            case 2: {
                if (!this.onMoveEnabled || this.form.running) break;
                ActionHandler es = new ActionHandler(new Handler(), this.form);
                es.dispatch(this.form.formId, this.questionId, "X11");
                break;
            }
            case 1: {
                if (!this.onUpEnabled) break;
                ActionHandler es = new ActionHandler(new Handler(), this.form);
                es.dispatch(this.form.formId, this.questionId, "X12");
            }
        }
        if (!this.drawing) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // Down starts a new path, move extends it and up commits it; invalidate after each step
        // redraws the stroke in progress.
        switch (event.getAction()) {
            case 0:
                this.startStroke(x, y);
                this.invalidate();
                break;
            case 1:
                this.endStroke();
                this.hasDrawn = true;
                this.invalidate();
                break;
            case 2:
                this.extendStroke(x, y);
                this.invalidate();
        }
        return true;
    }

    /**
     * Only later drawing is affected by the colour: the whole bitmap is filled with the current
     * backColor.
     */
    public void clearBitmap() {
        this.bitmap.eraseColor(this.backColor);
        this.invalidate();
        this.hasDrawn = false;
        System.gc();
    }

    /**
     * A width or height of 0 means the full view size; the area is filled and outlined in
     * backColor with a pen of width 1.
     */
    public void clearRect(int left, int top, int width, int height) {
        this.drawRect(left, top, width == 0 ? this.getWidth() : width, height == 0 ? this.getHeight() : height, this.backColor, 1, true, this.backColor);
    }

    /**
     * fileType 1 writes a BMP through StringUtils.saveBmp, 2 a JPEG at quality 100, 4 through
     * StringUtils.savePcx and 5 a PNG; any other value writes nothing. An out-of-memory error is
     * turned into a checked Exception, and I/O errors pass through unchanged.
     */
    public void saveImage(String filename, int fileType) throws Exception {
        try {
            File file = new File(filename);
            switch (fileType) {
                case 1: {
                    StringUtils.saveBmp(this.bitmap, filename, this.monochrome, false);
                    break;
                }
                case 2: {
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    ostream.flush();
                    ostream.close();
                    break;
                }
                case 4: {
                    StringUtils.savePcx(this.bitmap, filename);
                    break;
                }
                case 5: {
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    ostream.flush();
                    ostream.close();
                    break;
                }
            }
        } catch (OutOfMemoryError ex) {
            throw new Exception("Out of memrory!\r\n" + ex.getMessage());
        }
    }

    /**
     * Black and white leave monochrome as it is; any other colour clears it, and nothing here sets
     * it back.
     */
    public void setPenColor(int color) {
        this.strokePaint.setColor(color);
        if (!(color == -16777216 || color == -1)) {
            this.monochrome = false;
        }
    }

    public void setPenWidth(int width) {
        this.strokePaint.setStrokeWidth((float) width);
    }

    /**
     * Typeface and scaled text size go onto strokePaint, the paint drawText uses, so a font set
     * here also stays on the finger-stroke paint.
     */
    public void setFont(String fontName, int fontSize, int fontStyle, int alignment, int color) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.alignment = alignment;
        this.textColor = color;
        if (!(color == -16777216 || color == -1)) {
            this.monochrome = false;
        }
        this.strokePaint.setTypeface(StringUtils.createTypeface(fontName, fontStyle));
        this.strokePaint.setTextSize((float) CDadosCarregados.scaleFontSize(fontSize));
    }

    /**
     * Returns an empty string on success and an error message otherwise. resizeType 2 stretches
     * the image into the box, 3 fits it keeping its aspect ratio and centres it, and any other
     * value draws it unscaled, cropped to the box. The first decode reads only the image size into
     * options.outWidth and outHeight, without loading pixels.
     */
    public String drawImage(int left, int top, int width, int height, int resizeType, String filename, int transTypeUnused, int transparency, int transColor) {
        Bitmap bmpLoaded;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        this.monochrome = false;
        try {
            BitmapFactory.decodeStream(new FileInputStream(filename), null, options);
        } catch (Exception ex) {
            return "Unable to load file!\r\n" + ex.getMessage();
        }
        // A width or height of 0 means the box reaches the right or bottom edge of the view.
        int loadWidth = width == 0 ? this.drawWidth - left : width;
        int loadHeight = height == 0 ? this.drawHeight - top : height;
        label_names:
        {
            try {
                if (resizeType == 2 || resizeType == 3) {
                    if (loadWidth > this.drawWidth - left) {
                        loadWidth = this.drawWidth - left;
                    }
                    if (loadHeight > this.drawHeight - top) {
                        loadHeight = this.drawHeight - top;
                    }
                }
                // In the unscaled mode only the top-left part that can be shown is needed, so
                // files whose name ends in PNG or JPG are decoded as just that region, at most the
                // image size; other files are decoded whole.
                if (resizeType != 2 && resizeType != 3) {
                    boolean isUnusual = false;
                    String ext = filename.toUpperCase();
                    if (StringUtils.right(ext, 3).equals("PNG") || StringUtils.right(ext, 3).equals("JPG") || StringUtils.right(ext, 3).equals("JPEG")) {
                        isUnusual = true;
                    }
                    if (isUnusual) {
                        try {
                            int oWidth = loadWidth > options.outWidth ? options.outWidth : loadWidth;
                            int oHeight = loadHeight > options.outHeight ? options.outHeight : loadHeight;
                            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(filename, false);
                            bmpLoaded = decoder.decodeRegion(new Rect(0, 0, oWidth, oHeight), null);
                        } catch (IOException ex) {
                            return "Unable to load file!\r\n" + ex.getMessage();
                        }
                    } else {
                        try {
                            bmpLoaded = BitmapFactory.decodeStream(new FileInputStream(filename));
                        } catch (Exception ex) {
                            return "Unable to load file!\r\n" + ex.getMessage();
                        }
                    }
                } else if (loadWidth <= options.outWidth && loadHeight <= options.outHeight) {
                    // The box is no larger than the image here, so the image is subsampled by the
                    // smaller of the two rounded ratios. For a 1000x600 image and a 250x200 box
                    // the ratios are 4 and 3, giving 3, which the decoder rounds down to a power
                    // of two, 2, yielding 500x300.
                    int scaleHeight = Math.round((float) options.outHeight / (float) loadHeight);
                    int scaleWidth = Math.round((float) options.outWidth / (float) loadWidth);
                    int scaleFactor = scaleHeight >= scaleWidth ? scaleWidth : scaleHeight;
                    BitmapFactory.Options thumbOpt = new BitmapFactory.Options();
                    thumbOpt.inSampleSize = scaleFactor;
                    try {
                        bmpLoaded = BitmapFactory.decodeStream(new FileInputStream(filename), null, thumbOpt);
                    } catch (Exception ex) {
                        return "Unable to load file!\r\n" + ex.getMessage();
                    }
                } else {
                    try {
                        bmpLoaded = BitmapFactory.decodeStream(new FileInputStream(filename));
                    } catch (Exception ex) {
                        return "Unable to load file!\r\n" + ex.getMessage();
                    }
                }
                if (bmpLoaded == null) {
                    return "Unable to load file!\r\n" + filename;
                }
                // transparency 4 keys out the caller's transColor, 2 keys out the colour of the
                // top-left pixel made opaque, 3 skips pixel processing, and any other value only
                // makes every pixel opaque.
                int transparentColor = transColor;
                if (transparency != 4) {
                    if (transparency == 2) {
                        transparentColor = bmpLoaded.getPixel(0, 0) | Color.argb(255, 0, 0, 0);
                    } else {
                        transparentColor = 0;
                    }
                }
                if (transparency != 3) {
                    if (!bmpLoaded.isMutable()) {
                        bmpLoaded = bmpLoaded.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    int[] allPixels = new int[bmpLoaded.getWidth() * bmpLoaded.getHeight()];
                    bmpLoaded.getPixels(allPixels, 0, bmpLoaded.getWidth(), 0, 0, bmpLoaded.getWidth(), bmpLoaded.getHeight());
                    int opaqueColor = Color.argb(255, 0, 0, 0);
                    int transparentMask = Color.argb(0, 255, 255, 255);
                    // Make every pixel opaque, then clear the alpha of pixels matching the transparent colour
                    for (int i = 0; i < allPixels.length; ++i) {
                        // Pixels are forced to full alpha before the comparison, so a transColor
                        // without full alpha never matches; the mask keeps the RGB bits and zeroes
                        // the alpha.
                        allPixels[i] = allPixels[i] | opaqueColor;
                        if ((transparency != 4 && transparency != 2) || allPixels[i] != transparentColor) continue;
                        allPixels[i] = allPixels[i] & transparentMask;
                    }
                    // The processed pixels are written into a fresh ARGB_8888 bitmap.
                    bmpLoaded = Bitmap.createBitmap(bmpLoaded.getWidth(), bmpLoaded.getHeight(), Bitmap.Config.ARGB_8888);
                    bmpLoaded.setPixels(allPixels, 0, bmpLoaded.getWidth(), 0, 0, bmpLoaded.getWidth(), bmpLoaded.getHeight());
                }
                // Taken from the original arguments, before the unscaled branch replaces zero
                // sizes with the image size.
                int underlayWidth = width == 0 ? this.drawWidth - left : width;
                int underlayHeight = height == 0 ? this.drawHeight - top : height;
                if (resizeType != 2) {
                    if (resizeType != 3) {
                        // Zero sizes take the image's own size, then are cropped to the view;
                        // source and destination are the same size, so pixels are copied one to
                        // one.
                        if (width == 0) {
                            width = bmpLoaded.getWidth();
                        }
                        if (height == 0) {
                            height = bmpLoaded.getHeight();
                        }
                        if (width > this.drawWidth - left) {
                            width = this.drawWidth - left;
                        }
                        if (height > this.drawHeight - top) {
                            height = this.drawHeight - top;
                        }
                        this.canvas.drawBitmap(bmpLoaded, new Rect(0, 0, width, height), new Rect(left, top, width + left, height + top), CDadosCarregados.bitmapPaint);
                        break label_names;
                    }
                    // Scale to fit the target box keeping the aspect ratio, centred
                    int targetLeft = left;
                    int targetTop = top;
                    int targetWidth = underlayWidth;
                    int targetHeight = underlayHeight;
                    // The box is first clamped to the view, shrinking the other side in
                    // proportion: a 400-wide box at left 100 in a 300-wide view gets ratio
                    // 1-(400-200)/400 = 0.5, so width 200 and half the height.
                    if (targetWidth > this.drawWidth - left) {
                        double ratio = 1.0 - (double) (targetWidth - (this.drawWidth - left)) / (double) targetWidth;
                        targetWidth = this.drawWidth - left;
                        targetHeight = (int) ((double) targetHeight * ratio);
                    }
                    if (targetHeight > this.drawHeight - top) {
                        double ratio = 1.0 - (double) (targetHeight - (this.drawHeight - top)) / (double) targetHeight;
                        targetHeight = this.drawHeight - top;
                        targetWidth = (int) ((double) targetWidth * ratio);
                    }
                    // When both sides must shrink, the side needing the larger reduction sets the
                    // scale. A 800x400 image in a 200x200 box has xRatio 0.75 and yRatio 0.5, so
                    // it is scaled by 0.25 to 200x100 and moved down (200-100)/2 = 50.
                    if (targetWidth < bmpLoaded.getWidth() && targetHeight < bmpLoaded.getHeight()) {
                        double xRatio = (double) (bmpLoaded.getWidth() - targetWidth) / (double) bmpLoaded.getWidth();
                        double yRatio = (double) (bmpLoaded.getHeight() - targetHeight) / (double) bmpLoaded.getHeight();
                        if (xRatio >= yRatio) {
                            double actualRatio = 1.0 - xRatio;
                            int newHeight = (int) ((double) bmpLoaded.getHeight() * actualRatio);
                            newHeight = targetHeight - newHeight;
                            targetHeight = (int) ((double) bmpLoaded.getHeight() * actualRatio);
                            targetTop += (int) Math.abs(newHeight / 2);
                        } else {
                            double actualRatio = 1.0 - yRatio;
                            int newWidth = (int) ((double) bmpLoaded.getWidth() * actualRatio);
                            newWidth = targetWidth - newWidth;
                            targetWidth = (int) ((double) bmpLoaded.getWidth() * actualRatio);
                            targetLeft += (int) Math.abs(newWidth / 2);
                        }
                    } else if (targetWidth < bmpLoaded.getWidth()) {
                        double ratio = 1.0 - (double) (bmpLoaded.getWidth() - targetWidth) / (double) bmpLoaded.getWidth();
                        int newHeight = targetHeight - (int) ((double) bmpLoaded.getHeight() * ratio);
                        targetHeight = (int) ((double) bmpLoaded.getHeight() * ratio);
                        targetTop += (int) Math.abs(newHeight / 2);
                    } else if (targetHeight < bmpLoaded.getHeight()) {
                        double ratio = 1.0 - (double) (bmpLoaded.getHeight() - targetHeight) / (double) bmpLoaded.getHeight();
                        int newWidth = targetWidth - (int) ((double) bmpLoaded.getWidth() * ratio);
                        targetWidth = (int) ((double) bmpLoaded.getWidth() * ratio);
                        targetLeft += (int) Math.abs(newWidth / 2);
                    } else {
                        double xRatio = (double) (targetWidth - bmpLoaded.getWidth()) / (double) bmpLoaded.getWidth();
                        double yRatio = (double) (targetHeight - bmpLoaded.getHeight()) / (double) bmpLoaded.getHeight();
                        if (xRatio >= yRatio) {
                            double actualRatio = 1.0 + yRatio;
                            int newWidth = (int) ((double) bmpLoaded.getWidth() * actualRatio);
                            targetLeft += (int) Math.abs((newWidth - targetWidth) / 2);
                            targetWidth = newWidth;
                        } else {
                            double actualRatio = 1.0 + xRatio;
                            int newHeight = (int) ((double) bmpLoaded.getHeight() * actualRatio);
                            newHeight -= targetHeight;
                            targetHeight = (int) ((double) bmpLoaded.getHeight() * actualRatio);
                            targetTop += (int) Math.abs(newHeight / 2);
                        }
                    }
                    // A null source rectangle scales the whole image into the computed target.
                    this.canvas.drawBitmap(bmpLoaded, null, new Rect(targetLeft, targetTop, targetWidth + targetLeft, targetHeight + targetTop), CDadosCarregados.bitmapPaint);
                    break label_names;
                }
                // Stretch mode: the whole image fills the box clamped to the view, with no regard
                // for aspect ratio.
                int targetWidth = underlayWidth;
                int targetHeight = underlayHeight;
                if (targetWidth > this.drawWidth - left) {
                    targetWidth = this.drawWidth - left;
                }
                if (targetHeight > this.drawHeight - top) {
                    targetHeight = this.drawHeight - top;
                }
                this.canvas.drawBitmap(bmpLoaded, null, new Rect(left, top, targetWidth + left, targetHeight + top), CDadosCarregados.bitmapPaint);
            } catch (OutOfMemoryError ex) {
                return "Out of memory!\r\n" + ex.getMessage();
            }
        }
        // The labelled breaks jump here, so every successful branch is redrawn once.
        this.invalidate();
        return "";
    }

    /**
     * Only colour, stroke width, style and path effect are captured; typeface, text size and text
     * alignment are not restored.
     */
    private void saveStrokePaint() {
        this.savedPaint.setColor(this.strokePaint.getColor());
        this.savedPaint.setStrokeWidth(this.strokePaint.getStrokeWidth());
        this.savedPaint.setStyle(this.strokePaint.getStyle());
        this.savedPaint.setPathEffect(this.strokePaint.getPathEffect());
    }

    private void restoreStrokePaint() {
        this.strokePaint.setColor(this.savedPaint.getColor());
        this.strokePaint.setStrokeWidth(this.savedPaint.getStrokeWidth());
        this.strokePaint.setStyle(this.savedPaint.getStyle());
        this.strokePaint.setPathEffect(this.savedPaint.getPathEffect());
    }

    /**
     * y is the top of the box: each line's baseline is moved down by 1.2 times that line's
     * measured height before it is drawn, and drawing stops once a baseline would pass y + height.
     */
    public void drawText(String text, int x, int y, int width, int height) {
        this.saveStrokePaint();
        this.strokePaint.setColor(this.textColor);
        this.strokePaint.setStrokeWidth(0.0f);
        Rect bounds = new Rect();
        int newlineIdx;
        int spaceIdx;
        int drawY = y;
        // Word-wrap the text into the box, breaking at line breaks or the last space that fits
        while (!text.equals("")) {
            String output;
            spaceIdx = -1;
            // breakText gives how many characters fit in width; a CR, or else an LF, inside that
            // span ends the line there, otherwise when text remains the line ends at the last
            // space that fits. For "hello world" where "hello wor" fits, the line is "hello" and
            // the space is dropped.
            int charCount = this.strokePaint.breakText(text, true, width, null);
            newlineIdx = StringUtils.left(text, charCount).indexOf(13);
            if (newlineIdx < 0) {
                newlineIdx = StringUtils.left(text, charCount).indexOf(10);
            }
            if (newlineIdx >= 0 && newlineIdx < charCount) {
                charCount = newlineIdx;
            } else if (charCount < text.length() && (spaceIdx = StringUtils.left(text, charCount).lastIndexOf(32)) >= 0 && spaceIdx <= charCount) {
                charCount = spaceIdx;
            }
            // Nothing fits and there is no break point, so the loop stops instead of spinning; an
            // empty line before a line break still passes, because newlineIdx is then 0.
            if (charCount <= 0 && newlineIdx == -1 && spaceIdx == -1) {
                break;
            }
            output = StringUtils.left(text, charCount);
            text = StringUtils.substringFrom(text, charCount);
            // After a forced break, the CRLF, CR or LF is removed so the next line does not start
            // with it.
            if (newlineIdx >= 0) {
                if (text.startsWith("\r\n")) {
                    text = StringUtils.substringFrom(text, 2);
                } else if (text.startsWith("\r")) {
                    text = StringUtils.substringFrom(text, 1);
                } else if (text.startsWith("\n")) {
                    text = StringUtils.substringFrom(text, 1);
                }
            }
            if (spaceIdx >= 0 && text.startsWith(" ")) {
                text = StringUtils.substringFrom(text, 1);
            }
            this.strokePaint.getTextBounds(output, 0, output.length(), bounds);
            drawY += bounds.height() * 1.2;
            if (drawY > y + height) {
                break;
            }
            if (this.alignment == 2) {
                this.strokePaint.setTextAlign(Paint.Align.CENTER);
                this.canvas.drawText(output, x + width / 2, drawY, this.strokePaint);
                continue;
            }
            if (this.alignment == 3) {
                this.strokePaint.setTextAlign(Paint.Align.RIGHT);
                this.canvas.drawText(output, x + width, drawY, this.strokePaint);
                continue;
            }
            this.strokePaint.setTextAlign(Paint.Align.LEFT);
            this.canvas.drawText(output, x, drawY, this.strokePaint);
        }
        this.invalidate();
        this.restoreStrokePaint();
    }

    /**
     * penStyle 1 draws a solid stroke, 2 a dash of 10 widths on and 8 off, and 3 a dot of 1 width
     * on and 4 off; with penWidth 2, style 2 gives 20 on and 16 off. Other values keep the current
     * path effect.
     */
    public void drawLine(int x1, int y1, int x2, int y2, int penColor, int penWidth, int penStyle) {
        this.saveStrokePaint();
        this.strokePaint.setColor(penColor);
        switch (penStyle) {
            case 1: {
                this.strokePaint.setStyle(Paint.Style.STROKE);
                break;
            }
            case 2: {
                this.strokePaint.setPathEffect(new DashPathEffect(new float[]{penWidth * 10, penWidth * 8}, 0.0f));
                break;
            }
            case 3: {
                this.strokePaint.setPathEffect(new DashPathEffect(new float[]{penWidth, penWidth * 4}, 0.0f));
            }
        }
        this.strokePaint.setStrokeWidth((float) penWidth);
        this.canvas.drawLine(x1, y1, x2, y2, this.strokePaint);
        this.invalidate();
        this.restoreStrokePaint();
    }

    /**
     * Filling first and outlining afterwards keeps the outline on top of the fill; width and
     * height are added to left and top to get the far corner.
     */
    public void drawRect(int left, int top, int width, int height, int penColor, int penWidth, boolean fillRect, int fillColor) {
        this.saveStrokePaint();
        Rect rect = new Rect(left, top, left + width, top + height);
        if (fillRect) {
            this.strokePaint.setStyle(Paint.Style.FILL);
            this.strokePaint.setColor(fillColor);
            this.canvas.drawRect(rect, this.strokePaint);
        }
        this.strokePaint.setColor(penColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth((float) penWidth);
        this.canvas.drawRect(rect, this.strokePaint);
        this.invalidate();
        this.restoreStrokePaint();
    }

    /**
     * Same order as drawRect: optional fill first, then the outline, both inside the box given by
     * left, top, width and height.
     */
    public void drawOval(int left, int top, int width, int height, int strokeColor, int strokeWidth, boolean fillOval, int fillColor) {
        this.saveStrokePaint();
        RectF rect = new RectF((float) left, (float) top, (float) (left + width), (float) (top + height));
        if (fillOval) {
            this.strokePaint.setStyle(Paint.Style.FILL);
            this.strokePaint.setColor(fillColor);
            this.canvas.drawOval(rect, this.strokePaint);
        }
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(strokeColor);
        this.strokePaint.setStrokeWidth((float) strokeWidth);
        this.canvas.drawOval(rect, this.strokePaint);
        this.invalidate();
        this.restoreStrokePaint();
    }

    /**
     * The view is shown only when visible is set and it is on the form's current page or has
     * itemIndex 0; otherwise INVISIBLE keeps its layout space.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (this.visible && (this.itemIndex == this.form.currentIndex || this.itemIndex == 0)) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A negative number gives backColor 0, fully transparent; any other value goes through
     * StringUtils.parseColor. The new colour is used by later clears only, and any colour other
     * than black or white, including transparent, clears monochrome.
     */
    public void setBackgroundColorName(String color) {
        if (StringUtils.parseIntSafe(color) < 0) {
            this.backColor = 0;
        } else {
            this.backColor = StringUtils.parseColor(color);
        }
        this.setBackgroundColor(this.backColor);
        if (!(this.backColor == -16777216 || this.backColor == -1)) {
            this.monochrome = false;
        }
    }

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    /**
     * All three events are switched off, then each token, matched without regard to case, switches
     * one back on; an empty string leaves all three off and unknown tokens are ignored.
     */
    public void setTouchFlags(String flags) {
        this.onDownEnabled = false;
        this.onMoveEnabled = false;
        this.onUpEnabled = false;
        if (!flags.equals("")) {
            Tokenizer st = new Tokenizer(flags, CDadosCarregados.separator);
            while (st.hasMoreTokens()) {
                String t = st.nextToken();
                if (t.equalsIgnoreCase("X10")) {
                    this.onDownEnabled = true;
                    continue;
                }
                if (t.equalsIgnoreCase("X11")) {
                    this.onMoveEnabled = true;
                    continue;
                }
                if (!t.equalsIgnoreCase("X12")) continue;
                this.onUpEnabled = true;
            }
        }
    }
}
