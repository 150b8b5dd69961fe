/*
 * Runnable that asks the owner's activity to start the given intent with request code 2; if the
 * launch throws, it shows the exception text, sets resultReady and notifies one thread waiting on
 * resultLock, so a caller blocked on the result is released.
 */
package com.milerel.kclientlibv36;

import android.content.Intent;

class ActivityStartTask implements Runnable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ActivityStartTask(ActionHandler owner,Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    /***********************************************
     *  [Listener] Runnable Handler
     ***********************************************/

    @Override
    public void run() {
        try {
            owner.activity.startActivityForResult(intent, 2);
        }
        catch (Exception e) {
            StringUtils.showMessage(e.getMessage(),owner.activity);
            // Set before notify, so the flag is already true when the waiting thread is woken.
            owner.activity.resultReady = true;
            synchronized(owner.activity.resultLock) {
                owner.activity.resultLock.notify();
            }
        } // end-try-catch
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final Intent intent;
    final ActionHandler owner;

}
