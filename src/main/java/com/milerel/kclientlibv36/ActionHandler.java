package com.milerel.kclientlibv36;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * The action runtime of a form: the controls hand it their events ("X1" click, "X2"/"X3" focus in
 * and out, "X6" change, "X7" double tap, "X15" key, "X18" long click, ...), and it runs the page's
 * actions for that event (MFACT rows: page ACTIDJ, control ACTIDC, event ACTEVN, opcode ACTACT,
 * arguments ACTPAR, order ACTORD) through ScriptExecutor, which calls back its opcode handlers.
 */
public class ActionHandler
{
  /**
   * Used to run the form's steps only when it is bound to the main looper; any other handler is
   * passed over for the form's uiHandler (see handler()).
   */
  final Handler runtime;
  final CMyFormDlg activity;
  ProgressDialog progressDialog;
  boolean isSpawned;
  // with blocking set (the default) a caller off the UI thread waits until the event's actions have run
  boolean blocking = true;

  public ActionHandler(Handler runtime, CMyFormDlg activity)
  {
    this.runtime = runtime;
    this.activity = activity;
  }

  /** Runs the actions of control ctrlId of form formId for the event; true when the event has actions. */
  boolean dispatch(int formId, int ctrlId, String event)
  {
    return dispatch(formId, ctrlId, event, "");
  }

  /** The same, then the actions of a second event of the control (a list's own trigger after its "X6"). */
  boolean dispatch(int formId, int ctrlId, String event, String nextEvent)
  {
    java.util.ArrayList<ActionArgs> actions = new java.util.ArrayList<>();
    java.util.ArrayList<Integer> opcodes = new java.util.ArrayList<>();
    // With no second event only the first is loaded. Rows come grouped by event: all of event's
    // rows in ACTORD order, then all of nextEvent's, so an "X6" and a list's trigger run the
    // change actions first. If both events name the same rows (case aside), those rows are loaded
    // twice.
    loadActions(formId, ctrlId, nextEvent.isEmpty() ? new String[] { event } : new String[] { event, nextEvent }, actions, opcodes);
    // With no rows no script is started, and false tells the caller the control has nothing for
    // this event.
    if (actions.isEmpty()) {
      return false;
    }
    // loadActions adds to both lists once per row, so codes and actions have the same length and
    // entry i of one belongs to entry i of the other.
    int[] codes = new int[opcodes.size()];
    for (int i = 0; i < codes.length; i++) {
      codes[i] = opcodes.get(i);
    }
    // The rows are already those of the event or events, so the script gets event 0 and no filter.
    run(new ScriptExecutor(this, activity, handler(), codes.length, actions.toArray(new ActionArgs[0]), codes, ctrlId, 0, null, null, null));
    return true;
  }

  /**
   * Runs a control's loaded actions (count of them, with their opcodes) whose event code (filter)
   * is the event; true when one of them is for it.
   */
  boolean trigger(int count, ActionArgs[] actions, int[] opcodes, int ctrlId, int event, int[] filter, ControlContext context)
  {
    boolean any = false;
    // filter must hold at least count entries; only the first count are looked at.
    for (int i = 0; i < count; i++) {
      any |= filter[i] == event;
    }
    if (any) {
      // The whole list goes to the script with its filter, not just the matching actions.
      run(new ScriptExecutor(this, activity, handler(), count, actions, opcodes, ctrlId, event, filter, context, null));
    }
    return any;
  }

  // The MFACT rows of that page, control and events, each event's in their order. The values are
  // compared here, so none of them goes into the SQL text.
  static void loadActions(int formId, int ctrlId, String[] events, java.util.List<ActionArgs> actions, java.util.List<Integer> opcodes)
  {
    DbCursor q = new DbCursor(CDadosCarregados.projectDb);
    // The whole table is read and filtered below, row by row.
    if (q.execute("Select ACTIDJ, ACTIDC, ACTEVN, ACTACT, ACTPAR, ACTIDA From MFACT Order By ACTORD")) {
      for (String event : events) {
        // The cursor is rewound for each event, so every event scans all the rows again.
        for (q.moveToFirst(); !q.isAtEnd(); q.moveToNext()) {
          if (StringUtils.parseIntSafe(q.getValue(0)) == formId && StringUtils.parseIntSafe(q.getValue(1)) == ctrlId
              && event.equalsIgnoreCase(q.getValue(2))) {
            ActionArgs action = new ActionArgs();
            // A null ACTPAR becomes "", so getArgument never hands a null from here to a step.
            action.text = q.getValue(4) == null ? "" : q.getValue(4);
            action.logCode = StringUtils.parseIntSafe(q.getValue(5));
            actions.add(action);
            opcodes.add(StringUtils.parseIntSafe(q.getValue(3)));
          }
        }
      }
    }
    // Freed also when the query failed.
    q.freeTable();
  }

