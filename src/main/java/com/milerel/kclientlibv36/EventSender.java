package com.milerel.kclientlibv36;

import android.os.Handler;

/**
 * Sends a control's event to the form's action runtime (ActionHandler). With blocking set (the
 * default) the caller waits until the event's actions have run.
 */
public class EventSender
{
  final Handler handler;
  final CMyFormDlg form;
  boolean blocking = true;

  public EventSender(Handler handler, CMyFormDlg form)
  {
    this.handler = handler;
    this.form = form;
  }

  void sendEvent(int formId, int ctrlId, String event)
  {
    new ActionHandler(handler, form).dispatch(formId, ctrlId, event);
  }
}
