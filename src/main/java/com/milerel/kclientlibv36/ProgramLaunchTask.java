/*
 * Runnable that derives a tag from the command text and runs the command in parallel on a new
 * spawned ActionHandler sharing the owner's runtime and activity. A command whose first five
 * characters match GASET in any case uses offset -1 and the text extracted after "GASET("; any
 * other uses the activity's conditionResult as offset and the text after "ASET(". Either tag gets
 * the "P_" prefix.
 */
package com.milerel.kclientlibv36;

class ProgramLaunchTask implements Runnable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ProgramLaunchTask(
                      ActionHandler       owner,
                      String              program,
                      boolean             isRemote,
                      int                 nodeType,
                      long                timer
                     )
    {
        this.owner = owner;
        this.command = program;
        this.flag = isRemote;
        this.mode = nodeType;
        this.timeout = timer;
    }

    /***********************************************
     *  [Listener] Runnable Handler
     ***********************************************/

    @Override
    public void run() {
        String tag;
        int offset;

        // parse/compute the variable name
        if (StringUtils.left(command,5).equalsIgnoreCase("GASET")) {
            offset = -1;
            tag = "P_" + StringUtils.extractBetween("GASET(",command,")");
        }
        else {
            // conditionResult is read when the task runs, not when it was built.
            offset = owner.activity.conditionResult;
            tag = "P_" + StringUtils.extractBetween("ASET(",command,")");
        }

        // run the action on a new handler
        ActionHandler handler = new ActionHandler(owner.runtime,owner.activity);
        // The new handler is always marked as spawned, for local and remote launches alike.
        handler.isSpawned = true;
        // Offset, tag, mode, timeout, command and the remote flag pass through unchanged; the
        // second argument is fixed at 0.
        handler.executeParallel(offset, 0, tag, mode, timeout, command, this.flag);
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final String   command;
    private final boolean  flag;
    final ActionHandler owner;
    private final int      mode;
    private final long     timeout;

}
