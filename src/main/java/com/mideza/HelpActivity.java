/*
 * Shows the help layout as soon as the activity is created, and does nothing else.
 */
package com.mideza;

import android.app.Activity;
import android.os.Bundle;

import com.mideza131.R;

public class HelpActivity extends Activity
{
  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    setContentView(R.layout.help);
  }
}
