package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * The form activity: shows one page of the open project and runs its actions.
 */
public class CMyFormDlg extends Activity
{
  // the form's 100 variables and their "is text" flags
  public boolean[] flags = new boolean[100];
  public String[] values = new String[100];

  // the extras KClientDlg starts the form with
  boolean firstForm;
  long launchTimeStamp;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    CDadosCarregados.currentForm = this;

    Intent intent = getIntent();
    formId = intent.getIntExtra("PAGIDJ", 0);
    firstForm = intent.getBooleanExtra("FIRST_FORM", false);
    launchTimeStamp = intent.getLongExtra("m_lauchTimeStamp", 0L);

    // slot 0 holds the scale factors of the orientation the project was designed in, slot 1 the other
    boolean designLandscape = CDadosCarregados.designWidth > CDadosCarregados.designHeight;
    boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    layoutIndex = designLandscape == landscape ? 0 : 1;

    showPage();
  }

  // Shows the page formId of MFPAG at the project's design size, with its title and colour
  void showPage()
  {
    PageLayoutBuilder layout = new PageLayoutBuilder(this, this);
    int width = 0;
    int height = 0;
    DbCursor page = new DbCursor(CDadosCarregados.projectDb);
    if (page.execute("Select PAGIDJ, PAGTIT, PAGBCR, PAGWDT, PAGHGT From MFPAG"))
    {
      for (page.moveToNext(); !page.isAtEnd(); page.moveToNext())
      {
        if (StringUtils.parseIntSafe(page.getValue(0)) == formId)
        {
          setTitle(page.getValue(1));
          backgroundColor = StringUtils.parseColorOrDefault(page.getValue(2));
          width = scaleDimension(StringUtils.parseIntSafe(page.getValue(3)), 1);
          height = scaleDimension(StringUtils.parseIntSafe(page.getValue(4)), 2);
        }
      }
    }
    page.freeTable();
    layout.setBackgroundColor(backgroundColor);
    setContentView(layout, new ViewGroup.LayoutParams(width, height));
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
  TableWidget[] listBoxes;
  int listBoxCount;

  // Scales a length in design units to pixels: axis 1 is horizontal, 2 vertical. The resize
  // mode (APP_RESIZE) picks the factor as in CDadosCarregados.scaleFontSize: 3 the display
  // density, 2 none, else the factors of the current orientation that KClientDlg worked out.
  int scaleDimension(int value, int axis) {
    if (CDadosCarregados.appResizeMode == 3) {
      return (int) (value * CDadosCarregados.densityX);
    }
    if (CDadosCarregados.appResizeMode == 2) {
      return value;
    }
    if (axis == 1) {
      return (int) (value * CDadosCarregados.widthScale[layoutIndex]);
    }
    return (int) (value * CDadosCarregados.heightScale[layoutIndex]);
  }

  // Paints the form's colour (command 6 stores it in backgroundColor first)
  void drawBackground() {
    getWindow().getDecorView().setBackgroundColor(backgroundColor);
  }

  // The context whose error fields (ERRORCODE, ERRORMSG, …) an action reports into. It belongs
  // to the script runtime (ActionHandler), which is still missing; until then no context is
  // given and the reports are dropped.
  ControlContext getActionStyle(ActionArgs action) {
    return null;
  }

  // Runs the form's own actions for a key event code that no control handled. They belong to
  // the script runtime (ActionHandler), which is still missing; until then nothing runs.
  void dispatchKeyAction(int eventCode) {
  }

  // The highest plane (page layer) of the form, read as LASTPLANE; a form without planes has 0
  int formWidth;

  // The form's controls are not built yet (see the README): until they are, a page has no
  // control, so a control's text is empty, its kind 0 and a column of a list sums to 0.
  String getControlText(String name) {
    return "";
  }

  int getControlKind(String name) {
    return 0;
  }

  String resolveControl(String name) {
    return getControlText(name);
  }

  double sumValues(String listName, int column) {
    return 0;
  }

  // VAR(name) is a project variable (MFVAR: its number in the global slots), LVAR(name) a
  // variable of this form (MFLVR of the page: its number in the form's slots); -1 when there is
  // no such variable
  int variableSlot(String name, boolean local) {
    DbCursor q = new DbCursor(CDadosCarregados.projectDb);
    int slot = -1;
    if (q.execute(local ? "Select LVRNOM, LVRIDV, LVRIDJ From MFLVR" : "Select VARNOM, VARIDV From MFVAR")) {
      for (q.moveToNext(); !q.isAtEnd(); q.moveToNext()) {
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
    return slot >= 0 && slot < slots.length && slots[slot] != null ? slots[slot] : "";
  }

  // Stores a value (a scan, …) in the variable of that name: the form's own, else the project's
  void setValue(String name, String value, boolean setFlag, boolean isText, ControlContext context) {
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

  // Shows the variables' new values in the controls; the page has no controls yet (see the README)
  void refresh() {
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
      sql.append(i > 0 ? ", \"" : "\"").append(fields[i].replace("\"", "\"\"")).append('"');
    }
    sql.append(" From \"").append(table.replace("\"", "\"\"")).append('"');
    DbCursor q = new DbCursor(CDadosCarregados.dataDb);
    boolean found = false;
    if (count > 0 && q.execute(sql.toString())) {
      for (q.moveToNext(); !q.isAtEnd() && !found; q.moveToNext()) {
        found = true;
        for (int i = 0; i < count && found; i++) {
          String v = q.getValue(i) == null ? "" : q.getValue(i);
          found = numeric[i] ? StringUtils.parseDoubleSafe(v) == StringUtils.parseDoubleSafe(searchFor[i]) : v.equals(searchFor[i]);
        }
      }
    }
    q.freeTable();
    return found;
  }
}
