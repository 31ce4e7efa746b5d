/*
 * Shows the splash and, from onCreate, starts a DelayedLaunchThread that carries the intent for
 * BallsActivity.
 */
package com.mideza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mideza131.R;

/**
 * The launcher: shows the splash while DelayedLaunchThread waits, which then starts the game and
 * finishes this activity.
 */
public class Snooker extends Activity
{
  boolean loading = true;

  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    setContentView(R.layout.splash);
    // The splash layout is already set when the thread starts.
    new DelayedLaunchThread(this, new Intent(this, BallsActivity.class)).start();
  }
}
