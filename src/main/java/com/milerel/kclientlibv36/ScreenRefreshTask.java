/*
 * Refreshable that refreshes the dialog held by the given ScriptExecutor, reading screen.dialog
 * when it runs, so a dialog replaced after the task was built is the one refreshed.
 */
package com.milerel.kclientlibv36;

class ScreenRefreshTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ScreenRefreshTask(ScriptExecutor screen) {
        this.screen = screen;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        // reload the screen's dialog
        screen.dialog.refresh();
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ScriptExecutor screen;

}
