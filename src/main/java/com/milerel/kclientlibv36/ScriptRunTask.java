/*
 * Runnable that runs a script through the owner with the stored id, argument variations, flags,
 * line range, values and extra list, passing false and null for the remaining two arguments,
 * stores the script's return in the shared IntHolder and then ends the execution.
 */
package com.milerel.kclientlibv36;

class ScriptRunTask implements Runnable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ScriptRunTask(ActionHandler owner,IntHolder result, int scriptId, ActionArgs[] variations,
                  int[] flagArray, int startLine, int endLine, int[] phoneNumbers, ListHolder extra) {
        this.owner = owner;
        this.holder = result;
        this.mode = scriptId;
        this.sources = variations;
        this.flags = flagArray;
        this.from = startLine;
        this.to = endLine;
        this.values = phoneNumbers;
        this.command = extra;
    }

    /***********************************************
     *  [Listener] Runnable Handler
     ***********************************************/

    @Override
    public void run() {
        // The return value is stored before endExecution is called, so it is already in place once
        // the execution ends.
        holder.value = owner.executeScript(mode, sources, flags, from, to, values, false, command, null);
        owner.endExecution();
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final IntHolder   holder;

    private final int[]       flags;
    private final int         from;
    final ActionHandler owner;
    private final ActionArgs[] sources;
    private final int         to;
    private final int	      mode;
    private final ListHolder  command;
    private final int[]       values;

}