  // the UI thread's handler, where ScriptExecutor runs its steps that touch the form
  Handler handler()
  {
    return runtime != null && runtime.getLooper() == Looper.getMainLooper() ? runtime : activity.uiHandler;
  }

  // A script runs off the UI thread: its steps that touch the form are posted to the UI thread, and
  // those that wait (a dialog, a child form) wait on the worker. While it runs the form's controls
  // ignore touches. Off the UI thread a blocking caller runs it in place and waits for it.
  void run(final ScriptExecutor script)
  {
    // Off the UI thread and blocking, the script runs on the caller's own thread and this returns
    // when it is done. running and busyCount are not touched on this path.
    if (Looper.myLooper() != Looper.getMainLooper() && blocking) {
      script.execute(true);
      return;
    }
    // Set before the worker starts, so touches that come in before it runs are already ignored.
    activity.running = true;
    activity.busyCount++;
    CDadosCarregados.executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          script.execute(true);
        } finally {
          activity.running = false;
          activity.decrementBusy();
        }
      }
    });
  }

  /** A condition of the script (IF, ELSE IF, WHILE): the expression evaluated in the script's context. */
  boolean evaluateCondition(String condition, ControlContext context)
  {
    // A new evaluator for each call: nothing carries over from one condition to the next.
    return new ExpressionEvaluator(activity, handler()).evaluateCondition(condition, context, 1, null, 0, null, 0);
  }

  // An action's argument as written, which a step evaluates (evaluate) or takes as a variable name
  String getArgument(ActionArgs action)
  {
    return action.text;
  }

  /** An expression evaluated in the script's context. */
  String evaluate(String text, ControlContext context)
  {
    return new ExpressionEvaluator(activity, handler()).evaluateConcat(text, context, 1, 1, null, true, false, "", null, 0, null, 0);
  }

  // The context of the script the action runs in: its error fields (ERRORCODE, …) and its result (tail)
  ControlContext getCallContext(ActionArgs action)
  {
    return activity.getActionStyle(action);
  }

  /**
   * The same context as getCallContext.
   */
  ControlContext getScope(ActionArgs action)
  {
    return activity.getActionStyle(action);
  }

  /**
   * A step that ends the form with a result code KClientDlg acts on (5 a closed project, 6 and 7
   * an import, 9 a new command line), as a child form's result of that code does: it is recorded
   * as the script's error and the form closes with it, so each form above closes in turn.
   */
  void reportFailure(final int resultCode, ActionArgs action)
  {
    // Recorded first, so the error is in the script's context before the form starts closing.
    CDadosCarregados.reportError(action.context, resultCode, "", "", action.logCode);
    // Set at once on the calling thread, so restartIdleTimeout starts no new timer while finish is
    // still on its way to the UI thread.
    activity.destroyed = true;
    StringUtils.runOnUiThread(true, handler(), new Refreshable() {
      @Override
      public void refresh() {
        Intent data = new Intent();
        data.putExtra("RESULT_COUNT", 0);
        activity.setResult(resultCode, data);
        activity.finish();
      }
    });
  }

  // LOOP … END LOOP runs its body once for each row of the query in its text (evaluated as an
  // expression, so it may take variables) on the project's data; each row's columns are the
  // script's row context, TVAR(0), TVAR(1), …. The open queries, by their loop's frame:
  final java.util.HashMap<StackFrame, DbCursor> loops = new java.util.HashMap<>();

  /** Opens the loop's query; false when it fails (its error is the script's error). */
  boolean openLoop(ActionArgs action, StackFrame frame)
  {
    // The query runs as the evaluated text of the action.
    String sql = evaluate(action.text, action.context);
    DbCursor rows = new DbCursor(CDadosCarregados.dataDb);
    if (!rows.execute(sql)) {
      CDadosCarregados.reportError(action.context, -1, rows.lastError, "", action.logCode);
      // On failure nothing is kept for the frame, so advanceLoop on it returns false.
      rows.freeTable();
      return false;
    }
    // Keyed by frame, so nested loops each keep their own cursor.
    loops.put(frame, rows);
    return true;
  }

  /** Moves the loop to its next row, whose columns become the row context; false past the last row. */
  boolean advanceLoop(StackFrame frame, ControlContext context)
  {
    DbCursor rows = loops.get(frame);
    // Called before each pass of the body, the first one included: the first moveToNext lands on
    // the first row, as in the other cursor loops here. A frame with no open query reads as past
    // the end.
    if (rows == null || !rows.moveToNext() || rows.isAtEnd()) {
      return false;
    }
    // Only as many columns as the context has lines are copied: with 3 columns and 2 lines,
    // TVAR(2) gets nothing. When the query has fewer columns, the lines past them keep what they
    // held. A null value becomes "".
    for (int i = 0; i < rows.getColumnCount() && i < context.lines.length; i++) {
      context.lines[i] = rows.getValue(i) == null ? "" : rows.getValue(i);
      context.selected[i] = true;
    }
    return true;
  }

  void closeLoop(StackFrame frame)
  {
    // Does nothing for a frame with no open query, so it can follow a failed openLoop.
    DbCursor rows = loops.remove(frame);
    if (rows != null) {
      rows.freeTable();
    }
  }

  // The opcode handlers that ScriptExecutor calls. Nothing in the tree shows what these do yet
  // (README, parts left without behaviour): they do nothing, and report no failure.
  int runOpcode1(ActionArgs action) { return 0; }
  boolean runOpcode3(ActionArgs action) { return false; }
  void runOpcode4(ActionArgs action) { }
  void runOpcode5(ActionArgs action) { }
  void runOpcode17(ActionArgs action) { }
  void runOpcode20(ActionArgs action) { }
  void runOpcode21(ActionArgs action) { }
  void runOpcode22(ActionArgs action) { }
  void runOpcode23(boolean flag, ActionArgs action) { }
  void runOpcode24(ActionArgs action) { }
  void runOpcode26(int code) { }
  void runOpcode27(int code) { }
  void runOpcode28(int code) { }
  void runOpcode29(int code) { }
  void runOpcode30(ActionArgs action) { }
  void runOpcode33(ActionArgs action, int code) { }
  void runOpcode35(ActionArgs action) { }
  void runOpcode36(ActionArgs action) { }
  void runOpcode40(ActionArgs action) { }
  void runOpcode41(ActionArgs action) { }
  void runOpcode42(ActionArgs action) { }
  void runOpcode43(ActionArgs action) { }
  void runOpcode45(ActionArgs action) { }
  int runOpcode47(ActionArgs action, String text, int code, int code2) { return 0; }
  void runOpcode49(ActionArgs action) { }
  void runOpcode50(ActionArgs action) { }
  void runOpcode51(ActionArgs action) { }
  void runOpcode52(ActionArgs action) { }
  void runOpcode53(ActionArgs action) { }
  void runOpcode54(ActionArgs action) { }
  void runOpcode55(ActionArgs action) { }
  void runOpcode56(ActionArgs action) { }
  void runOpcode57(ActionArgs action) { }
  void runOpcode58(ActionArgs action) { }
  void runOpcode59(ActionArgs action) { }
  void runOpcode60(ActionArgs action) { }
  void runOpcode61(ActionArgs action) { }
  int runOpcode77(ActionArgs action, boolean flag) { return 0; }
  void runOpcode78(ActionArgs action) { }
  void runOpcode79(ActionArgs action) { }
  void runOpcode80(ActionArgs action) { }
  void runOpcode81(ActionArgs action) { }
  void runOpcode82(ActionArgs action) { }
  void runOpcode88(ActionArgs action) { }
  void runOpcode93(ActionArgs action) { }
  void runOpcode96(ActionArgs action) { }
  void runOpcode99(ActionArgs action) { }
  void runOpcode100(ActionArgs action) { }
  void runOpcode102(ActionArgs action) { }
  void runOpcode104(ActionArgs action) { }
  void runOpcode105(ActionArgs action) { }
  void runOpcode106(ActionArgs action) { }
  void runOpcode108(ActionArgs action) { }
  void runOpcode109(ActionArgs action) { }
  void runOpcode110(ActionArgs action) { }
  void runOpcode111(ActionArgs action) { }
  void runOpcode112(ActionArgs action) { }
  void runOpcode113(ActionArgs action) { }
  void runOpcode114(int code) { }
  void runOpcode115(ActionArgs action) { }
  void runOpcode116(ActionArgs action) { }
  void runOpcode117(ActionArgs action) { }
  void runOpcode118(ActionArgs action) { }
  void runOpcode124(ActionArgs action) { }
  void runOpcode125(ActionArgs action) { }
  void runOpcode126(ActionArgs action) { }
  void runOpcode127(ActionArgs action) { }
  void runOpcode129(ActionArgs action) { }
  void runOpcode130(ActionArgs action) { }
  void runOpcode131(ActionArgs action) { }
  void runOpcode132(ActionArgs action) { }
  void runOpcode133(ActionArgs action) { }
  void runOpcode134(ActionArgs action) { }
  void runOpcode136(ActionArgs action) { }
  void runOpcode138(int code) { }
  void runOpcode159(ActionArgs action) { }
  void runOpcode161(ActionArgs action) { }
  void runOpcode162(ActionArgs action) { }
  void runOpcode163(int code) { }
  void runOpcode164(ActionArgs action) { }
  void runOpcode165(ActionArgs action) { }
  void runOpcode166(ActionArgs action) { }
  void runOpcode167(ActionArgs action) { }
  void runOpcode168(int code) { }
  void runOpcode169(ActionArgs action) { }
  void runOpcode173(ActionArgs action) { }
  void runOpcode174(ActionArgs action) { }
  void runOpcode175(ActionArgs action) { }
  void runOpcode176(ActionArgs action) { }
  void runOpcode182(ActionArgs action) { }
  void runOpcode183(ActionArgs action) { }
  void runOpcode187(ActionArgs action) { }
  void runOpcode188(ActionArgs action) { }
  void runOpcode189(ActionArgs action) { }
  void runOpcode199(ActionArgs action) { }
  void runOpcode200(ActionArgs action) { }
  void runOpcode201(ActionArgs action) { }
  void runOpcode209(ActionArgs action) { }
  void runOpcode210(ActionArgs action) { }
  void runOpcode211(ActionArgs action) { }
  void runOpcode212(ActionArgs action) { }
  void runOpcode213(ActionArgs action) { }
  void runOpcode220(ActionArgs action) { }
  void runOpcode221(ActionArgs action) { }
  void runOpcode222(ActionArgs action) { }
  void runOpcode223(ActionArgs action) { }
  void runOpcode225(ActionArgs action) { }
  void runOpcode233(ActionArgs action) { }
  void runOpcode234(ActionArgs action) { }
  void runOpcode236(ActionArgs action) { }
  void runOpcode240(ActionArgs action) { }
  void runOpcode243(ActionArgs action) { }
  void runOpcode244(ActionArgs action) { }
  void runOpcode245(ActionArgs action) { }
  void runOpcode246(ActionArgs action) { }
  void runOpcode247(ActionArgs action) { }
  void runOpcode248(ActionArgs action) { }
  void runOpcode249(ActionArgs action) { }
  void runOpcode250(ActionArgs action) { }
  void runOpcode253(ActionArgs action) { }
  void runOpcode254(ActionArgs action) { }
  void runOpcode255(int code) { }
  void runOpcode267(ActionArgs action) { }
  void runOpcode268(ActionArgs action) { }
  void runOpcode269(ActionArgs action) { }
  void runOpcode270(ActionArgs action) { }
  void runOpcode271(ActionArgs action) { }
  void runOpcode272(ActionArgs action) { }
  void runOpcode273(ActionArgs action) { }
  void runOpcode274(ActionArgs action) { }
  void runOpcode275(ActionArgs action) { }
  void runOpcode276(ActionArgs action) { }
  void runOpcode277(ActionArgs action) { }
  void runOpcode278(ActionArgs action) { }
  void runOpcode279(ActionArgs action) { }
  void runOpcode280(ActionArgs action) { }
  void runOpcode295(ActionArgs action) { }
  void runOpcode296(ActionArgs action) { }
  void runOpcode297(ActionArgs action) { }
  void runOpcode298(ActionArgs action) { }
  void runOpcode299(int code) { }
  void runOpcode300(ActionArgs action) { }
  void runOpcode301(ActionArgs action) { }
  void runOpcode304(ActionArgs action) { }
  void runOpcode305(ActionArgs action) { }
  void runOpcode306(ActionArgs action) { }
  void runOpcode307(ActionArgs action) { }
  void runOpcode310(ActionArgs action) { }
  void runOpcode329(ActionArgs action) { }
  void runOpcode330(ActionArgs action) { }
  void runOpcode331(ActionArgs action) { }
  void runOpcode332(ActionArgs action) { }
  void runOpcode333(ActionArgs action) { }
  void runOpcode335(ActionArgs action) { }
  void runOpcode348(ActionArgs action) { }
  void runOpcode349(ActionArgs action) { }
  void runOpcode372(ActionArgs action) { }
  void runOpcode400(ActionArgs action) { }
  void runOpcode401(ActionArgs action) { }
  void runOpcode404(ActionArgs action) { }
  void runOpcode405(ActionArgs action) { }
  void runOpcode406(ActionArgs action) { }
  void runOpcode407(ActionArgs action) { }
  void runOpcode408(ActionArgs action) { }
  void runOpcode416(ActionArgs action) { }
  void runOpcode429(ActionArgs action) { }
  void runOpcode430(ActionArgs action) { }
  void runOpcode433(ActionArgs action) { }
  void runOpcode434(ActionArgs action) { }
  void runOpcode435(ActionArgs action) { }
  void runOpcode444(ActionArgs action) { }
  void runOpcode445(ActionArgs action) { }
  void runOpcode468(ActionArgs action) { }
  void runOpcode479(ActionArgs action) { }
  void runOpcode480(ActionArgs action) { }
  void runOpcode490(ActionArgs action) { }
  void runOpcode491(ActionArgs action, ScriptSource source) { }
}
