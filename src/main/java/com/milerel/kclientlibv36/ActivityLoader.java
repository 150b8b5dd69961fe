package com.milerel.kclientlibv36;

import android.app.Activity;

/**
 * Keeps the activity that loaded the client, for code that runs outside any screen.
 */
public class ActivityLoader
{
  /**
   * Keeps the reference as given; a null activity is not checked.
   */
  public ActivityLoader(Activity activity)
  {
    this.activity = activity;
  }

  public final Activity activity;
}
