package com.mideza;

import android.view.View;

final class TimerThread extends Thread
{
  final BallsActivity activity;
  boolean phase = false;
  TimerThread(BallsActivity activity) { this.activity = activity; }
  @Override
  public final void run()
  {
    // Messages alternate GONE, VISIBLE, GONE, ... with 75 s after GONE and 15 s after VISIBLE, so
    // the cycle repeats every 90 seconds.
    while (true) {
      if (phase) {
        activity.handler.sendEmptyMessage(View.VISIBLE);
        activity.timeoutMillis = 1000 * 15;
      }
      else {
        activity.handler.sendEmptyMessage(View.GONE);
        activity.timeoutMillis = 1000 * 75;
      }
      phase = !phase;
      // An interrupt only cuts the current sleep short, and the loop keeps running.
      try {
        Thread.sleep(activity.timeoutMillis);
      } catch (InterruptedException e) { }
    }
  }
}
