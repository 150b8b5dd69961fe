/*
 * An EditText form field whose behaviour comes from per-field settings and from action rows stored
 * in the project database. parseFlags turns a list of event tokens into flags and attaches the
 * focus, text, touch and long-click listeners those flags call for. Key events reach
 * triggerActions, which loads the field's action rows on first use through loadActions and passes
 * the matching ones to ActionHandler. For date, time and date-time types, setValue and storeValue
 * convert between the displayed text (leftMask) and the stored currentValue (rightMask), and both
 * copy the value into global and form variable slots. startPolling runs pollLoop on a background
 * executor to alternate the background color.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;

public class ActionEditText extends EditText {
    /**
     * Parallel arrays of the field's action rows, each actionCount long: the parameter text and
     * log code are held here, the ACTACT values in actionOrders and the event codes in actionIds.
     */
    ActionArgs[] actions;
    int[] actionIds;
    /**
     * Stays -1 until loadActions succeeds, then holds the number of rows read, where 0 means the
     * field has no actions. A failed query leaves it at -1, so loading is tried again on the next
     * event.
     */
    int actionCount;
    int actionOrders[];
    boolean autoCompute;
    Drawable background;
    String backgroundColorCode;
    boolean checkOnFocus;
    double minValue;
    boolean numericCheck;
    int counter;
    /**
     * Form variable slot that mirrors the value. Only 0..99 are written, and the default -1 means
     * none.
     */
    int formSlot;
    /**
     * Global variable slot that mirrors the value. Only 0..999 are written, and the default -1
     * means none.
     */
    int globalSlot;
    boolean shown;
    /**
     * Compared with form.currentIndex in setShownState. A value of 0 lets the field show whatever
     * that index is.
     */
    int state;
    CacheSlot[] slots;
    String initialValue;
    String groupName;
    String hiddenValue;
    int selectedIndex;
    boolean editable;
    String alias;
    boolean pending;
    String mask;
    String pad;
    String label;
    String description;
    /**
     * Format of the text shown in the widget for date, time and date-time types. rightMask is the
     * format kept in currentValue and returned by resolveValue.
     */
    String leftMask;
    String rightMask;
    String prefixText;
    /**
     * The stored value. For date-like types it is kept in rightMask format, which can differ from
     * the text on screen.
     */
    String currentValue;
    boolean readOnly;
    boolean focusValidation;
    boolean maxCheck;
    double maxValue;
    int decimalPlaces;
    /**
     * Returned by onCheckIsTextEditor. onTouchEvent turns it off only while the superclass handles
     * a touch.
     */
    boolean isTextEditor;
    boolean x1Enabled;
    boolean x2Enabled;
    boolean x3Enabled;
    boolean x6Enabled;
    boolean x7Enabled;
    boolean x15Enabled;
    boolean x18Enabled;
    boolean s6Enabled;
    String hint;
    boolean allowNegative = false;
    boolean tintEnabled = true;
    /**
     * Number of color steps before pollLoop stops on its own. startPolling turns any value of 0 or
     * less into -1, which means no limit.
     */
    int pollLimit;

    int pollDelay;
    /**
     * Snapshot of the displayed text, written by setValue and by setEditable.
     */
    String lastText;
    String displayName;
    boolean pollStopped;
    /**
     * Colors handed to startPolling: index 0 holds the stop color and index 1 the run color.
     * pollLoop alternates colorIndex between these two positions.
     */
    String[] pollArgs = new String[2];
    boolean polling = false;

    int fieldId;

    /**
     * Value kind as the code handles it: 2 numeric, 3 date, 4 time, 8 date-time, 5 prefix plus
     * timestamp, and 6 the shared auto-fill value. Other types are treated as plain text.
     */
    int fieldType;

    String fieldKey;

    CMyFormDlg form;

    /**
     * Sets every setting to its default, then calls init. Note that all event flags start out true
     * until parseFlags resets them.
     */
    public ActionEditText(Context context) {
        super(context);
        this.mask = "";
        this.pad = "";
        this.checkOnFocus = false;
        this.counter = 0;
        this.focusValidation = false;
        this.minValue = 0.0d;
        this.maxCheck = false;
        this.maxValue = 0.0d;
        this.numericCheck = false;
        this.decimalPlaces = 0;
        this.hint = "";
        this.globalSlot = -1;
        this.formSlot = -1;
        this.initialValue = "";
        this.groupName = "";
        this.hiddenValue = "";
        this.selectedIndex = -1;
        this.alias = "";
        this.shown = true;
        this.editable = true;
        this.pending = true;
        this.autoCompute = false;
        this.label = "";
        this.description = "";
        this.displayName = "";
        this.leftMask = "";
        this.rightMask = "";
        this.prefixText = "";
        this.currentValue = "";
        this.readOnly = false;
        this.isTextEditor = true;
        this.x1Enabled = true;
        this.x2Enabled = true;
        this.x3Enabled = true;
        this.x6Enabled = true;
        this.x7Enabled = true;
        this.x15Enabled = true;
        this.x18Enabled = true;
        this.s6Enabled = true;
        this.backgroundColorCode = "0";
        init();
    }

    public void applyImeOptions() {
        // Applied only on API level 11 and above. Older devices keep the default IME options.
        if (Build.VERSION.SDK_INT >= 11) {
            setImeOptions(33554687);
        }
    }

    /**
     * Installs the stock edit-box background, limits its padding, creates the two cache slots and
     * attaches the key listener. Setting actionCount to -1 marks the actions as not yet loaded.
     */
    public void init() {
        this.background = getResources().getDrawable(android.R.drawable.editbox_background);
        setBackgroundDrawable(this.background);
        applyImeOptions();
        this.state = 0;
        this.slots = new CacheSlot[2];
        this.slots[0] = new CacheSlot();
        this.slots[1] = new CacheSlot();
        this.fieldKey = "";
        this.actionCount = -1;
        // setBackgroundDrawable takes its padding from the drawable, so the limit has to be
        // applied again after it.
        applyPadding();
        setOnKeyListener(new EditKeyListener(this));
    }

    @Override // android.view.View
    public boolean onCheckIsTextEditor() {
        return this.isTextEditor;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent ev) {
        // While the form is not running, isTextEditor is false only for the duration of the
        // superclass touch handling, and anything that calls onCheckIsTextEditor during it sees
        // false. While the form is running, every touch is consumed with no default handling.
        if (!this.form.running) {
            this.isTextEditor = false;
            boolean result = super.onTouchEvent(ev);
            this.isTextEditor = true;
            return result;
        }
        return true;
    }

    /**
     * Runs the actions bound to eventCode. It returns true only when neither the X15 dispatch nor
     * the loaded actions report a hit; EditKeyListener then passes the key on to the form.
     */
    boolean triggerActions(int eventCode) {
        boolean actionHit = false;
        boolean hasEvent = false;
        // Lazy load: the query runs on the first event, and runs again after a failed attempt.
        if (this.actionCount == -1) {
            loadActions();
        }
        // Stored globally before any dispatch, so the value is already set while the handlers
        // below run.
        CDadosCarregados.lastEventCode = eventCode;
        if (this.x15Enabled) {
            // While the flag is on, X15 is dispatched through the form on every event, regardless
            // of the loaded rows.
            actionHit = new ActionHandler(new Handler(), this.form).dispatch(this.form.formId, this.fieldId, "X15");
        }
        if (this.actionCount > 0) {
            int j = 0;
            while (true) {
                if (j >= this.actionCount) {
                    break;
                }
                // Looks for the first row whose event code matches. Only whether such a row exists
                // matters here, because trigger receives the full arrays together with the event
                // code.
                if (this.actionIds[j] != eventCode) {
                    j++;
                } else {
                    hasEvent = true;
                    break;
                }
            }
            if (hasEvent) {
                boolean actionHit2 = new ActionHandler(new Handler(), this.form).trigger(this.actionCount, this.actions, this.actionOrders, this.fieldId, eventCode, this.actionIds, null);
                // Example: an X15 hit of false and a trigger result of false give true; a hit from
                // either one gives false.
                if (!actionHit && !actionHit2) {
                    return true;
                }
                return false;
            }
        }
        if (!actionHit) {
            return true;
        }
        return false;
    }

    /**
     * Reads the field's action rows in ACTORD order, leaving out events that start with X, V or S
     * in any case, and fills the three parallel arrays.
     */
    void loadActions() {
        String getFieldActionSql = "Select ACTEVN, ACTACT, ACTPAR, ACTORD, ACTIDA From MFACT Where ACTIDJ = " + this.form.formId + " And ACTIDC = " + StringUtils.intToString(this.fieldId) + " And ACTEVN Not Like 'X%' COLLATE NOCASE And ACTEVN Not Like 'V%' COLLATE NOCASE And ACTEVN Not Like 'S%' COLLATE NOCASE Order By ACTORD Asc";
        DbCursor rs = new DbCursor(CDadosCarregados.projectDb);
        // On failure the user sees an error message and actionCount keeps its earlier value, -1 on
        // the first load.
        if (!rs.execute(getFieldActionSql)) {
            StringUtils.showMessage("Error", "Error reading the actions of the page!", this.form, this.form.uiHandler);
            rs.freeTable();
            return;
        }
        // Zero rows leave the arrays unallocated. triggerActions checks actionCount > 0 before it
        // touches them.
        this.actionCount = rs.getRowCount();
        if (this.actionCount == 0) {
            rs.freeTable();
            return;
        }
        this.actions = new ActionArgs[this.actionCount];
        this.actionOrders = new int[this.actionCount];
        this.actionIds = new int[this.actionCount];
        // Moves the cursor to the first row before the loop reads from it.
        rs.moveToNext();
        int i = 0;
        while (!rs.isAtEnd()) {
            this.actions[i] = new ActionArgs();
            // Column mapping: 2 ACTPAR gives the text, 4 ACTIDA the log code, 1 ACTACT the order
            // value, and 0 ACTEVN the event code.
            this.actions[i].text = rs.getValue(2);
            this.actions[i].logCode = StringUtils.parseIntSafe(rs.getValue(4));
            this.actions[i].extra = null;
            this.actionOrders[i] = StringUtils.parseIntSafe(rs.getValue(1));
            this.actionIds[i] = StringUtils.parseIntSafe(rs.getValue(0));
            rs.moveToNext();
            i++;
        }
        rs.freeTable();
    }

    public void setShownState(boolean state) {
        this.shown = state;
        // The field shows only when the flag is set and its state is 0 or equals the form's
        // current index. Otherwise it gets the other visibility value.
        if (this.shown && (this.state == this.form.currentIndex || this.state == 0)) {
            setVisibility(0);
        } else {
            setVisibility(4);
        }
    }

    public void setAlignment(int alignmentCode) {
        // Codes other than 1, 2 and 3 leave the gravity as it was.
        if (alignmentCode == 1) {
            setGravity(51);
        } else if (alignmentCode == 2) {
            setGravity(49);
        } else if (alignmentCode == 3) {
            setGravity(53);
        }
    }

    public void setTextColorCode(String code) {
        // A negative code gives color 0. Any other code goes through parseColor.
        if (StringUtils.parseIntSafe(code) < 0) {
            setTextColor(0);
        } else {
            setTextColor(StringUtils.parseColor(code));
        }
    }

    /**
     * A negative code gives a plain color 0. With tinting on, a fresh edit-box drawable is
     * multiplied by the color; with tinting off, the color is set directly.
     */
    public void setBackgroundColorCode(String code) {
        this.backgroundColorCode = code;
        if (StringUtils.parseIntSafe(this.backgroundColorCode) < 0) {
            setBackgroundColor(0);
        } else if (this.tintEnabled) {
            this.background = getResources().getDrawable(android.R.drawable.editbox_background);
            this.background.setColorFilter(StringUtils.parseColor(this.backgroundColorCode), PorterDuff.Mode.MULTIPLY);
            setBackgroundDrawable(this.background);
        } else {
            setBackgroundColor(StringUtils.parseColor(this.backgroundColorCode));
        }
        // Restores the padding limit after the background changes.
        applyPadding();
    }

    /**
     * Repeats the branch in setBackgroundColorCode with the stored code, so turning tinting on or
     * off takes effect at once.
     */
    public void setTintEnabled(boolean on) {
        this.tintEnabled = on;
        if (StringUtils.parseIntSafe(this.backgroundColorCode) < 0) {
            setBackgroundColor(0);
        } else if (this.tintEnabled) {
            this.background = getResources().getDrawable(android.R.drawable.editbox_background);
            this.background.setColorFilter(StringUtils.parseColor(this.backgroundColorCode), PorterDuff.Mode.MULTIPLY);
            setBackgroundDrawable(this.background);
        } else {
            setBackgroundColor(StringUtils.parseColor(this.backgroundColorCode));
        }
        applyPadding();
    }

    /**
     * Limits top and bottom padding to 6 and keeps the sides. Example: a top of 10 becomes 6, and
     * a top of 4 stays 4.
     */
    void applyPadding() {
        setPadding(getPaddingLeft(), Math.min(6, getPaddingTop()), getPaddingRight(), Math.min(6, getPaddingBottom()));
    }

    public void setEditable(boolean on) {
        this.editable = on;
        // Takes a snapshot of the current text into lastText.
        this.lastText = getText().toString();
    }

    public void applyStyle(String fontName, int fontStyle, int fontSize) {
        StringUtils.applyFont(this, fontName, fontStyle, fontSize);
    }

    /**
     * Parses a separator-delimited token list into event flags and attaches listeners to match.
     * focusValidation, maxCheck, numericCheck, checkOnFocus and fieldType must already be set,
     * because the focus-listener decision reads them.
     */
    public void parseFlags(String events) {
        // All eight flags are cleared first, so only the listed tokens switch flags back on.
        // Tokens are compared without case, and tokens that are not recognized are ignored.
        this.x1Enabled = false;
        this.x2Enabled = false;
        this.x3Enabled = false;
        this.x6Enabled = false;
        this.x7Enabled = false;
        this.x15Enabled = false;
        this.x18Enabled = false;
        this.s6Enabled = false;
        Tokenizer parser = new Tokenizer(events, CDadosCarregados.separator);
        while (parser.hasMoreTokens()) {
            String token = parser.nextToken();
            if (token.equalsIgnoreCase("X1")) {
                this.x1Enabled = true;
            } else if (token.equalsIgnoreCase("X2")) {
                this.x2Enabled = true;
            } else if (token.equalsIgnoreCase("X3")) {
                this.x3Enabled = true;
            } else if (token.equalsIgnoreCase("X6")) {
                this.x6Enabled = true;
            } else if (token.equalsIgnoreCase("X7")) {
                this.x7Enabled = true;
            } else if (token.equalsIgnoreCase("X15")) {
                this.x15Enabled = true;
            } else if (token.equalsIgnoreCase("X18")) {
                this.x18Enabled = true;
            } else if (token.equalsIgnoreCase("S_(6)")) {
                this.s6Enabled = true;
            }
        }
        if (this.x2Enabled || this.x3Enabled || this.focusValidation || this.maxCheck || this.numericCheck || this.checkOnFocus || this.fieldType == 3 || this.fieldType == 4 || this.fieldType == 8) {
            setOnFocusChangeListener(new FocusChangeListener2(this));
        }
        // A text watcher is attached whatever the flags say, and each call adds another one.
        addTextChangedListener(new FieldTextWatcher(this));
        if (this.x7Enabled || this.x1Enabled) {
            // The gesture detector and touch listener are attached only for X1 or X7.
            GestureDetector detector = new GestureDetector(new FieldGestureListener(this));
            setOnTouchListener(new FieldTouchListener(this, detector));
        }
        if (this.x18Enabled) {
            setOnLongClickListener(new FieldLongClickListener(this));
        }
    }

    public void setValue(String value, boolean direct) {
        String text;
        // Unless the field allows negatives, a numeric field (type 2) drops a leading minus sign,
        // so " -5" becomes "5".
        if (this.fieldType == 2 && !this.allowNegative && StringUtils.left(StringUtils.trimLeft(value), 1).equals("-")) {
            value = StringUtils.substringFrom(StringUtils.trimLeft(value), 1);
        }
        this.currentValue = value;
        // The slots receive the value before any mask conversion. The last argument is false only
        // for numeric fields.
        if (this.globalSlot >= 0 && this.globalSlot < 1000) {
            CDadosCarregados.setVariable(null, null, this.globalSlot, this.currentValue, true, this.fieldType != 2);
        }
        if (this.formSlot >= 0 && this.formSlot < 100) {
            CDadosCarregados.setVariable(this.form, null, this.formSlot, this.currentValue, true, this.fieldType != 2);
        }
        // For date, time and date-time types, rightMask normalizes the stored currentValue and
        // leftMask formats the text on screen. An empty value skips both and is shown as it is.
        if (this.fieldType == 3 && !this.currentValue.equals("")) {
            text = this.currentValue;
            // The value is parsed with rightMask, then re-formatted with it, so currentValue ends
            // up in that same format.
            if (!this.rightMask.equals("")) {
                text = StringUtils.parseDateFormat(text, this.rightMask);
                this.currentValue = StringUtils.formatDate(text, this.rightMask);
            }
            // With no leftMask, the displayed text is the rightMask-normalized value, or the raw
            // input when rightMask is empty too.
            if (!this.leftMask.equals("")) {
                text = StringUtils.formatDate(text, this.leftMask);
            }
        } else if (this.fieldType == 4 && !this.currentValue.equals("")) {
            text = this.currentValue;
            if (!this.rightMask.equals("")) {
                text = StringUtils.parseTimeFormat(text, this.rightMask);
                this.currentValue = StringUtils.formatTime(text, this.rightMask);
            }
            if (!this.leftMask.equals("")) {
                text = StringUtils.formatTime(text, this.leftMask);
            }
        } else if (this.fieldType == 8 && !this.currentValue.equals("")) {
            text = this.currentValue;
            if (!this.rightMask.equals("")) {
                text = StringUtils.parseDateTimeFormat(text, this.rightMask);
                this.currentValue = StringUtils.formatDateTime(text, this.rightMask);
            }
            if (!this.leftMask.equals("")) {
                text = StringUtils.formatDateTime(text, this.leftMask);
            }
        } else {
            // Other types show the value after any leading minus has been removed.
            text = value;
        }
        this.lastText = text;
        // direct = true sets the text on the calling thread. Otherwise the change is posted
        // through the form's UI handler.
        if (direct) {
            setText(text);
        } else {
            StringUtils.runOnUiThread(true, this.form.uiHandler, new SetTextAction2(this, text));
        }
    }

    /**
     * Off the UI thread, a holder is handed to a posted action, and its value is read right after
     * runOnUiThread returns.
     */
    private String readText(boolean isUiThread) {
        if (isUiThread) {
            return getText().toString();
        }
        StringHolder result = new StringHolder("");
        StringUtils.runOnUiThread(true, this.form.uiHandler, new ReadTextAction(this, result));
        return result.value;
    }

    /**
     * Produces a value ready for SQL. Text is quoted with its inner quotes doubled, and an empty
     * numeric value becomes 0. Examples: O'Neil gives 'O''Neil', "12" on a numeric field gives 12,
     * and "" gives 0.
     */
    public String getQuotedValue(boolean isUiThread) {
        String text = resolveValue(true, isUiThread);
        if (this.fieldType != 2) {
            text = "'" + text + "'";
        } else if (text.equals("")) {
            text = "0";
        }
        return text;
    }

    void clearPending(boolean async) {
        // Cleared only when the argument is true. pending starts out true.
        if (async) {
            this.pending = false;
        }
    }

    /**
     * Fills generated values. Date, time and date-time use the current clock in rightMask format,
     * but only when autoCompute is set. Type 5 always gets the prefix plus a timestamp, and type 6
     * the shared auto-fill value. The flag is forwarded as setValue's direct argument.
     */
    void applyComputedValue(boolean async) {
        if (this.autoCompute) {
            if (this.fieldType == 3) {
                StringHolder date = new StringHolder("");
                StringHolder time = new StringHolder("");
                StringUtils.currentDateTime(date, time);
                date.value = StringUtils.formatDate(date.value, this.rightMask);
                setValue(date.value, async);
            } else if (this.fieldType == 4) {
                StringHolder date2 = new StringHolder("");
                StringHolder time2 = new StringHolder("");
                StringUtils.currentDateTime(date2, time2);
                time2.value = StringUtils.formatTime(time2.value, this.rightMask);
                setValue(time2.value, async);
            } else if (this.fieldType == 8) {
                StringHolder date3 = new StringHolder("");
                StringHolder time3 = new StringHolder("");
                StringUtils.currentDateTimeMs(date3, time3);
                // The date and time strings are joined before being formatted as one date-time.
                String date4 = date3.value + time3.value;
                date3.value = date4;
                date3.value = StringUtils.formatDateTime(date3.value, this.rightMask);
                setValue(date3.value, async);
            }
        }
        if (this.fieldType == 5) {
            setValue(this.prefixText + StringUtils.currentTimestamp(), async);
        } else if (this.fieldType == 6) {
            setValue(CDadosCarregados.autoFillValue, async);
            // The slots are written again with a last argument of true, which overrides the
            // numeric-type value that setValue passed.
            if (this.globalSlot >= 0 && this.globalSlot < 1000) {
                CDadosCarregados.setVariable(null, null, this.globalSlot, CDadosCarregados.autoFillValue, true, true);
            }
            if (this.formSlot >= 0 && this.formSlot < 100) {
                CDadosCarregados.setVariable(this.form, null, this.formSlot, CDadosCarregados.autoFillValue, true, true);
            }
        }
    }

    String getValue(boolean isUiThread) {
        return resolveValue(false, isUiThread);
    }

    /**
     * Returns the field's value, with single quotes doubled when useSqlFormat is set.
     */
    String resolveValue(boolean useSqlFormat, boolean isUiThread) {
        if (this.fieldType == 3 || this.fieldType == 4 || this.fieldType == 8) {
            // For date-like types the stored rightMask value is returned instead of the screen
            // text. An empty value falls through and the widget text is read.
            if (!this.currentValue.equals("")) {
                return useSqlFormat ? this.currentValue.replace("'", "''") : this.currentValue;
            }
        } else if (this.fieldType == 5) {
            // Type 5 gets a fresh value on every read: a new timestamp is built, shown and written
            // to both slots.
            String fullValue = this.prefixText + StringUtils.currentTimestamp();
            setValue(fullValue, isUiThread);
            if (this.globalSlot >= 0 && this.globalSlot < 1000) {
                CDadosCarregados.setVariable(null, null, this.globalSlot, fullValue, true, true);
            }
            if (this.formSlot >= 0 && this.formSlot < 100) {
                CDadosCarregados.setVariable(this.form, null, this.formSlot, fullValue, true, true);
            }
            return useSqlFormat ? fullValue.replace("'", "''") : fullValue;
        }
        String rawValue = readText(isUiThread);
        return useSqlFormat ? rawValue.replace("'", "''") : rawValue;
    }

    /**
     * Reverses setValue's formatting. The screen text is parsed with leftMask and re-formatted
     * with rightMask into currentValue, then copied into the slots. It calls getText directly, so
     * it belongs on the UI thread.
     */
    void storeValue() {
        String text = getText().toString();
        if (this.fieldType == 3) {
            if (!this.leftMask.equals("")) {
                text = StringUtils.parseDateFormat(text, this.leftMask);
            }
            this.currentValue = this.rightMask.equals("") ? text : StringUtils.formatDate(text, this.rightMask);
            text = this.currentValue;
        } else if (this.fieldType == 4) {
            if (!this.leftMask.equals("")) {
                text = StringUtils.parseTimeFormat(text, this.leftMask);
            }
            this.currentValue = this.rightMask.equals("") ? text : StringUtils.formatTime(text, this.rightMask);
            text = this.currentValue;
        } else if (this.fieldType == 5) {
            if (!this.leftMask.equals("")) {
                text = StringUtils.parseDateTimeFormat(text, this.leftMask);
            }
            this.currentValue = this.rightMask.equals("") ? text : StringUtils.formatDateTime(text, this.rightMask);
            text = this.currentValue;
        } else if (this.fieldType == 8) {
            if (!this.leftMask.equals("")) {
                text = StringUtils.parseDateTimeFormat(text, this.leftMask);
            }
            this.currentValue = this.rightMask.equals("") ? text : StringUtils.formatDateTime(text, this.rightMask);
            text = this.currentValue;
        }
        // For types without mask handling, the slots receive the raw screen text.
        if (this.globalSlot >= 0 && this.globalSlot < 1000) {
            CDadosCarregados.setVariable(null, null, this.globalSlot, text, true, this.fieldType != 2);
        }
        if (this.formSlot >= 0 && this.formSlot < 100) {
            CDadosCarregados.setVariable(this.form, null, this.formSlot, text, true, this.fieldType != 2);
        }
    }

    /**
     * Runs on the executor thread. Each step posts an action with the current colorIndex, sleeps
     * for pollDelay, then switches the index between 0 and 1. It stops when pollStopped is set or
     * after pollLimit steps, then restores the background code captured at the start.
     */
    void pollLoop() {
        this.polling = true;
        String origColor = this.backgroundColorCode;
        IntHolder colorIndex = new IntHolder(0);
        int counter = 0;
        while (true) {
            if (this.pollStopped) {
                break;
            }
            StringUtils.runOnUiThread(false, this.form.uiHandler, new SelectItemAction2(this, colorIndex));
            counter++;
            StringUtils.sleepQuietly(this.pollDelay);
            // With pollLimit 3, the loop breaks once counter reaches 3, so three steps are posted.
            // With -1 it runs until it is stopped.
            if (this.pollLimit <= 0 || counter < this.pollLimit) {
                colorIndex.value++;
                if (colorIndex.value > 1) {
                    colorIndex.value = 0;
                }
            } else {
                break;
            }
        }
        StringUtils.runOnUiThread(false, this.form.uiHandler, new SetTextTask(this, origColor));
        this.polling = false;
    }

    /**
     * With start set, it stores the colors, delay and limit and launches pollLoop on the shared
     * executor. With start false, it only sets pollStopped, which the loop checks after its
     * current sleep.
     */
    void startPolling(boolean start, String stopColor, String runColor, int delay, int limit) {
        if (start) {
            this.pollArgs[0] = stopColor;
            this.pollArgs[1] = runColor;
            this.pollDelay = delay;
            this.pollLimit = limit;
            if (this.pollLimit <= 0) {
                this.pollLimit = -1;
            }
            this.pollStopped = false;
            CDadosCarregados.executor.execute(new PollTask(this));
            return;
        }
        this.pollStopped = true;
    }
}
