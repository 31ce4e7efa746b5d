/*
 * Menu screen built from the menu layout. The game spinner, return button and help button each get
 * a listener. The spin spinner is set from the stored spin setting before its own listener is
 * attached, and the store is open only around that one read.
 */
package com.mideza;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Spinner;

import com.appodeal.ads.Appodeal;
import com.mideza131.R;

public class MenuActivity extends Activity
{
  SettingsStore settings = new SettingsStore(this);

  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    setContentView(R.layout.menu);

    ((Spinner)findViewById(R.id.gameSpinner)).setOnItemSelectedListener(new MenuSelectListener(this, this));
    ((Button)findViewById(R.id.btnReturn)).setOnClickListener(new QuitClickListener(this));
    ((Button)findViewById(R.id.btnHelp)).setOnClickListener(new HelpClickListener(this, this));
    Spinner spinSpinner = (Spinner)findViewById(R.id.spinSpinner);
    settings.open();
    // The stored number is used directly as the spinner position, so the seeded value 1 selects
    // the second entry.
    int setting = settings.getSetting("spin");
    spinSpinner.setSelection(setting);
    settings.close();
    spinSpinner.setOnItemSelectedListener(new SpinSelectListener(this));
    Appodeal.show(this, 1);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // The menu key closes this screen instead of opening an options menu.
      case KeyEvent.KEYCODE_MENU:
        finish();
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

}
