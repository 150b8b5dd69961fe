/*
 * Runnable that runs the primary procedure through the owner and, only when the activity's state
 * flag is still false afterwards, runs the fallback procedure with the same two ints and stores
 * its return value in the IntHolder; it then ends the execution.
 */
package com.milerel.kclientlibv36;

class RemoteLoadTask implements Runnable {

    /***********************************************
     *  Constructor
     ***********************************************/

    RemoteLoadTask(ActionHandler owner, 
                   int xIndex, 
                   int xSize,
                   String primaryUrl, 
                   IntHolder targetHolder, 
                   String fallbackUrl) 
    {
        this.owner = owner;
        mode = xIndex;
        level = xSize;
        command = primaryUrl;
        result = targetHolder;
        this.fallbackCommand = fallbackUrl;
    }

    /***********************************************
     *  [Listener] Runnable Handler
     ***********************************************/

    @Override
    public void run() {
        // run the first procedure
        owner.executeProcedure(mode,level,command,false);

        // run the second procedure unless the activity state is set
        if (!owner.activity.state) {
            // The primary's return value is discarded; the holder is written only here, so when
            // state is true it keeps its earlier value.
            result.value = owner.executeProcedure(mode,level,fallbackCommand,false);
        }

        // Called on both paths, after the procedures have returned.
        owner.endExecution();
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private       String   command;
    private final String   fallbackCommand;
    private final IntHolder     result;
    private final int      level, mode;
    final ActionHandler owner;

}
