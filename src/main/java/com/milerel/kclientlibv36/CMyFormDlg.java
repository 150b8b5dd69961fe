package com.milerel.kclientlibv36;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The form activity: shows one page of the open project and runs its actions.
 */
public class CMyFormDlg extends Activity
{
  // the form's 100 variables and their "is text" flags
  public boolean[] flags = new boolean[100];
  public String[] values = new String[100];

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
}
