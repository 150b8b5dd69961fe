/*
 * A form checkbox whose checked state is mirrored as "1" or "0" into global and per-window
 * variable tables through CDadosCarregados.setVariable, and whose focus and check events are
 * routed to form actions. Setters take a doImmediate flag: true acts on the view directly, and
 * false posts a Refreshable action through dialog.uiHandler. suppressCount links programmatic
 * setChecked calls to CheckedChangeListener so that they raise no X8 or X9 event. startLoop runs
 * runLoop on CDadosCarregados.executor to alternate the background between two color specs, and
 * loopGeneration and loopStopped end that loop.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import java.util.concurrent.atomic.AtomicInteger;

public class FieldCheckBox extends CheckBox {

	public FieldCheckBox(Context context) {
		super(context);
		this.init();
	}

	/**
	 * Consuming the event while dialog.running is true keeps the user from toggling the box during
	 * an action. dialog must therefore be set before any touch arrives.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//Ignore touch events while the dialog is running
		return this.dialog.running ? true : super.onTouchEvent(event);
	}

	/**
	 * Called from the constructor. It creates two empty CacheSlot entries and makes borderPaint a
	 * stroke, so onDraw outlines the box rather than filling it.
	 */
	public void init() {

		this.formState = 0;

		this.items = new CacheSlot[2];

		this.items[0] = new CacheSlot();
		this.items[1] = new CacheSlot();

		this.label = "";

		this.borderPaint.setStyle(Paint.Style.STROKE);
	}

	int formState;

	CMyFormDlg dialog;

	String label;

	boolean visible = true;

	//Index of field
	int rowIndex;

	//Is this pending or is it on an actual form?
	boolean pending = true;

	int linkedFieldId = -1;
	int linkedIndex = -1;

	String textColorSpec = "";
	String bgColorSpec = "";

	int tagId = -1;

	String visibleRule = "";
	String enabledRule = "";
	String focusRule = "";
	String checkRule = "";
	String colorRule = "";
	String flagRule = "";

	boolean enabledFlag = true;

	//Do we draw border?
	boolean bordered;
	Paint borderPaint = new Paint();

	//Handling of form event flags
	boolean focusInEnabled = true;
	boolean focusOutEnabled = true;

	boolean checkOnEnabled = true;
	boolean checkOffEnabled = true;

	//Current background color spec
	String backgroundSpec;

	//Field data type
	int dataType;

	public void setTextDeferred(String text, boolean setDirectly) {
		if (setDirectly)
			this.setText(text);
		else
			StringUtils.runOnUiThread(true, this.dialog.uiHandler, new SetTextAction(this, text));
	}

	/**
	 * The box is shown only when visible is true and formState is either 0, which matches whatever
	 * currentIndex is, or equal to the dialog's currentIndex. For example, formState 2 with
	 * currentIndex 1 stays INVISIBLE but keeps its layout space.
	 */
	public void setVisibleIfMatch(boolean visible) {

		this.visible = visible;

		if (this.visible && (this.formState == this.dialog.currentIndex || this.formState == 0))
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.INVISIBLE);
	}

	/**
	 * Codes 1, 2 and 3 map to left, centre and right. Any other value leaves the gravity
	 * unchanged.
	 */
	public void setAlignment(int alignment) {
		if (alignment == 1)
			this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		else if (alignment == 2)
			this.setGravity(Gravity.CENTER);
		else if (alignment == 3)
			this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	public void setEnabledFlag(boolean enabled) {
		this.enabledFlag = enabled;
		this.setEnabled(enabled);
	}

	public void setBorderVisible(boolean bordered) {
		this.bordered = bordered;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The rectangle ends at width-1 and height-1 so the stroke stays inside the view's bounds.
		// It is drawn before super.onDraw, so the checkbox paints over it.
		if (this.bordered)
			canvas.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1, this.borderPaint);

		super.onDraw(canvas);
	}

	/**
	 * A spec that StringUtils.parseIntSafe reads as negative means transparent. Any other value
	 * goes to StringUtils.parseColor.
	 */
	public void setTextColorFrom(String value) {

		if (StringUtils.parseIntSafe(value) < 0)
			this.setTextColor(Color.TRANSPARENT);
		else
			this.setTextColor(StringUtils.parseColor(value));
	}

	/**
	 * backgroundSpec is stored before parsing, so runLoop can restore the spec even if parsing
	 * throws. Exceptions are swallowed, which leaves the previous color in place.
	 */
	public void setBackgroundFrom(String value) {

		this.backgroundSpec = value;

		try {
			if (StringUtils.parseIntSafe(value) < 0)
				this.setBackgroundColor(Color.TRANSPARENT);
			else
				this.setBackgroundColor(StringUtils.parseColor(value));
		} catch (Exception ex) {
		}
	}

	//Array of items
	CacheSlot[] items;

	public void applyFormat(String fontFace, int fontSize, int fontStyle) {
		StringUtils.applyFont(this, fontFace, fontSize, fontStyle);
	}

	/**
	 * All four flags are reset first, so only the tokens present in eventFlags enable events.
	 * Tokens are split on CDadosCarregados.separator and matched case-insensitively against X2,
	 * X3, X8 and X9, and unknown tokens are ignored.
	 */
	void parseFlags(String eventFlags) {

		this.focusInEnabled = false;
		this.focusOutEnabled = false;

		this.checkOnEnabled = false;
		this.checkOffEnabled = false;

		Tokenizer tokens = new Tokenizer(eventFlags, CDadosCarregados.separator);

		while (tokens.hasMoreTokens()) {
			String next = tokens.nextToken();

			if (next.equalsIgnoreCase("X2"))
				this.focusInEnabled = true;

			else if (next.equalsIgnoreCase("X3"))
				this.focusOutEnabled = true;

			else if (next.equalsIgnoreCase("X8"))
				this.checkOnEnabled = true;

			else if (next.equalsIgnoreCase("X9"))
				this.checkOffEnabled = true;
		}

		if (this.focusInEnabled || this.focusOutEnabled)
			this.setOnFocusChangeListener(new FocusEventListener(this));

		// The check listener is also attached when the value is linked to a table (field id 0–999
		// or window index 0–99), because the listener saves on every change.
		if (this.checkOnEnabled || this.checkOffEnabled || (this.linkedFieldId >= 0 && this.linkedFieldId < 1000) ||
				(this.linkedIndex >= 0 && this.linkedIndex < 100))
			this.setOnCheckedChangeListener(new CheckedChangeListener(this));
	}

	//Number of programmatic check changes whose events are to be skipped
	AtomicInteger suppressCount = new AtomicInteger(0);

	/**
	 * A suppression is counted only when the state will actually change, since setChecked to the
	 * same state fires no listener. Without the count, CheckedChangeListener would dispatch X8 or
	 * X9 for a programmatic change. A nonzero value means checked, and the result is always true.
	 */
	boolean setCheckedState(int value, boolean doImmediate) {
		if (doImmediate) {
			if (this.isChecked() != (value != 0))
				suppressCount.incrementAndGet();
			this.setChecked(value != 0);
			this.saveValue(doImmediate);
		}

		else {
			StringUtils.runOnUiThread(true, this.dialog.uiHandler, new SetCheckedAction(this, value));
		}

		return true;
	}

	/**
	 * The text is upper-cased and its spaces removed. When StringUtils.isDigits accepts it, the
	 * text is parsed as a number and the box is checked when that number is nonzero, so "00" is
	 * off and "10" is on. Otherwise only "", "FALSE" and "NO" mean off, so "YES" or "X" turn the
	 * box on.
	 */
	boolean setCheckedFromText(String value, boolean doImmediate) {

		value = value.toUpperCase().replace(" ", "");

		boolean onState;

		if (StringUtils.isDigits(value, value.length())) {
			double single = StringUtils.parseDoubleSafe(value);

			//Check for zero
			onState = single != 0;
		}
		else
			onState = !(value.equals("") || value.equals("FALSE") || value.equals("NO"));


		if (doImmediate) {
			if (this.isChecked() != onState)
				suppressCount.incrementAndGet();
			this.setChecked(onState);
			this.saveValue(true);
		}

		else {
			StringUtils.runOnUiThread(true, this.dialog.uiHandler, new SetBooleanCheckedAction(this, onState));
		}

		return true;
	}

	/**
	 * Writes the current "1" or "0" to the global table when linkedFieldId is in 0–999, and to the
	 * dialog's table when linkedIndex is in 0–99. The default of -1 leaves a field unlinked, and
	 * both writes can happen for the same field.
	 */
	void saveValue(boolean doImmediate) {

		//Global fields table
		if (this.linkedFieldId >= 0 && this.linkedFieldId < 1000)
			CDadosCarregados.setVariable(null, null, this.linkedFieldId, this.readValue(false, doImmediate), true, false);

		//Current window table
		if (this.linkedIndex >= 0 && this.linkedIndex < 100)
			CDadosCarregados.setVariable(this.dialog, null, this.linkedIndex, this.readValue(false, doImmediate), true, false);
	}

	String getValue(boolean doImmediate) {
		return this.readValue(false, doImmediate);
	}

	/**
	 * With doImmediate false, CaptureCheckStateAction captures the state through the UI handler
	 * and the holder is read afterwards. If that action has not run by then, the holder's initial
	 * "" is returned.
	 */
	String readValue(boolean useSuppressed, boolean doImmediate) {

		StringHolder value = new StringHolder("");

		if (doImmediate) {
			if (!this.isChecked())
				value.value = "0";

			else
				value.value = "1";
		}

		else {
			StringUtils.runOnUiThread(true, this.dialog.uiHandler, new CaptureCheckStateAction(this, value));
		}

		return value.value;
	}

	/**
	 * Builds the value used in an expression: a checked box yields '1' for most data types and 1
	 * when dataType is 2.
	 */
	String getQuotedValue(boolean doImmediate) {

		StringHolder quoted = new StringHolder("");

		if (doImmediate) {
			if (!this.isChecked())
				quoted.value = "0";

			else
				quoted.value = "1";
		}

		else {
			StringUtils.runOnUiThread(true, this.dialog.uiHandler, new CaptureCheckStateAltAction(this, quoted));
		}

		//Enclosed in quotes unless the data type is 2
		if (this.dataType != 2)
			quoted.value = "'" + quoted.value + "'";

		return quoted.value;
	}

	/**
	 * Only an immediate change clears pending. Deferred calls leave the field marked pending.
	 */
	void markChanged(boolean doImmediate) {
		if (doImmediate)
			this.pending = false;
	}

	/**
	 * Runs on an executor thread, posting one PollValueAction per step and sleeping loopDelay
	 * between steps, while the index flips 0, 1, 0 and so on across loopValues. The loop ends when
	 * loopStopped is set, when startLoop raises loopGeneration, or when counter reaches a positive
	 * loopLimit. For example, a limit of 3 paints colors 0, 1 and 0 and then restores the saved
	 * spec.
	 */
	void runLoop() {

		this.looping = true;

		int generation = this.loopGeneration.get();

		//Save original color
		String originalSpec = this.backgroundSpec;

		IntHolder index = new IntHolder(0);
		int counter = 0;

		while (!loopStopped && generation == this.loopGeneration.get()) {

			StringUtils.runOnUiThread(false, this.dialog.uiHandler, new PollValueAction(this, index));

			++counter;

			StringUtils.sleepQuietly(this.loopDelay);

			if (this.loopLimit > 0 && counter >= this.loopLimit)
				break;

			++index.value;

			if (index.value > 1)
				index.value = 0;
		}

		// The background saved at the start is put back whichever way the loop exits, and looping
		// is cleared only after this post.
		StringUtils.runOnUiThread(false, this.dialog.uiHandler, new RestoreTextAction(this, originalSpec));

		this.looping = false;
	}

	//How many iterations or -1
	int loopLimit;
	int loopDelay;

	boolean looping;
	boolean loopStopped;

	//Raised on each start so a loop from an earlier start ends
	AtomicInteger loopGeneration = new AtomicInteger(0);

	//Alternating background colors
	String[] loopValues = new String[2];

	/**
	 * With start true it stores both colors and maps a limit of 0 or less to -1, which runs
	 * without end. It then clears loopStopped and raises loopGeneration, so any loop already
	 * running exits at its next check, and submits a new FieldLoopTask. With start false it only
	 * sets loopStopped.
	 */
	void startLoop(boolean start, String text1, String text2, int delay, int limit) {

		if (start) {

			this.loopValues[0] = text1;
			this.loopValues[1] = text2;

			this.loopDelay = delay;
			this.loopLimit = limit;

			if (this.loopLimit <= 0)
				this.loopLimit = -1;

			this.loopStopped = false;

			this.loopGeneration.incrementAndGet();

			CDadosCarregados.executor.execute(new FieldLoopTask(this));
		}

		else {
			this.loopStopped = true;
		}
	}
}
