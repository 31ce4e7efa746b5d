/*
 * Applies each message's what value as the visibility of the activity's alert button. The activity
 * is held only weakly, so messages that arrive after it is collected are dropped.
 */
package com.mideza;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivityHandler extends Handler
{
  WeakReference<BallsActivity> activityRef;
  ActivityHandler(BallsActivity activity) { this.activityRef = new WeakReference<>(activity); }
  @Override
  public final void handleMessage(Message m)
  {
    // Null once the activity has been garbage collected, which is why the visibility change is
    // skipped rather than applied.
    BallsActivity activity = activityRef.get();
    if (activity != null)
      activity.alert.setVisibility(m.what);
  }
}
