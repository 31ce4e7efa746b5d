/*
 * On a tap, sets the activity's timeoutMillis to 600000 milliseconds, which is ten minutes.
 */
package com.mideza;

import android.view.View;

final class ExtendTimeListener implements View.OnClickListener
{
  final BallsActivity activity;
  ExtendTimeListener(BallsActivity activity) { this.activity = activity; }
  @Override
  public final void onClick(View alert)
  {
    activity.timeoutMillis = 10 * 60 * 1000;
  }
}
