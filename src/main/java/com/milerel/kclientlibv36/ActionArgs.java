package com.milerel.kclientlibv36;

/**
 * Arguments of one API call; logCode is passed on to error reports.
 */
public class ActionArgs {
    String      text;

    ListHolder extra;

    int         logCode;

}
