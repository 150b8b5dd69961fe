package com.milerel.kclientlibv36;

import android.app.Activity;

/**
 * The form activity: shows one page of the open project and runs its actions.
 */
public class CMyFormDlg extends Activity
{
  // the form's 100 variables and their "is text" flags
  public boolean[] flags = new boolean[100];
  public String[] values = new String[100];
}
