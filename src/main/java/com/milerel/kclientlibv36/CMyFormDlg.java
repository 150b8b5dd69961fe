package com.milerel.kclientlibv36;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The form activity: shows one page of the open project and runs its actions.
 */
public class CMyFormDlg extends Activity
{
  // the form's 100 variables and their "is text" flags
  public boolean[] flags = new boolean[100];
  /**
   * refresh reads form slots 0-99 only, matching this length.
   */
  public String[] values = new String[100];

  // the extras KClientDlg starts the form with
  boolean firstForm;
  long launchTimeStamp;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Set before the page is built, so code run while building reaches this form; onDestroy clears
    // it only while it still points here.
    CDadosCarregados.currentForm = this;

    Intent intent = getIntent();
    formId = intent.getIntExtra("PAGIDJ", 0);
    firstForm = intent.getBooleanExtra("FIRST_FORM", false);
    // The key must match, letter for letter, the one the starting code puts.
    launchTimeStamp = intent.getLongExtra("m_lauchTimeStamp", 0L);

    // slot 0 holds the scale factors of the orientation the project was designed in, slot 1 the other
    boolean designLandscape = CDadosCarregados.designWidth > CDadosCarregados.designHeight;
    boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    // A design 800 wide and 480 high is landscape; shown in portrait, that gives slot 1. Equal
    // width and height counts as a portrait design.
    layoutIndex = designLandscape == landscape ? 0 : 1;

    showPage();

