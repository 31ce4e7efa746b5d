/*
 * Checks MenuActivity as the game opens it. It covers each gameSpinner position, the help and
 * return buttons and the menu key. It also covers the spin spinner, whose choice is read back from
 * SettingsStore and then shown to change how the next shot fires in a new BallsActivity.
 * helpShowsItsText opens HelpActivity on its own to check its text. openMenu supplies a fresh
 * menu, and tests that have already finished one call it again.
 */
package com.mideza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.mideza131.R;

/** The menu as the game opens it: its spinners, buttons and key, and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
  private MenuActivity menu;

  @Before
  public void openMenu()
  {
    menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
  }

  private void select(int spinnerId, int position)
  {
    ((Spinner) menu.findViewById(spinnerId)).setSelection(position);
    // A selection reaches the listener through the main looper, so idling the looper runs the
    // listener before the next check.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private int storedSpin()
  {
    // A new store, opened and closed for each read, returns what was last written rather than what
    // a live menu holds.
    SettingsStore settings = new SettingsStore(menu);
    settings.open();
    int spin = settings.getSetting("spin");
    settings.close();
    return spin;
  }

  @Test
  public void gameSpinnerReturnsStartsANewGameOrLeaves()
  {
    // Position 0 leaves the menu open; 2 starts a new BallsActivity and still stays open; 3 opens
    // the home screen and finishes. Position 1 is tried on a fresh menu, because this one is
    // already finishing, and it only finishes.
    select(R.id.gameSpinner, 0);
    assertFalse(menu.isFinishing());
    select(R.id.gameSpinner, 2);
    Intent game = shadowOf(menu).getNextStartedActivity();
    assertEquals(BallsActivity.class.getName(), game.getComponent().getClassName());
    assertFalse(menu.isFinishing());
    select(R.id.gameSpinner, 3);
    Intent home = shadowOf(menu).getNextStartedActivity();
    assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    assertTrue(menu.isFinishing());

    openMenu();
    select(R.id.gameSpinner, 1);
    assertTrue(menu.isFinishing());
  }

  @Test
  public void buttonsAndTheMenuKey()
  {
    // Help starts HelpActivity, and return finishes the menu.
    menu.findViewById(R.id.btnHelp).performClick();
    Intent help = shadowOf(menu).getNextStartedActivity();
    assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
    menu.findViewById(R.id.btnReturn).performClick();
    assertTrue(menu.isFinishing());

    openMenu();
    menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    assertTrue(menu.isFinishing());
  }

  @Test
  public void spinSettingIsStoredAndUsedByTheNextShot()
  {
    // The spinner opens on position 1, which matches the default stored spin of 1.
    assertEquals(1, ((Spinner) menu.findViewById(R.id.spinSpinner)).getSelectedItemPosition());
    select(R.id.spinSpinner, 2);
    // Position 2 is refused: the stored spin stays 1 and a toast explains why.
    assertEquals(1, storedSpin());
    assertEquals("Expert Spin control is available in *Snooker Pro*", ShadowToast.getTextOfLatestToast());

    select(R.id.spinSpinner, 0);
    assertEquals(0, storedSpin());
    // A menu opened afterwards reads the stored 0 back into its spinner.
    assertEquals(0, ((Spinner) Robolectric.buildActivity(MenuActivity.class).setup().get()
        .findViewById(R.id.spinSpinner)).getSelectedItemPosition());

    // In the game, the next shot fires on its first release.
    BallsActivity game = Robolectric.buildActivity(BallsActivity.class).setup().get();
    ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    // Each row is action, x, y, with 0 for down, 1 for up and 2 for move. A tap at (100, 300) sets
    // the cue ball down. The drag to (90, 400) then fires on release because spin is 0, sending
    // the ball right and up, against the drag.
    int[][] touches = { { 0, 100, 300 }, { 1, 100, 300 }, { 0, 100, 300 }, { 2, 90, 400 }, { 1, 90, 400 } };
    for (int[] touch : touches) {
      MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), touch[0], touch[1], touch[2], 0);
      layout.getChildAt(0).dispatchTouchEvent(event);
      event.recycle();
    }
    Ball[] balls = (Ball[]) ReflectionHelpers.getField(layout.getChildAt(0), "balls");
    assertTrue(balls[21].velocityX > 0);
    assertTrue(balls[21].velocityY < 0);
  }

  @Test
  public void helpShowsItsText()
  {
    HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
    TextView text = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
    // The whole help layout is a single TextView showing the help_text string.
    assertEquals(help.getString(R.string.help_text), text.getText().toString());
    assertTrue(text.getText().toString().contains("aim disc"));
  }

  @Test
  public void settingsKeepTheirValues()
  {
    // The default 1 is expected here even though spinSettingIsStoredAndUsedByTheNextShot stores 0,
    // so stored values do not reach other tests.
    assertEquals(1, storedSpin());
    SettingsStore settings = new SettingsStore(menu);
    settings.open();
    settings.setSetting("spin", 0);
    settings.close();
    assertEquals(0, storedSpin());
  }
}
