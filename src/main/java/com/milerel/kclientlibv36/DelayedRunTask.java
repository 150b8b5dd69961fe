/*
 * Runnable for one timer tick: it runs the stored procedure through the owner, ends that
 * execution, and schedules the timer again with the same interval, tag and flag while the
 * activity's timer slot still holds this task's callback. Putting another Runnable in that slot,
 * or clearing it, stops the repetition after the current tick.
 */
package com.milerel.kclientlibv36;

class DelayedRunTask implements Runnable {

    /***********************************************
     *  Constructor
     ***********************************************/

    DelayedRunTask(ActionHandler owner,
                   int xIndex,
                   int xSize,
                   String procedure,
                   boolean skipOpen,
                   int timerIndex,
                   Runnable timerTask,
                   long timerInterval,
                   String handlerName)
    {
        this.owner = owner;
        mode = xIndex;
        level = xSize;
        command = procedure;
        flag = skipOpen;
        index = timerIndex;
        callback = timerTask;
        timeout = timerInterval;
        tag = handlerName;
    }

    /***********************************************
     *  [Listener] Runnable Handler
     ***********************************************/

    @Override
    public void run() {
        // run the timer procedure
        owner.executeProcedure(mode,level,command,flag);

        // Ended before rescheduling, so the next tick is only scheduled after this run's execution
        // has ended.
        owner.endExecution();

        // reschedule the timer if it is still the active one
        if (owner.activity.timerRunnables[index] == callback)
            owner.scheduleTimer(index,timeout,tag,flag);
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final Runnable   callback;
    private       String     command;
    private final boolean    flag;
    private final int        index;
    private final int        level, mode;
    final ActionHandler owner;
    private final long       timeout;
    private final String     tag;

}