    bluetoothReceiver = new BluetoothDisconnectReceiver(this);
    registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));

    // A demo runs for DEMO_MILLIS from the program's launch; then DemoExpiryTask closes the form
    if (CDadosCarregados.demoMode) {
      // The delay is launch time plus DEMO_MILLIS minus now, never below 0. Launched 4 minutes
      // ago, 6 minutes remain; launched 12 minutes ago, it runs at once. launchTimeStamp must be
      // in the clock of StringUtils.uptimeMillis.
      uiHandler.postDelayed(demoExpiry, Math.max(0, launchTimeStamp + DEMO_MILLIS - StringUtils.uptimeMillis()));
    }
  }

  // The length of a demo session; nothing in the tree gives it (see the README)
  static final long DEMO_MILLIS = 10 * 60 * 1000L;
  final Runnable demoExpiry = new DemoExpiryTask(this);
  BluetoothDisconnectReceiver bluetoothReceiver;
  // set once the form is being closed by the program (demo expiry, an action)
  boolean destroyed;

  @Override
  protected void onDestroy()
  {
    // The idle timer goes first, so a pending S_(8) cannot fire on a form being destroyed.
    cancelIdleTimeout();
    uiHandler.removeCallbacks(demoExpiry);
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(bluetoothReceiver);
    // A newer form may already have replaced this one; only this form's own entry is cleared.
    if (CDadosCarregados.currentForm == this) {
      CDadosCarregados.currentForm = null;
    }
    super.onDestroy();
  }

  // Stops the timer that sends the form's S_(8) event (DelayedTaskRunnable), if one is pending
  void cancelIdleTimeout() {
    // Held while checking and clearing, so that restartIdleTimeout cannot set pendingTimeout
    // halfway through.
    busyLock.lock();
    if (pendingTimeout != null) {
      uiHandler.removeCallbacks(pendingTimeout);
      pendingTimeout = null;
      // Undoes the busyCount++ made when this timer was posted.
      decrementBusy();
    }
    busyLock.unlock();
  }

  // an activity started for a result (ActivityStartTask, request 2): set, and resultLock notified,
  // when its result is in or it could not start
  volatile boolean resultReady;
  final Object resultLock = new Object();

  // guards pendingTimeout, the form's pending S_(8) timer
  final ReentrantLock busyLock = new ReentrantLock();
  Runnable pendingTimeout;
  // how many timers and actions of the form are still under way
  int busyCount;

  // The project's idle time (PRJ_IDLE_TIME, in seconds): when the user leaves the form untouched
  // that long, DelayedTaskRunnable sends the form's S_(8) event. Each touch starts it again.
  void restartIdleTimeout() {
    // Cancelling first keeps at most one timer pending, so busyCount counts it only once.
    cancelIdleTimeout();
    // An idle time of 0 or less turns the timer off, and a form being closed gets no new timer.
    if (CDadosCarregados.projectIdleTime > 0 && !destroyed) {
      busyLock.lock();
      pendingTimeout = new DelayedTaskRunnable(this);
      busyCount++;
      // Seconds to milliseconds as a long: 30 gives 30,000 ms, and a large setting cannot overflow
      // an int.
      uiHandler.postDelayed(pendingTimeout, CDadosCarregados.projectIdleTime * 1000L);
      busyLock.unlock();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Each touch restarts the timer before it is passed on, including touches that controls ignore
    // while actions run.
    restartIdleTimeout();
    return super.dispatchTouchEvent(ev);
  }

  void decrementBusy() {
    // Never below zero, so an extra call cannot leave the count negative.
    if (busyCount > 0) {
      busyCount--;
    }
  }

  // Shows the page formId of MFPAG at the project's design size, with its title and colour
  void showPage()
  {
    layout = new PageLayoutBuilder(this, this);
    int width = 0;
    int height = 0;
    DbCursor page = new DbCursor(CDadosCarregados.projectDb);
    if (page.execute("Select PAGIDJ, PAGTIT, PAGBCR, PAGWDT, PAGHGT, PAGEVN From MFPAG"))
    {
      // All pages are read and matched here on PAGIDJ. With no match, width and height stay 0 and
      // backgroundColor keeps its earlier value.
      for (page.moveToNext(); !page.isAtEnd(); page.moveToNext())
      {
        if (StringUtils.parseIntSafe(page.getValue(0)) == formId)
        {
          setTitle(page.getValue(1));
          backgroundColor = StringUtils.parseColorOrDefault(page.getValue(2));
          // Axis 1 scales the width, axis 2 the height.
          width = scaleDimension(StringUtils.parseIntSafe(page.getValue(3)), 1);
          height = scaleDimension(StringUtils.parseIntSafe(page.getValue(4)), 2);
          // the page's own events: X1 a click, X18 a long click on the page outside its controls
          Tokenizer events = new Tokenizer(page.getValue(5) == null ? "" : page.getValue(5), CDadosCarregados.separator);
          while (events.hasMoreTokens()) {
            String event = events.nextToken();
            if (event.equalsIgnoreCase("X1")) {
              layout.setOnClickListener(new ButtonClickListener2(this));
            } else if (event.equalsIgnoreCase("X18")) {
              layout.setOnLongClickListener(new ButtonLongClickListener2(this));
            }
          }
        }
      }
    }
    // Freed also when the query failed.
    page.freeTable();
    layout.setBackgroundColor(backgroundColor);
    // The layout must be the content view before buildControls adds views and runs the control
    // loads.
    setContentView(layout, new ViewGroup.LayoutParams(width, height));
    buildControls();
    // Started last, so the idle time counts from a page that is fully built.
    restartIdleTimeout();
  }

  // the page's root view, an AbsoluteLayout that holds the controls at their scaled places
  PageLayoutBuilder layout;

  // The columns of MFPGD that a control is built from, in this order (C_… are their indexes)
  static final String CONTROL_COLUMNS = "PGDIDC, PGDIDJ, PGDNOM, PGDTIP, PGDXPS, PGDYPS, PGDWDT, PGDHGT, PGDXP2, PGDYP2, "
      + "PGDWD2, PGDHG2, PGDTXT, PGDFNT, PGDFNS, PGDFNP, PGDJTF, PGDFCR, PGDBCR, PGDBDR, PGDPLN, PGDEVN, PGDEDT, PGDHDD, "
      + "PGDMSK, PGDDFV, PGDMXL, PGDDEC, PGDSVR, PGDSLV, PGDIM1, PGDIM2, PGDSID, PGDSFD, PGDDFD, PGDTID, PGDTFD, PGDFLT, "
      + "PGDORB, PGDSQA, PGDIDP, PGDOPT, PGDMND, PGDMNV, PGDMXV, PGDLNS, PGDIPT, PGDMKV, PGDTOS, PGDFVR, PGDFOR, PGDSHD";
  /**
   * Each index is its column's place in CONTROL_COLUMNS, so adding or moving a column means
   * renumbering. C_SOURCE_LABEL, 34, is PGDDFD and is listed out of order. C_X and C_X2 each begin
   * a run of four columns: x, y, width, height.
   */
  static final int C_ID = 0, C_PAGE = 1, C_NAME = 2, C_KIND = 3, C_X = 4, C_X2 = 8, C_TEXT = 12, C_FONT = 13,
      C_FONT_SIZE = 14, C_FONT_STYLE = 15, C_ALIGN = 16, C_FORE = 17, C_BACK = 18, C_BORDER = 19, C_PLANE = 20,
      C_EVENTS = 21, C_EDITABLE = 22, C_HIDDEN = 23, C_MASK = 24, C_DEFAULT = 25, C_MAX_LENGTH = 26,
      C_DECIMALS = 27, C_GLOBAL_VAR = 28, C_FORM_VAR = 29, C_IMAGE_UP = 30, C_IMAGE_DOWN = 31, C_TABLE = 32, C_COLUMN = 33, C_SOURCE_TABLE = 35,
      C_SOURCE_VALUE = 36, C_SOURCE_LABEL = 34, C_FILTER = 37, C_ORDER = 38, C_SQL = 39, C_DATABASE = 40,
      C_SOURCE = 41, C_MANDATORY = 42, C_MIN_VALUE = 43, C_MAX_VALUE = 44, C_COLUMNS = 45, C_TYPE = 46, C_STORED_MASK = 47, C_QUERY_KIND = 48,
      C_VERSION = 49, C_TAB_ORDER = 50, C_HEADER = 51;

  // Control kinds of PGDTIP, numbered as CommandExecutor's CTRL_TYP(n) names them
  static final int KIND_LABEL = 1, KIND_FIELD = 2, KIND_RADIO = 3, KIND_PICTURE = 4, KIND_BUTTON = 5,
      KIND_COMBO = 6, KIND_CHECK = 7, KIND_GRID = 9, KIND_DRAWING = 12, KIND_LIST = 13;

  // Every control of the page, with its MFPGD name, in the order they were made
  final ArrayList<View> pageControls = new ArrayList<>();
  final ArrayList<String> controlNames = new ArrayList<>();

  // the controls by kind, as the form's helpers read them
  FpWidget[] labelControls = new FpWidget[0];
  int labelCount;
  ActionEditText[] textFields = new ActionEditText[0];
  int controlCount2;
  ButtonView[] btControls = new ButtonView[0];
  int btCount;
  ScanButton[] buttons = new ScanButton[0];
  int buttonCount;
  FieldCheckBox[] checkBoxes = new FieldCheckBox[0];
  int checkBoxCount;
  FormSpinner[] comboBoxes = new FormSpinner[0];
  int comboBoxCount;
  ChoiceGroupLayout[] choiceGroups = new ChoiceGroupLayout[0];
  int choiceCount;
  FormWidget[] answerLists = new FormWidget[0];
  int answerListCount;
  BarcodeOptions[] drawings = new BarcodeOptions[0];
  int drawingCount;
  // the fields that take part in the focus cycle (FocusCycleAction), in the order of the page
  View[] viewList = new View[0];
  int controlCount;

  // Makes each control of the page (MFPGD rows of this page) and places it
  void buildControls() {
    java.util.HashMap<Integer, String> texts = controlTexts();
    DbCursor q = new DbCursor(CDadosCarregados.projectDb);
    // All controls are read and matched on page below. Ordered by id, so later controls are added
    // later and drawn above the earlier ones.
    if (q.execute("Select " + CONTROL_COLUMNS + " From MFPGD Order By PGDIDC")) {
      // The array is reused for every row; addControl keeps only the strings it holds, never the
      // array itself.
      String[] row = new String[q.getColumnCount()];
      for (q.moveToNext(); !q.isAtEnd(); q.moveToNext()) {
        for (int i = 0; i < row.length; i++) {
          // A null cell becomes "", so addControl can call methods on any cell.
          row[i] = q.getValue(i) == null ? "" : q.getValue(i);
        }
        if (StringUtils.parseIntSafe(row[C_PAGE]) == formId) {
          // A translated text from MFLBL, when there is one, replaces PGDTXT.
          String text = texts.get(StringUtils.parseIntSafe(row[C_ID]));
          addControl(row, text != null ? text : row[C_TEXT]);
        }
      }
    }
    q.freeTable();
    // the form opens on its first plane; a control of plane 0 shows on every plane
    for (int plane : controlPlanes) {
      // With planes {0, 1, 3}, formWidth becomes 3 and the form opens on plane 1; plane 3 is
      // hidden, while planes 0 and 1 show.
      formWidth = Math.max(formWidth, plane);
    }
    currentIndex = formWidth > 0 ? 1 : 0;
    for (int i = 0; i < pageControls.size(); i++) {
      // Only planes other than 0 and the current one are hidden; a control already hidden by
      // PGDHDD stays hidden.
      if (controlPlanes.get(i) != 0 && controlPlanes.get(i) != currentIndex) {
        pageControls.get(i).setVisibility(View.INVISIBLE);
      }
    }
    // Runs after the visibility is set, since the chain takes only visible fields.
    linkFocusChain();
  }

  // The texts of this page's controls in the user's language (MFLBL), by control id
  java.util.HashMap<Integer, String> controlTexts() {
    java.util.HashMap<Integer, String> texts = new java.util.HashMap<>();
    DbCursor q = new DbCursor(CDadosCarregados.projectDb);
    if (q.execute("Select LBLIDL, LBLIDJ, LBLIDC, LBLPTD, LBLPGR, LBLVAL From MFLBL")) {
      for (q.moveToNext(); !q.isAtEnd(); q.moveToNext()) {
        // Only rows of the default language whose LBLPTD and LBLPGR are both 0 count.
        if (q.getValue(0).equals(CDadosCarregados.defaultLanguage) && StringUtils.parseIntSafe(q.getValue(1)) == formId
            && StringUtils.parseIntSafe(q.getValue(3)) == 0 && StringUtils.parseIntSafe(q.getValue(4)) == 0) {
          // A later row for the same control replaces an earlier one.
          texts.put(StringUtils.parseIntSafe(q.getValue(2)), q.getValue(5));
        }
      }
    }
    q.freeTable();
    return texts;
  }

  // A variable slot given in MFPGD: -1 (none) when the column is empty
  static int slotOf(String value) {
    // "" or "  " gives -1; "5" gives 5.
    return value.trim().isEmpty() ? -1 : StringUtils.parseIntSafe(value);
  }

  // Makes one control from its MFPGD row, with its text, places it and adds it to its kind's array
  void addControl(String[] row, String text) {
    int id = StringUtils.parseIntSafe(row[C_ID]);
    int kind = StringUtils.parseIntSafe(row[C_KIND]);
    int plane = StringUtils.parseIntSafe(row[C_PLANE]);
    int fontSize = StringUtils.parseIntSafe(row[C_FONT_SIZE]);
    int fontStyle = StringUtils.parseIntSafe(row[C_FONT_STYLE]);
    int align = StringUtils.parseIntSafe(row[C_ALIGN]);
    // slot 0: the place in the orientation the project was designed in, slot 1: in the other
    CacheSlot[] place = new CacheSlot[2];
    for (int s = 0; s < 2; s++) {
      int c = s == 0 ? C_X : C_X2;
      int x = StringUtils.parseIntSafe(row[c]);
      int y = StringUtils.parseIntSafe(row[c + 1]);
      // From x, y, width and height to left, top, right, bottom: x 10, y 20, width 100, height 30
      // give (10, 20, 110, 50).
      place[s] = new CacheSlot(x, y, x + StringUtils.parseIntSafe(row[c + 2]), y + StringUtils.parseIntSafe(row[c + 3]));
    }
    View view;
    // the load of a list control, which needs it placed on the page first
    Runnable load = null;
    if (kind == KIND_LABEL) {
      FpWidget label = new FpWidget(this);
      label.form = this;
      label.recordId = id;
      label.state = plane;
      label.setText(text);
      label.configure(row[C_FONT], fontSize, fontStyle);
      label.setAlignment(align);
      label.applyTextColorName(row[C_FORE]);
      label.setBackgroundName(row[C_BACK]);
      label.setBordered(row[C_BORDER].equals("1"));
      label.parseActions(row[C_EVENTS]);
      label.cells = place;
      labelControls = append(labelControls, label);
      labelCount++;
      view = label;
    } else if (kind == KIND_FIELD) {
      ActionEditText field = new ActionEditText(this);
      field.form = this;
      field.fieldId = id;
      field.state = plane;
      field.fieldType = StringUtils.parseIntSafe(row[C_TYPE]);
      field.mask = row[C_DEFAULT];
      field.leftMask = row[C_MASK];
      field.rightMask = row[C_STORED_MASK];
      field.globalSlot = slotOf(row[C_GLOBAL_VAR]);
      field.formSlot = slotOf(row[C_FORM_VAR]);
      field.counter = StringUtils.parseIntSafe(row[C_DECIMALS]);
      field.checkOnFocus = field.counter > 0;
      field.decimalPlaces = StringUtils.parseIntSafe(row[C_MAX_LENGTH]);
      field.numericCheck = field.decimalPlaces > 0;
      field.focusValidation = !row[C_MIN_VALUE].isEmpty();
      field.minValue = StringUtils.parseDoubleSafe(row[C_MIN_VALUE]);
      field.maxCheck = !row[C_MAX_VALUE].isEmpty();
      field.maxValue = StringUtils.parseDoubleSafe(row[C_MAX_VALUE]);
      field.applyStyle(row[C_FONT], fontSize, fontStyle);
      field.setAlignment(align);
      field.setTextColorCode(row[C_FORE]);
      field.setBackgroundColorCode(row[C_BACK]);
      field.setEditable(!row[C_EDITABLE].equals("0"));
      field.parseFlags(row[C_EVENTS]);
      field.slots = place;
      field.setValue(field.mask, true);
      // A tap opens the keyboard that matches the field's type (openKeyboard).
      field.setOnClickListener(v -> openKeyboard(field));
      textFields = append(textFields, field);
      controlCount2++;
      view = field;
    } else if (kind == KIND_PICTURE) {
      ButtonView picture = new ButtonView(this);
      picture.form = this;
      picture.clickCode = id;
      picture.state = plane;
      picture.sizes = place;
      picture.upImagePath = row[C_IMAGE_UP];
      picture.downImagePath = row[C_IMAGE_DOWN];
      picture.setGeometry(false, 0, 0, place[layoutIndex].getWidth(), place[layoutIndex].getHeight(), 0, 0,
          place[layoutIndex].getWidth(), place[layoutIndex].getHeight());
      picture.createViews(row[C_IMAGE_DOWN].isEmpty() ? 2 : 3);
      picture.setLabelText(text, true);
      picture.setLabelFont(row[C_FONT], fontSize, fontStyle);
      picture.setLabelGravity(align);
      picture.setLabelColor(row[C_FORE]);
      picture.setBackColor(row[C_BACK]);
      picture.setActions(row[C_EVENTS]);
      btControls = append(btControls, picture);
      btCount++;
      view = picture;
    } else if (kind == KIND_BUTTON) {
      ScanButton button = new ScanButton(this);
      button.formId = id;
      button.alignment = plane;
      button.states = place;
      button.setLabelText(text, true);
      button.setLabelAt(row[C_FONT], fontSize, fontStyle);
      button.setAlignment(align);
      button.setForegroundColorName(row[C_FORE]);
      button.applyBackgroundColor(row[C_BACK]);
      button.applyOptions(row[C_EVENTS]);
      buttons = append(buttons, button);
      buttonCount++;
      view = button;
    } else if (kind == KIND_CHECK) {
      FieldCheckBox check = new FieldCheckBox(this);
      check.dialog = this;
      check.rowIndex = id;
      check.formState = plane;
      check.items = place;
      check.setText(text);
      check.applyFormat(row[C_FONT], fontSize, fontStyle);
      check.setAlignment(align);
      check.setTextColorFrom(row[C_FORE]);
      check.setBackgroundFrom(row[C_BACK]);
      check.setBorderVisible(row[C_BORDER].equals("1"));
      check.linkedFieldId = slotOf(row[C_GLOBAL_VAR]);
      check.linkedIndex = slotOf(row[C_FORM_VAR]);
      check.parseFlags(row[C_EVENTS]);
      check.setCheckedFromText(row[C_DEFAULT], true);
      checkBoxes = append(checkBoxes, check);
      checkBoxCount++;
      view = check;
    } else if (kind == KIND_COMBO) {
      FormSpinner combo = new FormSpinner(this);
      combo.dialog = this;
      combo.recordId = id;
      combo.mode = plane;
      combo.slots = place;
      combo.valueType = StringUtils.parseIntSafe(row[C_TYPE]);
      combo.sourceType = StringUtils.parseIntSafe(row[C_SOURCE]);
      combo.linkType = StringUtils.parseIntSafe(row[C_QUERY_KIND]);
      combo.tableName = row[C_SOURCE_TABLE];
      combo.valueField = row[C_SOURCE_VALUE];
      combo.labelField = row[C_SOURCE_LABEL];
      combo.filterSql = row[C_FILTER];
      combo.orderSql = row[C_ORDER];
      combo.customSql = row[C_SQL];
      combo.linkKey = row[C_DATABASE];
      combo.dbVersion = row[C_VERSION];
      combo.onChangeFormId = slotOf(row[C_GLOBAL_VAR]);
      combo.onChangeLinkId = slotOf(row[C_FORM_VAR]);
      combo.applyFont(row[C_FONT], fontSize, fontStyle);
      combo.setTextColor(row[C_FORE]);
      combo.setBackgroundTint(row[C_BACK]);
      combo.parseFlags(row[C_EVENTS]);
      // Run at the end of addControl, after the view is in the layout; an error it returns is
      // shown by report.
      load = () -> report(combo.loadOptions(true));
      comboBoxes = append(comboBoxes, combo);
      comboBoxCount++;
      view = combo;
    } else if (kind == KIND_RADIO) {
      ChoiceGroupLayout radio = new ChoiceGroupLayout(this);
      radio.dialog = this;
      radio.questionId = id;
      radio.mode = plane;
      radio.itemStates = place;
      radio.answerMode = StringUtils.parseIntSafe(row[C_TYPE]);
      // An empty or 0 column count becomes 1.
      radio.columns = Math.max(1, StringUtils.parseIntSafe(row[C_COLUMNS]));
      radio.sourceType = StringUtils.parseIntSafe(row[C_SOURCE]);
      radio.dataSource = StringUtils.parseIntSafe(row[C_QUERY_KIND]);
      radio.tableName = row[C_SOURCE_TABLE];
      radio.valueColumn = row[C_SOURCE_VALUE];
      radio.labelColumn = row[C_SOURCE_LABEL];
      radio.whereClause = row[C_FILTER];
      radio.orderClause = row[C_ORDER];
      radio.comboQuery = row[C_SQL];
      radio.parentId = row[C_DATABASE];
      radio.version = row[C_VERSION];
      radio.primaryActionId = slotOf(row[C_GLOBAL_VAR]);
      radio.secondaryActionId = slotOf(row[C_FORM_VAR]);
      radio.applyFont(row[C_FONT], fontSize, fontStyle);
      radio.setTextColorName(row[C_FORE]);
      radio.backColor = row[C_BACK];
      radio.parseFlags(row[C_EVENTS]);
      load = () -> report(radio.loadOptions(true));
      choiceGroups = append(choiceGroups, radio);
      choiceCount++;
      view = radio;
    } else if (kind == KIND_LIST) {
      FormWidget list = new FormWidget(this);
      list.form = this;
      list.fieldId = id;
      list.currentMode = plane;
      list.slots = place;
      list.dataType = StringUtils.parseIntSafe(row[C_TYPE]);
      list.sourceKind = StringUtils.parseIntSafe(row[C_SOURCE]);
      list.queryKind = StringUtils.parseIntSafe(row[C_QUERY_KIND]);
      list.tableName = row[C_SOURCE_TABLE];
      list.valueColumn = row[C_SOURCE_VALUE];
      list.labelColumn = row[C_SOURCE_LABEL];
      list.whereClause = row[C_FILTER];
      list.orderClause = row[C_ORDER];
      list.filterClause = row[C_SQL];
      list.dbId = row[C_DATABASE];
      list.version = row[C_VERSION];
      list.primaryFieldIndex = slotOf(row[C_GLOBAL_VAR]);
      list.secondaryFieldIndex = slotOf(row[C_FORM_VAR]);
      list.setFont(row[C_FONT], fontSize, fontStyle);
      list.setForegroundColor(row[C_FORE]);
      list.setBackgroundName(row[C_BACK]);
      list.applyFlags(row[C_EVENTS]);
      load = () -> report(list.loadAnswers(true));
      answerLists = append(answerLists, list);
      answerListCount++;
      view = list;
    } else if (kind == KIND_GRID) {
      TableWidget grid = new TableWidget(this);
      grid.dialog = this;
      grid.controlId = id;
      grid.page = plane;
      grid.layouts = place;
      grid.viewMode = StringUtils.parseIntSafe(row[C_QUERY_KIND]);
      grid.providerId = row[C_DATABASE];
      grid.filterExpression = row[C_FILTER];
      grid.orderExpression = row[C_ORDER];
      grid.queryExpression = row[C_SQL];
      grid.dbVersion = row[C_VERSION];
      grid.setFont(row[C_FONT], fontSize, fontStyle);
      grid.setForeColor(row[C_FORE]);
      grid.setBackgroundColorText(row[C_BACK]);
      grid.setHeaderEnabled(!row[C_HEADER].equals("0"));
      grid.applyFlags(row[C_EVENTS]);
      load = () -> {
        grid.loadColumns();
        report(grid.loadRows(2, true));
      };
      listBoxes = append(listBoxes, grid);
      listBoxCount++;
      view = grid;
    } else if (kind == KIND_DRAWING) {
      BarcodeOptions drawing = new BarcodeOptions(this);
      drawing.form = this;
      drawing.questionId = id;
      drawing.itemIndex = plane;
      drawing.slots = place;
      drawing.fontName = row[C_FONT];
      drawing.fontSize = fontSize;
      drawing.fontStyle = fontStyle;
      drawing.setBackgroundColorName(row[C_BACK]);
      drawing.setBorder(!row[C_BORDER].equals("0"));
      drawing.setTouchFlags(row[C_EVENTS]);
      drawings = append(drawings, drawing);
      drawingCount++;
      view = drawing;
    } else {
      return;
    }
    // The view id is the MFPGD id, so findControlId and the events find the control by it.
    view.setId(id);
    CacheSlot at = place[layoutIndex];
    // Place and size come from the current orientation's slot, scaled to pixels.
    layout.addView(view, new AbsoluteLayout.LayoutParams(scaleDimension(at.getWidth(), 1), scaleDimension(at.getHeight(), 2),
        scaleDimension(at.left, 1), scaleDimension(at.top, 2)));
    // Any value other than "0" or "" hides the control: "1" hides it, while "0" and empty show it.
    if (!row[C_HIDDEN].equals("0") && !row[C_HIDDEN].isEmpty()) {
      view.setVisibility(View.INVISIBLE);
    }
    // These four lists stay index-aligned: every placed control adds to all of them. An unknown
    // kind returns above, so it adds to none.
    pageControls.add(view);
    controlNames.add(row[C_NAME]);
    tabOrders.add(StringUtils.parseIntSafe(row[C_TAB_ORDER]));
    controlPlanes.add(plane);
    // A control joins the record only when it has both a table and a column; the three bound lists
    // stay index-aligned.
    if (!row[C_TABLE].isEmpty() && !row[C_COLUMN].isEmpty()) {
      boundControls.add(view);
      boundTables.add(row[C_TABLE]);
      boundColumns.add(row[C_COLUMN]);
    }
    if (load != null) {
      // Runs last, after the control is placed and listed.
      load.run();
    }
  }

  final ArrayList<Integer> tabOrders = new ArrayList<>();
  final ArrayList<Integer> controlPlanes = new ArrayList<>();

  // Shows the error a control's load answers (its SQL failed, …); "" is no error
  void report(String error) {
    if (!error.isEmpty()) {
      StringUtils.showMessage(error, this);
    }
  }

  // The keyboards a field opens, by the request code the form starts them with
  static final int REQUEST_TEXT = 20, REQUEST_NUMBER = 21, REQUEST_DATE_TIME = 22;
  // the field whose keyboard is open
  ActionEditText keyboardField;

  // A tap on an editable field opens the keyboard of its kind: CTeclNum for a number (type 2),
  // CTeclDateTime for a date (3), time (4) or date and time (8), else CTeclAlNum
  void openKeyboard(ActionEditText field) {
    // No keyboard while actions run or for a field that cannot be edited.
    if (running || !field.editable) {
      return;
    }
    // Remembered so onActivityResult knows which field takes the answer; a second keyboard
    // replaces it.
    keyboardField = field;
    Intent keyboard;
    int request;
    String value = field.getValue(true);
    if (field.fieldType == 2) {
      keyboard = new Intent(this, CTeclNum.class);
      keyboard.putExtra("m_valor", value);
      keyboard.putExtra("m_allowNegative", field.allowNegative);
      // counter is the number of decimals allowed; 0 means a keypad for whole numbers only.
      keyboard.putExtra("m_inteiro", field.counter == 0);
      keyboard.putExtra("m_maxDecimais", field.counter);
      request = REQUEST_NUMBER;
    } else if (field.fieldType == 3 || field.fieldType == 4 || field.fieldType == 8) {
      keyboard = new Intent(this, CTeclDateTime.class);
      // Type 3 asks for a date only, 4 for a time only, and 8 for both.
      keyboard.putExtra("m_useDate", field.fieldType != 4);
      keyboard.putExtra("m_useTime", field.fieldType != 3);
      if (field.fieldType == 3) {
        keyboard.putExtra("m_dateVal", StringUtils.parseDateFormat(value, field.rightMask));
      } else if (field.fieldType == 4) {
        keyboard.putExtra("m_timeVal", StringUtils.parseTimeFormat(value, field.rightMask));
      } else {
        String dateTime = StringUtils.parseDateTimeFormat(value, field.rightMask);
        // The first 8 characters are the date, the rest the time.
        keyboard.putExtra("m_dateVal", StringUtils.left(dateTime, 8));
        keyboard.putExtra("m_timeVal", StringUtils.substringFrom(dateTime, 8));
      }
      request = REQUEST_DATE_TIME;
    } else {
      keyboard = new Intent(this, CTeclAlNum.class);
      keyboard.putExtra("m_texto", value);
      // A field with no maximum length allows 10000 characters.
      keyboard.putExtra("m_maxCar", field.numericCheck ? field.decimalPlaces : 10000);
      request = REQUEST_TEXT;
    }
    keyboard.putExtra("m_kbTranslationOk", CDadosCarregados.okLabel);
    keyboard.putExtra("m_kbTranslationClear", CDadosCarregados.clearLabel);
    keyboard.putExtra("m_kbTranslationCancel", CDadosCarregados.cancelLabel);
    keyboard.putExtra("m_title", getTitle().toString());
    startActivityForResult(keyboard, request);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled keyboard, or one with no data, leaves the field as it was.
    if (resultCode != RESULT_OK || data == null) {
      return;
    }
    if (requestCode == REQUEST_TEXT) {
      keyboardField.setValue(data.getStringExtra("m_texto"), true);
    } else if (requestCode == REQUEST_NUMBER) {
      keyboardField.setValue(data.getStringExtra("m_valor"), true);
    } else if (requestCode == REQUEST_DATE_TIME) {
      // the keyboard answers YYYYMMDD and HHMMSS; the field takes its value in its stored format
      String date = data.getStringExtra("m_dateVal");
      String time = data.getStringExtra("m_timeVal");
      if (keyboardField.fieldType == 3) {
        keyboardField.setValue(StringUtils.formatDate(date, keyboardField.rightMask), true);
      } else if (keyboardField.fieldType == 4) {
        keyboardField.setValue(StringUtils.formatTime(time, keyboardField.rightMask), true);
      } else {
        // The date and time are joined into the 14-character YYYYMMDDHHMMSS form before
        // formatting.
        keyboardField.setValue(StringUtils.formatDateTime(date + time, keyboardField.rightMask), true);
      }
    } else if (requestCode == 11) {
      // a camera scan (BarcodeScanTask): its text and symbology go to the scan variables
      onBarcode(data.getStringExtra("SCAN_RESULT"), data.getStringExtra("SCAN_RESULT_FORMAT"));
    }
  }

  /**
   * Returns a new array one longer; the caller must store the result.
   */
  static <T> T[] append(T[] array, T item) {
    T[] longer = java.util.Arrays.copyOf(array, array.length + 1);
    longer[array.length] = item;
    return longer;
  }

  // The focus cycle: the page's text fields that show now, in their tab order (PGDFOR)
  void linkFocusChain() {
    ArrayList<View> chain = new ArrayList<>();
    ArrayList<Integer> order = new ArrayList<>();
    for (int i = 0; i < pageControls.size(); i++) {
      View v = pageControls.get(i);
      if (v instanceof ActionEditText && v.getVisibility() == View.VISIBLE) {
        int at = 0;
        // The comparison is <=, so fields with equal tab orders keep their page order: with tab
        // orders 2, 1, 2 the chain is the second field, then the first, then the third.
        while (at < order.size() && order.get(at) <= tabOrders.get(i)) {
          at++;
        }
        chain.add(at, v);
        order.add(at, tabOrders.get(i));
      }
    }
    viewList = chain.toArray(new View[0]);
    controlCount = viewList.length;
  }

  // The id of the control with that MFPGD name, -1 when the page has none
  int findControlId(String name) {
    View v = controlNamed(name);
    // The id is the MFPGD id that addControl set.
    return v == null ? -1 : v.getId();
  }

  // id of the page this form shows; the controls' events name it with their own control id
  int formId;
  // page (plane) of the form now shown; a control on page 0 shows on every page
  int currentIndex;
  // orientation slot, 0 or 1, that picks each control's layout and the scale factors
  int layoutIndex;
  // set while the form's actions run; the controls then ignore touches
  boolean running;
  // the form's colour, painted by drawBackground
  int backgroundColor;
  // carries work from other threads to the UI thread (StringUtils.runOnUiThread)
  Handler uiHandler = new Handler(Looper.getMainLooper());

  // the form's table controls
  TableWidget[] listBoxes = new TableWidget[0];
  int listBoxCount;

  // Scales a length in design units to pixels: axis 1 is horizontal, 2 vertical. The resize
  // mode (APP_RESIZE) picks the factor as in CDadosCarregados.scaleFontSize: 3 the display
  // density, 2 none, else the factors of the current orientation that KClientDlg worked out.
  int scaleDimension(int value, int axis) {
    if (CDadosCarregados.appResizeMode == 3) {
      // Mode 3 uses one density factor for both axes.
      return (int) (value * CDadosCarregados.densityX);
    }
    if (CDadosCarregados.appResizeMode == 2) {
      return value;
    }
    if (axis == 1) {
      // A value of 100 with a scale of 1.5 gives 150; fractions are cut toward zero.
      return (int) (value * CDadosCarregados.widthScale[layoutIndex]);
    }
    return (int) (value * CDadosCarregados.heightScale[layoutIndex]);
  }

  // Paints the form's colour (command 6 stores it in backgroundColor first)
  void drawBackground() {
    getWindow().getDecorView().setBackgroundColor(backgroundColor);
  }

  // The context whose error fields (ERRORCODE, ERRORMSG, …) an action reports into: that of the
  // script the action runs in
  ControlContext getActionStyle(ActionArgs action) {
    return action.context;
  }

  // Runs the form's own actions (control -2) for a key event code that no control handled
  void dispatchKeyAction(int eventCode) {
    new ActionHandler(uiHandler, this).dispatch(formId, -2, StringUtils.intToString(eventCode));
  }

  // The highest plane (page layer) of the form, read as LASTPLANE; a form without planes has 0
  int formWidth;

  // The control of the page with that MFPGD name, null when there is none
  View controlNamed(String name) {
    for (int i = 0; i < pageControls.size(); i++) {
      // The first name that matches, ignoring case, is the one returned.
      if (controlNames.get(i).equalsIgnoreCase(name)) {
        return pageControls.get(i);
      }
    }
    return null;
  }

  // The text of a control as an expression reads it (CTRL(name)): what a label or button shows,
  // a field's value, "1"/"0" for a check box, the value of the answer chosen in a combo, radio
  // group or list; "" for a grid or a name the page does not have
  String getControlText(String name) {
    return valueOf(controlNamed(name));
  }

  // The value a control holds, read as its kind gives it
  String valueOf(View v) {
    boolean onUiThread = Looper.myLooper() == Looper.getMainLooper();
    if (v instanceof ActionEditText) {
      return ((ActionEditText) v).getValue(onUiThread);
    } else if (v instanceof FieldCheckBox) {
      return ((FieldCheckBox) v).getValue(onUiThread);
    } else if (v instanceof FormSpinner) {
      return ((FormSpinner) v).getSelectedValue(onUiThread);
    } else if (v instanceof ChoiceGroupLayout) {
      return ((ChoiceGroupLayout) v).getSelectedValue(false);
    } else if (v instanceof FormWidget) {
      return ((FormWidget) v).getValue(false);
    } else if (v instanceof ButtonView) {
      return ((ButtonView) v).getText();
    } else if (v instanceof android.widget.TextView) {
      return ((android.widget.TextView) v).getText().toString();
    }
    return "";
  }

  // The data type of a control's value, as isNumeric reads it: 2 is a number (a field's PGDIPT,
  // the value type of a combo, radio group or list); 0 for other controls
  int getControlKind(String name) {
    View v = controlNamed(name);
    if (v instanceof ActionEditText) {
      return ((ActionEditText) v).fieldType;
    } else if (v instanceof FormSpinner) {
      return ((FormSpinner) v).valueType;
    } else if (v instanceof ChoiceGroupLayout) {
      return ((ChoiceGroupLayout) v).answerMode;
    } else if (v instanceof FormWidget) {
      return ((FormWidget) v).dataType;
    }
    return 0;
  }

  String resolveControl(String name) {
    return getControlText(name);
  }

  // SUM(CTRL(grid), COL_IND(n)): the total of column n (0 is the first) of a grid's rows
  double sumValues(String listName, int column) {
    View v = controlNamed(listName);
    double sum = 0;
    // A control that is not a grid, or a column out of range, gives 0.
    if (v instanceof TableWidget && column >= 0 && column < ((TableWidget) v).columnCount) {
      TableWidget grid = (TableWidget) v;
      for (int row = 0; row < grid.getRowCount(); row++) {
        sum += StringUtils.parseDoubleSafe(grid.getCellValue(row, column));
      }
    }
    return sum;
  }

  // VAR(name) is a project variable (MFVAR: its number in the global slots), LVAR(name) a
  // variable of this form (MFLVR of the page: its number in the form's slots); -1 when there is
  // no such variable
  int variableSlot(String name, boolean local) {
    DbCursor q = new DbCursor(CDadosCarregados.projectDb);
    int slot = -1;
    if (q.execute(local ? "Select LVRNOM, LVRIDV, LVRIDJ From MFLVR" : "Select VARNOM, VARIDV From MFVAR")) {
      for (q.moveToNext(); !q.isAtEnd(); q.moveToNext()) {
        // There is no break, so the last matching row wins. A form variable must also belong to
        // this page.
        if (q.getValue(0).equalsIgnoreCase(name) && (!local || StringUtils.parseIntSafe(q.getValue(2)) == formId)) {
          slot = StringUtils.parseIntSafe(q.getValue(1));
        }
      }
    }
    q.freeTable();
    return slot;
  }

  // TVAR(name), a variable of the running script's context, has no slots of its own here and
  // reads empty
  String resolveVariable(String name, boolean local, boolean fromContext, ControlContext context) {
    int slot = fromContext ? -1 : variableSlot(name, local);
    String[] slots = local ? values : CDadosCarregados.globalValues;
    // A slot that is missing, out of range or unset reads as "".
    return slot >= 0 && slot < slots.length && slots[slot] != null ? slots[slot] : "";
  }

  // Stores a value (a scan, …) in the variable of that name: the form's own, else the project's
  void setValue(String name, String value, boolean setFlag, boolean isText, ControlContext context) {
    // A form variable of that name is used first; the project variable only when the form has
    // none.
    int slot = variableSlot(name, true);
    if (slot >= 0) {
      CDadosCarregados.setVariable(this, null, slot, value, setFlag, isText);
    } else {
      CDadosCarregados.setVariable(null, null, variableSlot(name, false), value, setFlag, isText);
    }
  }

  // A barcode read by the integrated reader goes where the other scanners put theirs
  void onBarcode(String value, String symbology) {
    setValue(CDadosCarregados.scanValueVariable, value, true, true, null);
    setValue(CDadosCarregados.scanSymbologyVariable, symbology, true, false, null);
    refresh();
  }

  // Shows the variables' new values in the controls linked to them (a field's or check box's
  // project variable, else its form variable)
  void refresh() {
    for (int i = 0; i < controlCount2; i++) {
      ActionEditText f = textFields[i];
      // A project slot in range (0-999) is used first; the form slot (0-99) only when it is not.
      // With neither, the value is null and the field keeps what it shows.
      String value = f.globalSlot >= 0 && f.globalSlot < 1000 ? CDadosCarregados.globalValues[f.globalSlot]
          : f.formSlot >= 0 && f.formSlot < 100 ? values[f.formSlot] : null;
      if (value != null) {
        f.setValue(value, true);
      }
    }
    for (int i = 0; i < checkBoxCount; i++) {
      FieldCheckBox c = checkBoxes[i];
      String value = c.linkedFieldId >= 0 && c.linkedFieldId < 1000 ? CDadosCarregados.globalValues[c.linkedFieldId]
          : c.linkedIndex >= 0 && c.linkedIndex < 100 ? values[c.linkedIndex] : null;
      if (value != null) {
        c.setCheckedFromText(value, true);
      }
    }
  }

  // The value of a field named in a setting: the text is evaluated as an expression of this form
  String resolveFieldLabel(String text, ListHolder scope) {
    return new ExpressionEvaluator(this, uiHandler).evaluateConcat(text, null, 1, 1, null, true, false, "", null, 0, null, 0);
  }

  // LOOKUP: whether the data table holds a row whose fields hold the values searched for (numbers
  // compared as numbers). The values are compared here, so none of them goes into the SQL text;
  // the middle token of each triplet (tables) is not read.
  boolean checkRecordExists(String table, int count, String[] fields, String[] tables, boolean[] numeric, String[] searchFor) {
    StringBuilder sql = new StringBuilder("Select ");
    for (int i = 0; i < count; i++) {
      // Names are double-quoted with inner quotes doubled: a column a"b becomes "a""b".
      sql.append(i > 0 ? ", \"" : "\"").append(fields[i].replace("\"", "\"\"")).append('"');
    }
    sql.append(" From \"").append(table.replace("\"", "\"\"")).append('"');
    DbCursor q = new DbCursor(CDadosCarregados.dataDb);
    boolean found = false;
    // With count 0 no query runs and the result is false; the cursor is freed in every case.
    if (count > 0 && q.execute(sql.toString())) {
      // The scan stops at the first row where every field matches.
      for (q.moveToNext(); !q.isAtEnd() && !found; q.moveToNext()) {
        found = true;
        for (int i = 0; i < count && found; i++) {
          String v = q.getValue(i) == null ? "" : q.getValue(i);
          // Numeric fields compare as numbers, so "1.0" matches "1"; text must match exactly, case
          // included.
          found = numeric[i] ? StringUtils.parseDoubleSafe(v) == StringUtils.parseDoubleSafe(searchFor[i]) : v.equals(searchFor[i]);
        }
      }
    }
    q.freeTable();
    return found;
  }

  // set by a step that changed what the form shows; ScriptExecutor then redraws it once (refresh)
  boolean hasVars;

  // The form's own script actions that ScriptExecutor calls. Nothing in the tree shows what these
  // do yet (README, parts left without behaviour): they do nothing.
  void refreshView(int code) { }
  void syncTable(ActionArgs action) { }
  void restorePosition(ActionArgs action) { }
  void applyUpdate(ActionArgs action) { }
  void applyControlPosition(ActionArgs action) { }
  void applyControlSettings(ActionArgs action) { }
  void applyControlCheck(ActionArgs action) { }
  void applyControlText(ActionArgs action) { }
  void applyControlStyle(ActionArgs action) { }
  void applyControlFormat(ActionArgs action) { }
  void saveDraw(ActionArgs action) { }
  void drawBarcode(ActionArgs action) { }
  void queueControlUpdate(ActionArgs action, int ctrlId) { }
  void queueControlSelect(ActionArgs action, int ctrlId) { }
  void launchKeyboardInput(ActionArgs action) { }
  void launchIntent(ActionArgs action) { }
  void setCellValue(ActionArgs action) { }
  int selectItem(ActionArgs action, boolean inline) { return 0; }
  void runAndWait(ActionArgs action) { }
  void selectCell(ActionArgs action) { }
  void validateAndSave(ActionArgs action) { }
  void validateControl(ActionArgs action) { }
  void setColumnValues(ActionArgs action) { }
  void setColumnIndexes(ActionArgs action) { }
  void loadCellValues(ActionArgs action) { }
  void deleteLine(ActionArgs action) { }
  void getValue(ActionArgs action) { }
  void setValue(ActionArgs action) { }
  void updateTableSettings(ActionArgs action) { }
  void findRow(ActionArgs action) { }
  void dispatchCommand(ActionArgs action) { }
  void runOpcode135(ActionArgs action) { }
  void runOpcode158(ActionArgs action) { }
  void runOpcode224(ActionArgs action) { }
  void runOpcode334(ActionArgs action) { }
  void runOpcode358(ActionArgs action) { }
  void runOpcode359(ActionArgs action) { }
  void runOpcode360(ActionArgs action) { }
  void runOpcode361(ActionArgs action) { }
  void runOpcode362(ActionArgs action) { }
  void runOpcode363(ActionArgs action) { }
  void runOpcode365(ActionArgs action) { }
  void runOpcode370(ActionArgs action) { }
  void runOpcode373(ActionArgs action) { }
  void runOpcode374(ActionArgs action) { }
  void runOpcode375(ActionArgs action) { }
  void runOpcode376(ActionArgs action) { }
  void runOpcode377(ActionArgs action) { }
  void runOpcode378(ActionArgs action) { }
  void runOpcode379(ActionArgs action) { }
  void runOpcode380(ActionArgs action) { }
  void runOpcode381(ActionArgs action) { }
  void runOpcode390(ActionArgs action) { }
  void runOpcode391(ActionArgs action) { }
  void runOpcode392(ActionArgs action) { }
  void runOpcode393(ActionArgs action) { }
  void runOpcode394(ActionArgs action) { }
  void runOpcode395(ActionArgs action) { }
  void runOpcode396(ActionArgs action) { }
  void runOpcode402(ActionArgs action, int code) { }
  void runOpcode403(ActionArgs action, int code) { }
  void runOpcode409(ActionArgs action) { }
  void runOpcode410(ActionArgs action) { }
  void runOpcode411(ActionArgs action) { }
  void runOpcode412(ActionArgs action) { }
  void runOpcode413(ActionArgs action) { }
  void runOpcode414(ActionArgs action) { }
  void runOpcode415(ActionArgs action) { }
  void runOpcode422(ActionArgs action) { }
  void runOpcode423(ActionArgs action) { }
  void runOpcode424(ActionArgs action) { }
  void runOpcode425(ActionArgs action) { }
  void runOpcode426(ActionArgs action) { }
  void runOpcode427(ActionArgs action) { }
  void runOpcode428(ActionArgs action) { }
  void runOpcode431(ActionArgs action) { }
  void runOpcode432(ActionArgs action) { }
  void runOpcode469(ActionArgs action) { }
  void runOpcode470(ActionArgs action) { }
  void runOpcode471(ActionArgs action) { }

  // The page's record: each control given a table and a column (PGDSID, PGDSFD) shows that column
  // of one row of the table in the .KDB. The record actions add, change and delete a row from the
  // controls' values and move through the rows in the order they were added (_ROWID_).
  final ArrayList<View> boundControls = new ArrayList<>();
  final ArrayList<String> boundTables = new ArrayList<>();
  final ArrayList<String> boundColumns = new ArrayList<>();
  // the _ROWID_ of the row that each table shows
  final java.util.HashMap<String, String> shownRows = new java.util.HashMap<>();

  // Shows a value in a control, as its kind takes it (posted when off the UI thread)
  void showValue(View v, String value) {
    // Kinds not listed here (labels, buttons, grids, lists, drawings) are left unchanged.
    boolean onUiThread = Looper.myLooper() == Looper.getMainLooper();
    if (v instanceof ActionEditText) {
      ((ActionEditText) v).setValue(value, onUiThread);
    } else if (v instanceof FieldCheckBox) {
      ((FieldCheckBox) v).setCheckedFromText(value, onUiThread);
    } else if (v instanceof FormSpinner) {
      ((FormSpinner) v).selectByValue(value, onUiThread);
    } else if (v instanceof ChoiceGroupLayout) {
      ((ChoiceGroupLayout) v).checkByValue(value, onUiThread);
    }
  }

  // The tables of the page's record, each once
  ArrayList<String> recordTables() {
    ArrayList<String> tables = new ArrayList<>();
    for (String table : boundTables) {
      // Each table is listed once, in the order it was first met.
      if (!tables.contains(table)) {
        tables.add(table);
      }
    }
    return tables;
  }

  // Writes the controls' values into each table: as a new row that it then shows, or into the row
  // shown. M_SYN 'N' marks the row for the next upload (SyncEngine).
  void writeRecord(ActionArgs action, boolean insert) {
    for (String table : recordTables()) {
      String rowId = shownRows.get(table);
      // An update skips a table that has no row shown yet.
      if (!insert && rowId == null) {
        continue;
      }
      StringBuilder columns = new StringBuilder();
      ArrayList<String> values = new ArrayList<>();
      for (int i = 0; i < boundControls.size(); i++) {
        if (boundTables.get(i).equals(table)) {
          // Insert lists the columns as "col", ; update writes "col" = ?, . The values are always
          // bound, never put into the text.
          columns.append('"').append(boundColumns.get(i)).append(insert ? "\", " : "\" = ?, ");
          values.add(valueOf(boundControls.get(i)));
        }
      }
      // "N" is added after the control values, matching M_SYN's place after the columns.
      values.add("N");
      String sql = "Update \"" + table + "\" Set " + columns + "M_SYN = ? Where _ROWID_ = ?";
      if (insert) {
        // One placeholder for each value: two controls give [v1, v2, "N"] and so "?, ?, ?".
        sql = "Insert Into \"" + table + "\" (" + columns + "M_SYN) Values (" + "?, ".repeat(values.size() - 1) + "?)";
      } else {
        // Added last, to bind to the Where _ROWID_ = ? placeholder.
        values.add(rowId);
      }
      DbCursor q = new DbCursor(CDadosCarregados.dataDb);
      if (!q.execute(sql, values.toArray(new String[0]))) {
        CDadosCarregados.reportError(action.context, -1, q.lastError, "", action.logCode);
      } else if (insert) {
        // The new row is taken to be the last one in _ROWID_ order.
        showRow(action, table, (shown, count) -> count - 1);
      }
    }
  }

  // Shows in the controls of a table the row that pick chooses from the place of the row shown
  // (-1 for none) and the row count; a place out of the rows leaves the controls as they are
  void showRow(ActionArgs action, String table, java.util.function.IntBinaryOperator pick) {
    StringBuilder columns = new StringBuilder("_ROWID_");
    for (int i = 0; i < boundControls.size(); i++) {
      if (boundTables.get(i).equals(table)) {
        columns.append(", \"").append(boundColumns.get(i)).append('"');
      }
    }
    DbCursor q = new DbCursor(CDadosCarregados.dataDb);
    if (!q.execute("Select " + columns + " From \"" + table + "\" Order By _ROWID_")) {
      CDadosCarregados.reportError(action.context, -1, q.lastError, "", action.logCode);
      q.freeTable();
      return;
    }
    // the place of the row shown, or of the first row after it when it is gone
    int shown = -1;
    String current = shownRows.get(table);
    // Scanning from the last row down leaves shown at the lowest row whose _ROWID_ is at least the
    // current one. With rowids 3, 5, 9: current 5 gives 1; current 6 (deleted) gives 2; current 10
    // gives -1.
    for (int r = q.getRowCount() - 1; current != null && r >= 0 && q.moveToRow(r); r--) {
      if (Long.parseLong(q.getValue(0)) >= Long.parseLong(current)) {
        shown = r;
      }
    }
    int target = pick.applyAsInt(shown, q.getRowCount());
    // A target below 0 or past the end changes neither the controls nor shownRows.
    if (target >= 0 && q.moveToRow(target)) {
      shownRows.put(table, q.getValue(0));
      // c starts at 1 because column 0 is _ROWID_; the columns follow the same control order used
      // to build the Select.
      for (int i = 0, c = 1; i < boundControls.size(); i++) {
        if (boundTables.get(i).equals(table)) {
          showValue(boundControls.get(i), q.getValue(c++));
        }
      }
    }
    q.freeTable();
  }

  void insertRecord(ActionArgs action) {
    writeRecord(action, true);
  }

  void updateRecord(ActionArgs action) {
    writeRecord(action, false);
  }

  // Deletes the row shown; the row after it is shown, or the one before when it was the last
  void deleteRecord(ActionArgs action) {
    for (String table : recordTables()) {
      if (shownRows.containsKey(table)) {
        DbCursor q = new DbCursor(CDadosCarregados.dataDb);
        if (!q.execute("Delete From \"" + table + "\" Where _ROWID_ = ?", new String[] { shownRows.get(table) })) {
          CDadosCarregados.reportError(action.context, -1, q.lastError, "", action.logCode);
        } else {
          // shown is now the row after the deleted one; if there was none, the last row is shown,
          // and an empty table shows nothing.
          showRow(action, table, (shown, count) -> shown < 0 ? count - 1 : shown);
        }
      }
    }
  }

  // Shows in each table's controls the row that pick chooses (as showRow takes it)
  void moveRecord(ActionArgs action, java.util.function.IntBinaryOperator pick) {
    for (String table : recordTables()) {
      showRow(action, table, pick);
    }
  }

  void moveNext(ActionArgs action) {
    // From no row shown (-1) this shows row 0; past the last row nothing changes.
    moveRecord(action, (shown, count) -> shown + 1);
  }

  void movePrevious(ActionArgs action) {
    // From the first row this gives -1, so nothing changes.
    moveRecord(action, (shown, count) -> shown - 1);
  }

  void moveFirst(ActionArgs action) {
    moveRecord(action, (shown, count) -> 0);
  }

  void moveLast(ActionArgs action) {
    // On an empty table this gives -1, and nothing is shown.
    moveRecord(action, (shown, count) -> count - 1);
  }
}
