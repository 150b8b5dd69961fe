/*
 * Refreshable that takes one of the shared locks in CDadosCarregados.locks, chosen by index, for
 * the current thread, waiting without limit when the timeout is 0 or up to timeoutMillis
 * otherwise, and reports success or an error to the action's call context;
 * CriticalSectionLeaveTask releases the same index.
 */
package com.milerel.kclientlibv36;

import java.util.concurrent.TimeUnit;

class CriticalSectionEnterTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    CriticalSectionEnterTask(ActionHandler owner,int mutexId,long timeout,ActionArgs args) {
        this.owner = owner;
        this.lockIndex = mutexId;
        this.timeoutMillis = timeout;
        this.source = args;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        Boolean success = true;
        // A thread that already holds the lock does not acquire it again, so repeated enters
        // without leaves don't stack.
        if (!CDadosCarregados.locks[lockIndex].isHeldByCurrentThread()) {
            // Timeout 0 blocks until the lock is free; lock() returns no status, so success stays
            // true.
            if (timeoutMillis == 0L) {
                CDadosCarregados.locks[lockIndex].lock();
            }
            else {
                try {
                    // Example: timeout 500 waits at most 500 ms and yields false if the lock is
                    // still taken.
                    success = CDadosCarregados.locks[lockIndex].tryLock(
                        timeoutMillis, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException e) {
                    // Interrupted while waiting: the lock is not held, error 1.1740 is reported
                    // and no success follows.
                    CDadosCarregados.reportError(owner.getCallContext(source), -1,
                        "Error entering critical section!\r\n" + e.getMessage(), "1.1740", source.logCode);
                    return;
                }
            }
        }

        // Only a timed tryLock can leave success false, meaning the wait ran out; reported as
        // error 1.1741.
        if (!success) {
            CDadosCarregados.reportError(owner.getCallContext(source), -1,
                "Error entering critical section or timeout expired!", "1.1741", source.logCode);
            return;
        }

        CDadosCarregados.reportSuccess(owner.getCallContext(source));
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ActionHandler owner;

    private final int        lockIndex;
    private final long       timeoutMillis;
    private final ActionArgs source;

}
