/*
 * Game screen: a full-size GameView with an alert button placed 100 pixels below the top, and a
 * TimerThread that shows and hides the button through ActivityHandler. Tapping the button runs
 * ExtendTimeListener, which writes timeoutMillis. TimerThread also writes timeoutMillis before
 * each of its sleeps. An ad is shown once setup ends.
 */
package com.mideza;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.appodeal.ads.Appodeal;
import com.mideza131.R;

public class BallsActivity extends Activity
{
  @Override
  public void onBackPressed() { finish(); }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * Built during construction on the main thread, so messages posted by the timer thread are
   * handled on that thread.
   */
  ActivityHandler handler = new ActivityHandler(this);

  /**
   * The initial two minutes is overwritten by the timer thread's first pass, before that thread
   * ever sleeps.
   */
  long timeoutMillis = 2 * 60 * 1000;

  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);

    alert = new Button(this);
    alert.setOnClickListener(new ExtendTimeListener(this));

    // Create our view
    GameView view = new GameView(this);
    gameView = view;
    RelativeLayout rLayout = new RelativeLayout(this);
    setContentView(rLayout);
    RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    RelativeLayout.LayoutParams alertParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    rLayout.addView(view, gameParams);
    Thread timer = new TimerThread(this);

    alertParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    alertParams.setMargins(0, 100, 0, 0);
    alert.setText(R.string.more_time);
    rLayout.addView(alert, alertParams);

    // Started only after the alert has been added to the layout, so the first visibility message
    // finds the button already attached.
    timer.start();

    String appKey = "YOUR_APPODEAL_APP_KEY";
    Appodeal.initialize(this, appKey);
    Appodeal.show(this, 4);
  }
  private GameView gameView;
  /** Hidden and shown in turn by TimerThread's messages; a tap runs ExtendTimeListener. */
  Button alert;
}
