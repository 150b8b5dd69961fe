package com.milerel.kclientlibv36;

/**
 * Arguments of one API call; logCode is passed on to error reports.
 */
public class ActionArgs {
    String      text;

    ListHolder extra;

    int         logCode;

    // the context (ERRORCODE, ERRORMSG, TVAR) of the script the action runs in; set before each step
    ControlContext context;

}
