/*
 * Builds a form button as an absolute layout holding an inner Button for images and a TextView for
 * the caption, both placed from unscaled design geometry that form.scaleDimension turns into
 * pixels. The form must be assigned and setGeometry called before createViews; the label and
 * action setters need the views that createViews makes. loadImages turns the up and down image
 * paths into a pressed/default StateListDrawable on the inner button, and setBackColor, updateSize
 * and the image setters rerun it. Clicks reach listener classes that dispatch X1 or X18 to an
 * ActionHandler, and startCycle runs a background loop that posts colour changes through the
 * form's UI handler.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

public class ButtonView extends AbsoluteLayout {
    /**
     * Two size slots; updateSize picks one by form.layoutIndex, so only indexes 0 and 1 are valid.
     */
    CacheSlot[] sizes;

    boolean keepSize = true;
    boolean visible = true;
    CMyFormDlg form;
    /**
     * Picks how loadImages fits the up image: 2 uses the decoded file as is, 3 scales it to fit
     * keeping its aspect ratio, 4 centres it at original size, and any other value draws it at the
     * top-left corner.
     */
    int displayMode;
    /**
     * Picks the pressed image: 2 tints a copy of the up image, 3 loads downImagePath, and other
     * values add no pressed state.
     */
    int imageMode;
    /**
     * setVisible shows the view only when this equals form.currentIndex or is 0.
     */
    int state;
    String tag;
    String target = "";

    /**
     * When false, updateSize overwrites the button and label sizes with the current slot's size.
     */
    boolean fixedSize;
    /**
     * Button and label geometry are kept in unscaled units; every use passes them through
     * form.scaleDimension with 1 for x and width and 2 for y and height.
     */
    int buttonLeft;
    int buttonTop;
    int buttonWidth;
    int buttonHeight;
    int labelLeft;
    int labelTop;
    int labelWidth;
    int labelHeight;

    /**
     * Passed with the event code to ActionHandler.dispatch by all four listener classes.
     */
    int clickCode;
    Button button = null;
    TextView label = null;
    String hint = "";
    int lastIndex = -1;

    String text1 = "";
    String text2 = "";
    String text3 = "";
    String text4 = "";

    String basePath = "";
    String upImagePath = "";
    String downImagePath = "";
    /**
     * Colour text parsed by StringUtils; a negative parsed value means transparent, both for the
     * layout background and for the canvas that loadImages paints behind its composed images.
     */
    String backColor = "000000000";

    /**
     * Unscaled size taken from the current sizes slot by updateSize; updateLayout keeps bordered
     * children one pixel inside it.
     */
    int maxWidth;
    int maxHeight;
    /**
     * Checked by the listeners at click time, so turning it off silences clicks without removing
     * any listener.
     */
    boolean actionEnabled = true;
    boolean bordered = false;
    boolean hasClick = true;
    boolean hasLongClick = true;
    /**
     * The two colours runCycle alternates between, selected by index 0 and 1.
     */
    String[] cycleValues = new String[2];
    /**
     * True while runCycle's loop is active on the executor thread.
     */
    boolean running = false;
    /**
     * Set by startCycle(false, ...); runCycle reads it only between steps, after each sleep.
     */
    boolean cycleStopped;
    int repeatDelay;
    /**
     * Number of colour steps before runCycle stops on its own; startCycle stores -1 for no limit.
     */
    int repeatLimit;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (form.running) {
            return true;
        }
        else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (form.running) {
            return true;
        }
        else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * The constructor only allocates the size slots; the button and label are not built until
     * createViews.
     */
    public ButtonView(Context c) {
        super(c);
        init();
    }

    /**
     * Two fresh size slots must exist before updateSize indexes them by form.layoutIndex.
     */
    public void init() {
        state = 0;
        sizes = new CacheSlot[2];
        sizes[0] = new CacheSlot();
        sizes[1] = new CacheSlot();
        tag = "";
    }

    public void setVisible(boolean flag) {
        visible = flag;
        // A hidden flag always wins; when shown, only state 0 or the form's current index makes
        // the view visible, e.g. state 2 with currentIndex 1 stays invisible.
        if (visible && (state == form.currentIndex || state == 0)) {
            setVisibility(VISIBLE);
        }
        else {
            setVisibility(INVISIBLE);
        }
    }

    public void setLabelGravity(int alignment) {
        // The codes form a 3x3 grid: 1-3 centred vertically, 4-6 at the top, 7-9 at the bottom,
        // each going left, centre, right; other values leave the gravity unchanged. The label must
        // already exist.
        if (alignment == 1) {
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        else if (alignment == 2) {
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }
        else if (alignment == 3) {
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        else if (alignment == 4) {
            label.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        else if (alignment == 5) {
            label.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        else if (alignment == 6) {
            label.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        else if (alignment == 7) {
            label.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
        else if (alignment == 8) {
            label.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        else if (alignment == 9) {
            label.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    public void setLabelColor(String colorText) {
        // A negative parsed value selects transparent text; otherwise the same text is parsed
        // again as a colour.
        int color = StringUtils.parseIntSafe(colorText);
        if (color < 0) {
            label.setTextColor(Color.TRANSPARENT);
        }
        else {
            label.setTextColor(StringUtils.parseColor(colorText));
        }
    }

    public void setBackColor(String colorText) {
        // Stored first because loadImages reads backColor to fill the canvas behind the images it
        // composes.
        backColor = colorText;
        int color = StringUtils.parseIntSafe(colorText);
        if (color < 0) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            setBackgroundColor(StringUtils.parseColor(colorText));
        }
        // Rebuilding the images keeps their filled margins in step with the new colour.
        loadImages();
    }

    public void updateLayout(boolean bordered) {
        this.bordered = bordered;

        // The cast holds because createViews added the button with AbsoluteLayout.LayoutParams.
        AbsoluteLayout.LayoutParams abp = (android.widget.AbsoluteLayout.LayoutParams) button
                .getLayoutParams();
        // Each value is recomputed from the unscaled fields, so repeated calls do not pile up the
        // border adjustments.
        abp.x = form.scaleDimension(buttonLeft, 1);
        abp.y = form.scaleDimension(buttonTop, 2);
        abp.width = form.scaleDimension(buttonWidth, 1);
        abp.height = form.scaleDimension(buttonHeight, 2);

        // With a border, children move off the zero row and column and are shrunk to end one pixel
        // short of the scaled maximum, so they do not cover the line onDraw draws. Example: scaled
        // max width 100, x 10, width 95 gives 105 >= 100, so width becomes 100 - 10 - 1 = 89.
        if (this.bordered) {
            if (abp.x == 0) {
                abp.x = 1;
            }
            if (abp.y == 0) {
                abp.y = 1;
            }
            if (abp.x + abp.width >= form.scaleDimension(maxWidth, 1)) {
                abp.width = form.scaleDimension(maxWidth, 1) - abp.x - 1;
            }
            if (abp.y + abp.height >= form.scaleDimension(maxHeight, 2)) {
                abp.height = form.scaleDimension(maxHeight, 2) - abp.y - 1;
            }
        }
        // Setting the params back makes the layout apply the changed position and size.
        button.setLayoutParams(abp);

        abp = (android.widget.AbsoluteLayout.LayoutParams) label.getLayoutParams();
        abp.x = form.scaleDimension(labelLeft, 1);
        abp.y = form.scaleDimension(labelTop, 2);
        abp.width = form.scaleDimension(labelWidth, 1);
        abp.height = form.scaleDimension(labelHeight, 2);

        // The same clamping as for the button, applied to the label's own geometry.
        if (this.bordered) {
            if (abp.x == 0) {
                abp.x = 1;
            }
            if (abp.y == 0) {
                abp.y = 1;
            }
            if (abp.x + abp.width >= form.scaleDimension(maxWidth, 1)) {
                abp.width = form.scaleDimension(maxWidth, 1) - abp.x - 1;
            }
            if (abp.y + abp.height >= form.scaleDimension(maxHeight, 2)) {
                abp.height = form.scaleDimension(maxHeight, 2) - abp.y - 1;
            }
        }
        label.setLayoutParams(abp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A default Paint in stroke style draws a hairline outline around the whole view, ending
        // at width-1 and height-1 so the line stays inside the view's bounds.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        if (bordered) {
            canvas.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1, paint);
        }

        super.onDraw(canvas);
    }

    public void setActionEnabled(boolean enabled) {
        actionEnabled = enabled;
    }

    public void setLabelFont(String font, int style, int size) {
        StringUtils.applyFont(label, font, style, size);
    }

    public void setActions(String codeText) {
        // Both flags are cleared first, so an empty code string leaves both false and attaches no
        // listeners.
        hasClick = false;
        hasLongClick = false;
        if (!codeText.equals("")) {
            // Codes are split on CDadosCarregados.separator and matched without regard to case;
            // any other token is ignored.
            Tokenizer st = new Tokenizer(codeText, CDadosCarregados.separator);
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (token.equalsIgnoreCase("X1")) {
                    hasClick = true;
                }
                else if (token.equalsIgnoreCase("X18")) {
                    hasLongClick = true;
                }
            }

            // Listeners go on both the layout and the inner button, because the button takes
            // touches over its own area and the layout's listener would not see them there.
            if (hasClick) {
                this.setOnClickListener(new ButtonClickListener(this));
                button.setOnClickListener(new InnerButtonClickListener(this));
            }
            if (hasLongClick) {
                this.setOnLongClickListener(new ButtonLongClickListener(this));
                button.setOnLongClickListener(new InnerButtonLongClickListener(this));
            }
        }
    }

    public void setLabelText(final String newText, boolean force) {
        // With force the text is set directly on the calling thread; otherwise a
        // SetLabelTextAction is handed to the form's UI handler.
        if (force) {
            label.setText(newText);
        }
        else {
            StringUtils.runOnUiThread(true, form.uiHandler, new SetLabelTextAction(this, newText));
        }
    }

    String getText() {
        String text;
        // Before createViews the label is null, and the text is reported as an empty string.
        if (this.label == null) {
            text = "";
        }
        else {
            text = String.valueOf(label.getText());
        }
        return text;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Only stores the values; nothing moves until createViews or updateLayout scales and applies
     * them.
     */
    void setGeometry(boolean fixedSize, int buttonLeft, int buttonTop, int buttonWidth, int buttonHeight, int labelLeft, int labelTop, int labelWidth, int labelHeight) {
        this.fixedSize = fixedSize;
        this.buttonLeft = buttonLeft;
        this.buttonTop = buttonTop;
        this.buttonWidth = buttonWidth;
        this.buttonHeight = buttonHeight;
        this.labelLeft = labelLeft;
        this.labelTop = labelTop;
        this.labelWidth = labelWidth;
        this.labelHeight = labelHeight;
    }

    /**
     * Needs form and setGeometry first, since both views take the form as context and are placed
     * from the scaled geometry. loadImages runs before the button is added, reading only the
     * stored size fields.
     */
    void createViews(int imageMode) {
        this.imageMode = imageMode;
        button = new Button(form);
        // A transparent button lets the layout background show wherever no image is drawn.
        button.setBackgroundColor(Color.TRANSPARENT);

        loadImages();

        label = new TextView(form);
        label.setBackgroundColor(Color.TRANSPARENT);

        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(form.scaleDimension(buttonWidth, 1), form.scaleDimension(buttonHeight, 2), form.scaleDimension(
                buttonLeft, 1), form.scaleDimension(buttonTop, 2));
        addView(button, layoutParams);
        layoutParams = new AbsoluteLayout.LayoutParams(form.scaleDimension(labelWidth, 1), form.scaleDimension(labelHeight, 2), form.scaleDimension(
                labelLeft, 1), form.scaleDimension(labelTop, 2));
        addView(label, layoutParams);
    }

    void updateSize() {
        // form.layoutIndex must be 0 or 1 to match the two slots.
        maxWidth = sizes[form.layoutIndex].getWidth();
        maxHeight = sizes[form.layoutIndex].getHeight();
        // Unless the size is fixed, button and label both fill the whole slot.
        if (!fixedSize) {
            labelWidth = buttonWidth = maxWidth;
            labelHeight = buttonHeight = maxHeight;
        }
        // Both layout and images are redone because loadImages builds its bitmaps at the current
        // button size.
        updateLayout(bordered);
        loadImages();
    }

    void loadImages() {
        Bitmap bitmap;
        Bitmap bitmapOrig;
        Bitmap bitmapCopy;
        String keiPath1, keiPath2;
        String logicalID;
        int pos;
        String xpath;

        // Any exception or out-of-memory error in the method is swallowed; if it comes before
        // setBackgroundDrawable, the button keeps whatever background it had.
        try {
            // The up path may hold a RESOURCEID<...> marker; the name between the brackets is
            // rebuilt into a path inside the project's .KIU folder under projectPath.
            bitmap = null;
            keiPath1 = upImagePath;
            pos = keiPath1.indexOf("RESOURCEID<");
            if (pos >= 0) {
                xpath = StringUtils.substringFrom(keiPath1, pos);
                logicalID = StringUtils.extractBetween("RESOURCEID<", xpath, ">");
                keiPath1 = CDadosCarregados.projectPath + "\\" + CDadosCarregados.projectName + ".KIU\\" + logicalID;
                keiPath1 = StringUtils.toForwardSlashes(keiPath1);
            }
            // The down path is resolved only when a separate down image is in use: imageMode 3
            // with a non-empty path.
            keiPath2 = downImagePath;
            if (!downImagePath.equals("") && imageMode == 3) {
                pos = keiPath2.indexOf("RESOURCEID<");
                if (pos >= 0) {
                    xpath = StringUtils.substringFrom(keiPath2, pos);
                    logicalID = StringUtils.extractBetween("RESOURCEID<", xpath, ">");
                    keiPath2 = CDadosCarregados.projectPath + "\\" + CDadosCarregados.projectName + ".KIU\\" + logicalID;
                    keiPath2 = StringUtils.toForwardSlashes(keiPath2);
                }
            }

            // Pressed entries are added before the wildcard entry; a StateListDrawable uses the
            // first entry whose state matches, so the wildcard must come last or it would also
            // cover the pressed state.
            StateListDrawable d = new android.graphics.drawable.StateListDrawable();

            if (displayMode == 2) {
                // decodeFile returns null when the file cannot be read or decoded; a failure or
                // out-of-memory error here leaves bitmap null and the button with no default
                // image.
                try {
                    bitmap = BitmapFactory.decodeFile(keiPath1);
                }
                catch (final Exception ignore) {
                }
                catch (final OutOfMemoryError ignore) {
                }

                // The tinted pressed image is a mutable copy with a fixed colour multiplied over
                // it, which darkens and tints it.
                if (imageMode == 2 && bitmap != null) {
                    Bitmap bitmapDown = bitmap
                            .copy(Bitmap.Config.ARGB_8888, true);
                    Canvas cDown = new Canvas(bitmapDown);
                    int parsedColor = Color.rgb(227, 127, 27);
                    cDown.drawColor(parsedColor, PorterDuff.Mode.MULTIPLY);
                    d.addState(new int[] { android.R.attr.state_pressed },
                            new BitmapDrawable(bitmapDown));
                }
                else if (!downImagePath.equals("")
                        && imageMode == 3) {
                    bitmapOrig = BitmapFactory.decodeFile(keiPath2);
                    d.addState(
                            new int[] { android.R.attr.state_pressed },
                            new BitmapDrawable(bitmapOrig)
                    );
                }
                if (bitmap != null && bitmap != null) {
                    d.addState(StateSet.WILD_CARD, new BitmapDrawable(bitmap));
                }
                // In mode 2 the bitmaps go in unchanged, and the background drawable stretches
                // them to the button's bounds.
                this.button.setBackgroundDrawable(d);
            }
            else if (displayMode == 3) {
                try {
                    bitmap = BitmapFactory.decodeFile(keiPath1);
                }
                catch (final Exception ignore) {
                }
                catch (final OutOfMemoryError ignore) {
                }

                Bitmap bitmapScaled = null;
                if (bitmap != null) {
                    float newWidth;
                    float newHeight;
                    // Fit inside the scaled button keeping the aspect ratio, then centre. Example:
                    // button 200x100 px and bitmap 50x50 give scale min(4, 2) = 2, drawn 100x100
                    // at offset ((200-100)/2, 0) = (50, 0).
                    float scaleFactor = Math.min(
                            (float) form.scaleDimension(buttonWidth, 1) / bitmap.getWidth(),
                                (float) form.scaleDimension(buttonHeight, 2) / bitmap.getHeight()
                            );
                    float scalePivotX = 0.0f;
                    float scalePivotY = 0.0f;

                    float scaledBitmapWidth = bitmap.getWidth() * scaleFactor;
                    float scaledBitmapHeight = bitmap.getHeight() * scaleFactor;
                    newWidth = form.scaleDimension(buttonWidth, 1) - scaledBitmapWidth;
                    newHeight = form.scaleDimension(buttonHeight, 2) - scaledBitmapHeight;
                    newWidth = newWidth / 2;
                    newHeight = newHeight / 2;
                    scalePivotX += newWidth;
                    scalePivotY += newHeight;

                    // A button-sized bitmap filled with backColor, or transparent, so the margins
                    // around the fitted image take the background colour.
                    bitmapScaled = Bitmap.createBitmap(form.scaleDimension(buttonWidth, 1),
                            form.scaleDimension(buttonHeight, 2), Bitmap.Config.ARGB_8888);

                    if (StringUtils.parseIntSafe(backColor) < 0) {
                        bitmapScaled.eraseColor(Color.TRANSPARENT);
                    }
                    else {
                        bitmapScaled.eraseColor(StringUtils.parseColor(backColor));
                    }

                    Canvas cScaled = new Canvas(bitmapScaled);
                    cScaled.drawBitmap(bitmap, null, new android.graphics.RectF(
                            scalePivotX, scalePivotY, scaledBitmapWidth + scalePivotX,
                            scaledBitmapHeight + scalePivotY), CDadosCarregados.bitmapPaint);

                    // From here bitmap is the composed button-sized image, so the tint and the
                    // default state both use it.
                    bitmap = bitmapScaled;
                }

                if (imageMode == 2 && bitmap != null) {
                    Bitmap bitmapDown = bitmap
                            .copy(Bitmap.Config.ARGB_8888, true);
                    Canvas cDown = new Canvas(bitmapDown);
                    int parsedColor = Color.rgb(227, 127, 27);
                    cDown.drawColor(parsedColor, PorterDuff.Mode.MULTIPLY);
                    d.addState(new int[] { android.R.attr.state_pressed },
                            new BitmapDrawable(bitmapDown));
                }
                else if (!downImagePath.equals("")
                        && imageMode == 3) {
                    // The separate down image gets the same fit-and-centre treatment as the up
                    // image, so both states line up.
                    bitmapOrig = BitmapFactory.decodeFile(keiPath2);
                    float newWidth;
                    float newHeight;
                    float scaleFactor = Math.min(
                            (float) form.scaleDimension(buttonWidth, 1)
                                    / bitmapOrig.getWidth(),
                            (float) form.scaleDimension(buttonHeight, 2)
                                    / bitmapOrig.getHeight()
                            );

                    float scaledBitmapWidth = bitmapOrig.getWidth() * scaleFactor;
                    float scaledBitmapHeight = bitmapOrig.getHeight() * scaleFactor;
                    newWidth = form.scaleDimension(buttonWidth, 1) - scaledBitmapWidth;
                    newHeight = form.scaleDimension(buttonHeight, 2)
                            - scaledBitmapHeight;
                    newWidth = newWidth / 2;
                    newHeight = newHeight / 2;
                    float scalePivotX = 0.0f;
                    float scalePivotY = 0.0f;
                    scalePivotX += newWidth;
                    scalePivotY += newHeight;

                    bitmapCopy = Bitmap.createBitmap(
                        form.scaleDimension(buttonWidth, 1),
                        form.scaleDimension(buttonHeight, 2),
                        Bitmap.Config.ARGB_8888
                    );

                    if (StringUtils.parseIntSafe(backColor) < 0) {
                        bitmapCopy.eraseColor(Color.TRANSPARENT);
                    }
                    else {
                        bitmapCopy.eraseColor(StringUtils
                                .parseColor(backColor));
                    }
                    Canvas cScaled = new Canvas(bitmapCopy);
                    cScaled.drawBitmap(bitmapOrig, null, new android.graphics.RectF(
                            scalePivotX, scalePivotY, scaledBitmapWidth + scalePivotX,
                            scaledBitmapHeight + scalePivotY), CDadosCarregados.bitmapPaint);
                    d.addState(
                            new int[] { android.R.attr.state_pressed },
                            new BitmapDrawable(bitmapCopy)
                    );
                }
                // bitmapScaled is non-null only when the up image decoded, so no default entry is
                // added otherwise.
                if (bitmapScaled != null && bitmap != null) {
                    d.addState(StateSet.WILD_CARD, new BitmapDrawable(
                            bitmap));
                }
                this.button.setBackgroundDrawable(d);
            }
            else if (displayMode == 4) { // centred at original size
                try {
                    bitmap = BitmapFactory.decodeFile(keiPath1);
                }
                catch (final Exception ignore) {
                }
                catch (final OutOfMemoryError ignore) {
                }

                Bitmap bitmapCentered = null;
                if (bitmap != null) {
                    int newWidth;
                    int newHeight;
                    float scalePivotX = 0.0f;
                    float scalePivotY = 0.0f;

                    // Offsets are half the spare space, with integer division; a bitmap larger
                    // than the button gets negative offsets and is cropped on all sides. Example:
                    // button 100 wide and bitmap 61 wide give (100-61)/2 = 19.
                    newWidth = form.scaleDimension(buttonWidth, 1)
                            - bitmap.getWidth();
                    newHeight = form.scaleDimension(buttonHeight, 2)
                            - bitmap.getHeight();
                    newWidth = newWidth / 2;
                    newHeight = newHeight / 2;
                    scalePivotX += newWidth;
                    scalePivotY += newHeight;

                    bitmapCentered = Bitmap.createBitmap(form
                                    .scaleDimension(buttonWidth, 1),
                            form.scaleDimension(buttonHeight, 2),
                            Bitmap.Config.ARGB_8888);

                    if (StringUtils.parseIntSafe(backColor) < 0) {
                        bitmapCentered.eraseColor(Color.TRANSPARENT);
                    }
                    else {
                        bitmapCentered.eraseColor(StringUtils.parseColor(backColor));
                    }

                    Canvas cScaled = new Canvas(bitmapCentered);
                    // Drawn unscaled at the computed offset onto the background-filled canvas.
                    cScaled.drawBitmap(bitmap, scalePivotX, scalePivotY, CDadosCarregados.bitmapPaint);

                    bitmap = bitmapCentered;
                }

                if (imageMode == 2 && bitmap != null) {
                    Bitmap bitmapDown = bitmap
                            .copy(Bitmap.Config.ARGB_8888, true);
                    Canvas cDown = new Canvas(bitmapDown);
                    int parsedColor = Color.rgb(227, 127, 27);
                    cDown.drawColor(parsedColor, PorterDuff.Mode.MULTIPLY);
                    d.addState(new int[] { android.R.attr.state_pressed },
                            new BitmapDrawable(bitmapDown));
                }
                else if (!downImagePath.equals("")
                        && imageMode == 3) {
                    // The down image is centred the same way at its own size.
                    bitmapOrig = BitmapFactory.decodeFile(keiPath2);
                    int newWidth;
                    int newHeight;

                    newWidth = form.scaleDimension(buttonWidth, 1)
                            - bitmapOrig.getWidth();
                    newHeight = form.scaleDimension(buttonHeight, 2)
                            - bitmapOrig.getHeight();
                    newWidth = newWidth / 2;
                    newHeight = newHeight / 2;

                    bitmapCopy = Bitmap.createBitmap(
                        form.scaleDimension(buttonWidth, 1),
                        form.scaleDimension(buttonHeight, 2),
                        Bitmap.Config.ARGB_8888
                    );

                    if (StringUtils.parseIntSafe(backColor) < 0) {
                        bitmapCopy.eraseColor(Color.TRANSPARENT);
                    }
                    else {
                        bitmapCopy.eraseColor(StringUtils
                                .parseColor(backColor));
                    }

                    Canvas cScaled = new Canvas(bitmapCopy);
                    cScaled.drawBitmap(bitmapOrig, newWidth, newHeight, CDadosCarregados.bitmapPaint);
                    d.addState(
                            new int[] { android.R.attr.state_pressed },
                            new BitmapDrawable(bitmapCopy)
                    );
                }
                if (bitmapCentered != null && bitmap != null) {
                    d.addState(StateSet.WILD_CARD, new BitmapDrawable(
                            bitmap));
                }
                button.setBackgroundDrawable(d);
            }
            else {
                // Default display mode: the bitmap is drawn unscaled at the top-left of a
                // button-sized canvas, so a larger image is cropped at the right and bottom and a
                // smaller one leaves backColor showing.
                try {
                    bitmap = BitmapFactory.decodeFile(keiPath1);
                }
                catch (final Exception ignore) {
                }
                catch (final OutOfMemoryError ignore) {
                }

                if (bitmap != null) {
                    bitmapCopy = Bitmap.createBitmap(form
                                    .scaleDimension(buttonWidth, 1),
                            form.scaleDimension(buttonHeight, 2),
                            Bitmap.Config.ARGB_8888);

                    if (StringUtils.parseIntSafe(backColor) < 0) {
                        bitmapCopy.eraseColor(Color.TRANSPARENT);
                    }
                    else {
                        bitmapCopy.eraseColor(StringUtils.parseColor(backColor));
                    }

                    Canvas cScaled = new Canvas(bitmapCopy);
                    cScaled.drawBitmap(bitmap, 0.0f, 0.0f, CDadosCarregados.bitmapPaint);
                    bitmap = bitmapCopy;
                }
                if (imageMode == 2 && bitmap != null) {
                    Bitmap bitmapDown = bitmap
                            .copy(Bitmap.Config.ARGB_8888, true);
                    Canvas cDown = new Canvas(bitmapDown);
                    int parsedColor = Color.rgb(227, 127, 27);
                    cDown.drawColor(parsedColor, PorterDuff.Mode.MULTIPLY);
                    d.addState(new int[] { android.R.attr.state_pressed },
                            new BitmapDrawable(bitmapDown));
                }
                else if (!downImagePath.equals("")
                        && imageMode == 3) {
                    // The down image is placed the same way, at the top-left without scaling.
                    bitmapOrig = BitmapFactory.decodeFile(keiPath2);
                    bitmapCopy = Bitmap.createBitmap(
                        form.scaleDimension(buttonWidth, 1),
                        form.scaleDimension(buttonHeight, 2),
                        Bitmap.Config.ARGB_8888
                    );

                    if (StringUtils.parseIntSafe(backColor) < 0) {
                        bitmapCopy.eraseColor(Color.TRANSPARENT);
                    }
                    else {
                        bitmapCopy.eraseColor(StringUtils
                                .parseColor(backColor));
                    }

                    Canvas cScaled = new Canvas(bitmapCopy);
                    cScaled.drawBitmap(bitmapOrig, 0.0f, 0.0f, CDadosCarregados.bitmapPaint);
                    d.addState(
                            new int[] { android.R.attr.state_pressed },
                            new BitmapDrawable(bitmapCopy)
                    );
                }
                if (bitmap != null && bitmap != null) {
                    d.addState(StateSet.WILD_CARD, new BitmapDrawable(
                            bitmap));
                }
                button.setBackgroundDrawable(d);
            }
        }
        catch (final Exception ignore) {
        }
        catch (final OutOfMemoryError ignore) {
        }
    }

    void setKeepSizeFlag(boolean newKeepSize) {
        if (newKeepSize) {
            keepSize = false;
        }
    }

    void setUpImage(String value, boolean views, boolean force) {
        // An empty value clears the path; with no basePath a value containing '/' is kept as is
        // and a bare name goes under projectPath; with a basePath the value is joined to it with
        // one separator. Example: basePath "img/" and value "/up.png" give "img/up.png".
        value = StringUtils.toForwardSlashes(value);
        if (value.equals("")) {
            upImagePath = value;
        }
        else if (basePath.equals("")) {
            if (value.indexOf('/') >= 0) {
                upImagePath = value;
            }
            else {
                upImagePath = CDadosCarregados.projectPath + "\\" + value;
                upImagePath = StringUtils
                        .toForwardSlashes(upImagePath);
            }
        }
        else if (StringUtils.toForwardSlashes(basePath).endsWith(
                "/")) {
            if (StringUtils.toForwardSlashes(value).startsWith(
                    "/")) {
                upImagePath = basePath + StringUtils.substringFrom(value, 1);
            }
            else {
                upImagePath = basePath + value;
            }
        }
        else {
            if (StringUtils.toForwardSlashes(value).startsWith(
                    "/")) {
                upImagePath = basePath + value;
            }
            else {
                upImagePath = basePath + "\\" + value;
                upImagePath = StringUtils
                        .toForwardSlashes(upImagePath);
            }
        }
        // With views false only the path is stored; otherwise force reloads images on the calling
        // thread, and without force a RefreshUpImageAction goes to the form's UI handler.
        if (views) {
            if (force) {
                loadImages();
            }
            else {
                StringUtils.runOnUiThread(true, form.uiHandler, new RefreshUpImageAction(this));
            }
        }
    }

    void setDownImage(String value, boolean views, boolean force) {
        // Resolved into downImagePath by the same rules as setUpImage.
        value = StringUtils.toForwardSlashes(value);
        if (value.equals("")) {
            downImagePath = value;
        }
        else if (basePath.equals("")) {
            if (value.indexOf('/') >= 0) {
                downImagePath = value;
            }
            else {
                downImagePath = CDadosCarregados.projectPath + "\\" + value;
                downImagePath = StringUtils
                        .toForwardSlashes(downImagePath);
            }
        }
        else if (StringUtils.toForwardSlashes(basePath).endsWith(
                "/")) {
            if (StringUtils.toForwardSlashes(value).startsWith(
                    "/")) {
                downImagePath = basePath + StringUtils.substringFrom(value, 1);
            }
            else {
                downImagePath = basePath + value;
            }
        }
        else {
            if (StringUtils.toForwardSlashes(value).startsWith(
                    "/")) {
                downImagePath = basePath + value;
            }
            else {
                downImagePath = basePath + "\\" + value;
                downImagePath = StringUtils
                        .toForwardSlashes(downImagePath);
            }
        }
        // Reload timing follows setUpImage: at once with force, otherwise through a
        // RefreshDownImageAction.
        if (views) {
            if (force) {
                loadImages();
            }
            else {
                StringUtils.runOnUiThread(true, form.uiHandler, new RefreshDownImageAction(this));
            }
        }
    }

    // Alternates the background between the two cycle colours until stopped or the repeat limit is reached,
    // then restores the original background.
    void runCycle() {
        IntHolder index;
        String save;
        int counter;

        running = true;
        // The original colour is saved before the loop because each step's setBackColor overwrites
        // backColor.
        save = backColor;
        // This one holder is shared with every CycleValueAction posted, which reads its value to
        // pick the colour.
        index = new IntHolder(0);
        counter = 0;
        while (!cycleStopped) {
            StringUtils.runOnUiThread(false, form.uiHandler, new CycleValueAction(this, index));
            counter++;
            StringUtils.sleepQuietly(repeatDelay);
            // The limit is checked after the sleep, so the last colour shows for a full delay.
            // Example: repeatLimit 3 shows colours 0, 1, 0 and then restores; with -1 the loop
            // never breaks here and cycleStopped is the only exit.
            if ((repeatLimit > 0) && counter >= repeatLimit) {
                break;
            }
            // The index toggles 0, 1, 0, ... to match the two cycleValues slots.
            index.value = index.value + 1;
            if (index.value > 1) {
                index.value = 0;
            }
        }
        // Puts back the saved colour through the UI handler, then clears running.
        StringUtils.runOnUiThread(false, form.uiHandler, new RestoreValueAction(this, save));
        running = false;
    }

    void startCycle(boolean start, String backColor1, String backColor2,
                    int delay, int repeat) {
        if (start) {
            cycleValues[0] = backColor1;
            cycleValues[1] = backColor2;
            repeatDelay = delay;
            repeatLimit = repeat;
            // Any zero or negative repeat becomes -1, which the repeatLimit > 0 test in runCycle
            // treats as unlimited.
            if (repeatLimit <= 0) {
                repeatLimit = -1;
            }
            cycleStopped = false;
            // The loop sleeps between steps, so it runs on CDadosCarregados.executor instead of
            // the calling thread.
            Runnable runnable = new CycleRunner(this);
            CDadosCarregados.executor.execute(runnable);
        }
        else {
            // Stopping only sets the flag; the loop exits after its current sleep and then
            // restores the saved colour.
            cycleStopped = true;
        }
    }
}
