/*
 * Refreshable that ends the owner's execution, sets status 0 and finishes the activity with result
 * code 10 and an Intent carrying RESULT_COUNT and, when the count is positive, the RESULT_VALUES
 * strings and RESULT_IS_STRING flags. Before finishing it removes a pending inCondition callback
 * from uiHandler, sets indexBox and calls cleanup.
 */
package com.milerel.kclientlibv36;

import android.content.Intent;

class ResultReturnTask implements Refreshable {

    /***********************************************
     *  Constructor
     ***********************************************/

    ResultReturnTask(ActionHandler owner,int retCount,String[] retValues,boolean[] retTypes) {
        this.owner = owner;
        this.count = retCount;
        this.values = retValues;
        this.isString = retTypes;
    }

    /***********************************************
     *  [Listener] Refreshable Handler
     ***********************************************/

    @Override
    public void refresh() {
        owner.endExecution();
        owner.setStatus(0);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("RESULT_COUNT",count);
        // With a count of 0 only RESULT_COUNT is present, so a reader has to check the count
        // before reading the arrays.
        if (count > 0) {
            returnIntent.putExtra("RESULT_VALUES",values);
            returnIntent.putExtra("RESULT_IS_STRING",isString);
        }
        if (owner.activity.inCondition != null) {
            // Removed so the posted callback does not run on an activity that is finishing.
            owner.activity.uiHandler.removeCallbacks(owner.activity.inCondition);
            owner.activity.inCondition = null;
        }
        // The result is set before finish so it is delivered back to the caller.
        owner.activity.setResult(10,returnIntent);
        owner.activity.indexBox = true;
        owner.activity.cleanup();
        owner.activity.finish();
    }

    /***********************************************
     *  Fields
     ***********************************************/

    private final int      count;
    private final boolean[]           isString;
    final ActionHandler owner;
    private final String[]      values;

}
