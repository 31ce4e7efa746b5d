package com.mideza;

final class TimerThread extends Thread
{
  final BallsActivity activity;
  boolean phase = false;
  TimerThread(BallsActivity activity) { this.activity = activity; }
  @Override
  public final void run()
  {
    // Messages alternate 8, 0, 8, ... with 75 s after 8 and 15 s after 0, so the cycle repeats
    // every 90 seconds.
    while (true) {
      if (phase) {
        activity.handler.sendEmptyMessage(0);
        activity.timeoutMillis = 1000 * 15;
      }
      else {
        activity.handler.sendEmptyMessage(8);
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
