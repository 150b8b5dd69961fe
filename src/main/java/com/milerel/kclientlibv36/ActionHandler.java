package com.milerel.kclientlibv36;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * The action runtime of a form: the controls hand it their events ("X1" click, "X2"/"X3" focus in
 * and out, "X6" change, "X7" double tap, "X15" key, "X18" long click, ...), and it runs the page's
 * actions for that event (MFACT rows, through ScriptExecutor and its opcode handlers).
 *
 * The opcode handlers that ScriptExecutor calls are not written yet (see the README), so no action
 * runs: every entry point answers that no action handled the event, and the controls then go on
 * with their own default behaviour.
 */
public class ActionHandler
{
  final Handler runtime;
  final CMyFormDlg activity;
  ProgressDialog progressDialog;
  boolean isSpawned;

  public ActionHandler(Handler runtime, CMyFormDlg activity)
  {
    this.runtime = runtime;
    this.activity = activity;
  }

  /** Runs the actions of control ctrlId of form formId for the event; true when an action ran. */
  boolean dispatch(int formId, int ctrlId, String event)
  {
    return false;
  }

  /** The same, for an event that carries a condition of its own (the "X6" of a list with its trigger). */
  boolean dispatch(int formId, int ctrlId, String event, String condition)
  {
    return false;
  }

  /** Runs the given loaded actions of a control (count of them, in order) for the event; true when an action ran. */
  boolean trigger(int count, ActionArgs[] actions, int[] orders, int ctrlId, int event, int[] actionIds, ControlContext context)
  {
    return false;
  }
}
