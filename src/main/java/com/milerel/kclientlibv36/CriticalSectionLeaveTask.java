/*
 * Refreshable that releases the shared lock at the given index and reports success, or reports
 * error 1.1739 with the exception text when unlocking fails; it pairs with
 * CriticalSectionEnterTask on the same index.
 */
package com.milerel.kclientlibv36;

class CriticalSectionLeaveTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    CriticalSectionLeaveTask(ActionHandler owner,int mutexId,ActionArgs args) {
        this.owner = owner;
        this.lockIndex = mutexId;
        this.source = args;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // LeaveCriticalSection(...)
        try {
            // Any exception from unlock is turned into a reported error instead of propagating to
            // the caller.
            CDadosCarregados.locks[lockIndex].unlock();
        }
        catch (Exception e) {
            CDadosCarregados.reportError(owner.getCallContext(source),-1,"Error leaving critical section!\r\n" + e.getMessage(),"1.1739",source.logCode);
            return;
        }

        // report the success
        CDadosCarregados.reportSuccess(owner.getCallContext(source));

    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ActionHandler owner;

    private final int        lockIndex;
    private final ActionArgs source;

}
