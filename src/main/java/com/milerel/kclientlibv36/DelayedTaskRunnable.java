package com.milerel.kclientlibv36;

// Clears the pending timeout, decrements the busy status and
// sends the S_(8) event.
class DelayedTaskRunnable implements Runnable
{
    final CMyFormDlg form;

    DelayedTaskRunnable(CMyFormDlg form)
    {
        this.form=form;
    }

    /**
     * The lock covers only the clearing of pendingTimeout, so the event is sent without holding
     * it.
     */
    @Override
    public void run()
    {
        // Protect access to pendingTimeout with its lock.
        form.busyLock.lock();
        form.pendingTimeout = null;
        form.busyLock.unlock();

        // The busy count drops before S_(8) is sent, so handling that event does not see the timer
        // as still pending.
        form.decrementBusy();

        ActionHandler sender=new ActionHandler(form.uiHandler,form);
        // The event is sent without blocking, so this runnable does not wait for it to be handled.
        sender.blocking =false;
        sender.dispatch(form.formId,-2, "S_(8)");
    }
}
