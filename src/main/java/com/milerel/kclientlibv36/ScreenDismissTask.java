/*
 * Refreshable that, when run, calls runSteps(false) on the given ScriptExecutor.
 */
package com.milerel.kclientlibv36;

class ScreenDismissTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ScreenDismissTask(ScriptExecutor screen) {
        this.screen = screen;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        screen.runSteps(false);
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ScriptExecutor screen;

}
