package com.milerel.kclientlibv36;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 
 * A FpWidget represents a Label on a CMyFormDlg.  It is a TextView that can draw a border,
 * send click actions and do color cycling.  When the FpWidget is cycling colors, the background of
 * the TextView alternates between two background colors.
 * 
 */

public class FpWidget extends TextView {
	CMyFormDlg form;
	int recordId;
	
	String backgroundColor;
	int retryDelay;
	int maxRetries;
	boolean stopped;
	boolean shown = true;
	boolean clickable = true;
	boolean longClickable = true;
	String textColor = "";
	boolean active = true;
	boolean bordered = false;
	Paint borderPaint = new Paint();
	
	String colors[] = new String[2];
	boolean running = false;

    /* shown only when it equals form.currentIndex, or always when 0 */
	int state = 0;
	
	CacheSlot cells[] = new CacheSlot[2];

	String tag;
	
	public FpWidget(Context context) {
		super(context);
		cells[0] = new CacheSlot();
		cells[1] = new CacheSlot();
		tag = "";
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the form is running, touches are consumed here so no click or long click reaches
		// the listeners.
		if (form.running)
			return true;
		return super.onTouchEvent(event);
	}

	/**
	 * Shows or hides this FpWidget.  It is only visible when its state is 0
	 * or matches the form's current index.
	 * 
	 * @param onOff The method shows this FpWidget when this is true.
	 */
	public void setShown(boolean onOff) {
		shown = onOff;
		// A state of 0 means the widget belongs to every index; otherwise shown must be true and
		// state must equal form.currentIndex.
		if (shown && (state == form.currentIndex || state == 0)) 
		    this.setVisibility(View.VISIBLE);
		else
	        this.setVisibility(View.INVISIBLE);
	}
	
	public void setAlignment(int align) {
		// alignment
		if (align == 1) 
			this.setGravity(Gravity.TOP|Gravity.LEFT);
		else if (align == 2)
			this.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		else if (align == 3)
			this.setGravity(Gravity.TOP|Gravity.RIGHT);
	}
	
	/**
	 * Changes the color of the text on this FpWidget.
	 */
    public void applyTextColorName(String colorName)
    {	
    	// A negative number means transparent; any other value goes to parseColor.
    	if (StringUtils.parseIntSafe(colorName) < 0) 
    		this.setTextColor(Color.TRANSPARENT);
    	else
    		this.setTextColor(StringUtils.parseColor(colorName));
    }

	/**
	 * Changes the background color of this FpWidget. 
	 */
    public void setBackgroundName(String colorName)
    {
    	// Kept so cycleValues can restore this color when cycling ends.
    	backgroundColor = colorName;
    	if (StringUtils.parseIntSafe(colorName) < 0) 
    		this.setBackgroundColor(Color.TRANSPARENT);
    	else
    		this.setBackgroundColor(StringUtils.parseColor(colorName));
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// The rectangle is inset by one pixel so the right and bottom edges fall inside the view;
    	// it is drawn before the text.
    	if (bordered) 
    		canvas.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1, borderPaint);
    	super.onDraw(canvas);
    }
    
    /**
     * Changes the text on this FpWidget to the string text, directly when sync
     * is true, otherwise through the form's UI handler.
     */
    public void showText(String text, boolean sync) {
    	if (sync) {
    		this.setText(text);
    	} else {
    		// The text is passed to the form's UI handler for cases where the caller is not on the
    		// UI thread.
    		StringUtils.runOnUiThread(true, form.uiHandler, new TextSetter(this, text));
    	}
    }

	public void setBordered(boolean onOff) {
		bordered = onOff;
    	// The padding keeps the text clear of the border line.
    	if (bordered)
			setPadding(5,3,3,3);
		else
			setPadding(0,0,0,0);
		invalidate();
	}

    public void setActive(boolean onOff) {
    	active = onOff;
    	this.setEnabled(onOff);
    }
    
	public void configure(String font, int pxSize, int style) {
		StringUtils.applyFont(this, font, pxSize, style);
	}


	/**
	 * Parses the action codes to see which events are available for this object.
	 */
    public void parseActions(String actions)
	{
    	// Both flags are reset first, so an empty action string turns off both events.
    	clickable = false;
    	longClickable = false;
    	if (actions.equals("")) 
    		return;
    	
    	Tokenizer toks = new Tokenizer(actions, CDadosCarregados.separator);
    	
    	while(toks.hasMoreTokens()) {
    		String code = toks.nextToken();
    		if (code.equalsIgnoreCase("X1"))
    			clickable = true;
    		else if (code.equalsIgnoreCase("X18"))
    			longClickable = true;
    	}
    	// Listeners are only added here, never removed, so a listener set by an earlier call stays
    	// in place.
    	if (clickable)
    		this.setOnClickListener(new ClickHandler(this));
    	if (longClickable)
    		this.setOnLongClickListener(new LongClickHandler(this));

    	return;
	}
	
	/* worker thread loop started by startCycling() */
	void cycleValues()
	{
		running = true;
		// Saved before the first color change so the original background can be put back.
		String oldBkgnd = backgroundColor;
		// The index is shared with CyclingBackgroundSetter, which reads it later on the UI thread.
		IntHolder colorIndex = new IntHolder(0); // 0 and 1
		int numRetries = 0;
		
		// The stopped flag is set from another thread by startCycling(false) and is checked once
		// per pass.
		while (stopped == false)
	    {
			// change the label background color, then wait to display for so many ms
			StringUtils.runOnUiThread(false, form.uiHandler, new CyclingBackgroundSetter(this, colorIndex));

			// The count grows before the check, so maxRetries 3 gives three color changes; -1
			// never matches and loops until stopped.
			numRetries++;
			StringUtils.sleepQuietly(retryDelay);

			// loop for a given number of cycles, or forever
			if (maxRetries > 0 && numRetries >= maxRetries)
				break;
	        // select the next array value - alternate between 0 and 1
			colorIndex.value ++;
	        // The index goes 0, 1, 0, 1, so colors[0] and colors[1] take turns.
	        if (colorIndex.value > 1) 
	        {  
	        	colorIndex.value = 0;
	        }
	    }
		
		// The old background is put back whether the loop stopped or hit maxRetries.
		StringUtils.runOnUiThread(false, form.uiHandler, new BackgroundSetter(this, oldBkgnd));

	    running = false;
	}
	
    
    /**************************************************************************************************
     * 
     * Starts or stops color cycling on this Label object.  When started, the background color
     * alternates between the two given colors on a worker thread, waiting retryMillis between
     * changes, for maxTries changes or until stopped when maxTries is not positive.
     * 
	 */
    public void startCycling(boolean onOff, String colorA, String colorB, int retryMillis, int maxTries)
    {
		if (onOff)
	    {
			colors[0] = colorA;
			colors[1] = colorB;
			retryDelay = retryMillis;
			maxRetries = maxTries;
			// Zero and negative counts both become -1, which the loop treats as no limit.
			if (maxRetries <= 0) 
				maxRetries = -1; // loop forever

			// Each call starts a new worker; a second start while one is running gives two loops
			// on the same widget.
			stopped = false;
			CDadosCarregados.executor.execute(new LoaderRunnable(this));
	    }
		else
		    stopped = true;	 
    }
}
