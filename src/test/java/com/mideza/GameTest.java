/*
 * Drives a whole BallsActivity under Robolectric the way a player would. Synthetic MotionEvents go
 * to the GameView and key events go to the activity, and game frames run by drawing the view onto
 * an off-screen canvas. The view's private state (balls, players, cue, scale, flags) is read, and
 * sometimes written, through reflection, so the tests check the live game objects rather than
 * pixels. Each test starts from a fresh activity whose cue ball still waits to be placed in the D,
 * which is why most tests first make a zero-length drag to set it down. Most outcomes are checked
 * through the latest toast text.
 */
package com.mideza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game jobs, run from BallsActivity through touch and key events on its GameView. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
  private BallsActivity activity;
  private GameView view;
  /**
   * The same array object the view holds, so moving a ball here moves it in the game; index 21 is
   * the cue ball.
   */
  private Ball[] balls;
  private Ball cueBall;
  /**
   * The view's scale factor: touches aimed at table-sized positions are multiplied by it, and
   * expected cue ball speeds are divided by it.
   */
  private float scale;
  /**
   * An off-screen target only: each view.draw(canvas) runs one game frame, and its pixels are
   * never read.
   */
  private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888));

  @Before
  public void startGame()
  {
    // setup() takes the activity through create, start and resume, so the GameView is attached and
    // laid out before any touch.
    activity = Robolectric.buildActivity(BallsActivity.class).setup().get();
    // The content frame holds the activity's layout, whose first child must be the GameView for
    // the cast below to hold.
    ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    view = (GameView) layout.getChildAt(0);
    balls = field("balls");
    cueBall = balls[21];
    scale = (float) field("scale");
  }

  /**
   * Reads a private field of the GameView by name; the cast to T is unchecked, so a wrong expected
   * type fails with ClassCastException where the result is used.
   */
  private <T> T field(String name)
  {
    return ReflectionHelpers.getField(view, name);
  }

  private void touch(int action, float x, float y)
  {
    MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    view.dispatchTouchEvent(event);
    // The event goes back to the pool after dispatch, so a test must not keep it.
    event.recycle();
  }

  /** A touch down at (x, y), one drag by (dx, dy) and the release there. */
  private void drag(float x, float y, float dx, float dy)
  {
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
    touch(MotionEvent.ACTION_UP, x + dx, y + dy);
  }

  /**
   * Writes the setting straight to the store the menu uses. With 0, a drag fires the shot on
   * release, while the stored default of 1 first leaves the cue in its aim phase, as
   * shotWithSpinAimsFirstThenFiresWithSpin relies on.
   */
  private void setSpin(int spin)
  {
    SettingsStore settings = new SettingsStore(activity);
    settings.open();
    settings.setSetting("spin", spin);
    settings.close();
  }

  /** Draws frames until the shot has settled. */
  private void settle()
  {
    // One frame always runs, so a shot fired just before is seen as pending; then up to 2000 more
    // frames run until shotPending clears.
    view.draw(canvas);
    for (int frame = 0; frame < 2000 && (boolean) field("shotPending"); frame++)
      view.draw(canvas);
    // Fails a shot that has not settled within the frame limit.
    assertFalse((boolean) field("shotPending"));
  }

  /** Puts a ball at the left middle pocket with the cue ball to its right and pots it. */
  private void potAtMiddlePocket(Ball ball)
  {
    // Positions are in table units: the ball sits 30 left of the cue ball on the same line, and a
    // drag to the right fires the cue ball left at it, because a shot goes against the drag.
    ball.x = 30;
    ball.y = 361;
    cueBall.x = 60;
    cueBall.y = 361;
    drag(100, 100, 40, 0);
    settle();
  }

  private Player player(int index)
  {
    return ((Player[]) field("players"))[index];
  }

  @Test
  public void gameScreenFillsTheWindowAndGreetsThePlayers()
  {
    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
    // The game view takes the full size of the window's root view.
    assertEquals(content.getRootView().getWidth(), view.getWidth());
    assertEquals(content.getRootView().getHeight(), view.getHeight());
    assertTrue(ShadowToast.showedToast("New game: Player 1 to break"));
    assertTrue(ShadowToast.showedToast("place the cue ball in the D"));
  }

  @Test
  public void cueBallIsPlacedWithinTheD()
  {
    // After the move, the cue ball lies at (190, 588) on the table.
    touch(MotionEvent.ACTION_DOWN, 100, 300);
    touch(MotionEvent.ACTION_MOVE, 110, 310);
    assertEquals(190f, cueBall.x, 0.001f);
    assertEquals(588f, cueBall.y, 0.001f);
    // Out of the D: refused.
    touch(MotionEvent.ACTION_MOVE, 30, 310);
    // A refused move leaves the last accepted position in place.
    assertEquals(190f, cueBall.x, 0.001f);
    // Above the baulk line: held on it.
    touch(MotionEvent.ACTION_MOVE, 30, 270);
    assertEquals(190f, cueBall.x, 0.001f);
    assertEquals(558f, cueBall.y, 0.001f);
    // Up and left towards the green: held on the line it would lie on the green, so refused.
    touch(MotionEvent.ACTION_MOVE, 10, 250);
    assertEquals(190f, cueBall.x, 0.001f);
    // Releasing ends the placement and starts the break.
    touch(MotionEvent.ACTION_UP, 30, 270);
    assertEquals("Player 1 break", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shotWithoutSpinHitsARedAndPassesTheTurn()
  {
    setSpin(0);
    // A drag of zero length ends the cue ball placement.
    drag(100, 300, 0, 0);
    float redX = balls[11].x, redY = balls[11].y;
    // The shot goes against the drag: pulling 6 left and 119.5 down sends the cue ball right and
    // up, keeping the slope 119.5 / 6.
    drag(100, 300, -6, 119.5f);
    assertTrue(cueBall.velocityX > 0);
    assertTrue(cueBall.velocityY < 0);
    assertEquals(-cueBall.velocityY / cueBall.velocityX, 119.5f / 6, 0.01f);
    settle();
    // Red balls[11] having moved shows that it was hit.
    assertTrue(balls[11].x != redX || balls[11].y != redY);
    for (Ball ball : balls)
      assertTrue(Math.abs(ball.velocityX) + Math.abs(ball.velocityY) < 0.01f);
    assertEquals("Player 1 break 0, score 0.\nPlayer 2 to play.", ShadowToast.getTextOfLatestToast());
    // Players are counted from 0, so 1 is Player 2.
    assertEquals(1, (int) field("currentPlayer"));
  }

  @Test
  public void shotWithSpinAimsFirstThenFiresWithSpin()
  {
    // The view's Table, which holds the shot's phase, its aim point and its spin speeds.
    Table cue = field("cue");
    drag(100, 300, 0, 0);
    drag(100, 300, -6, 120);
    // With the stored spin still at its default, this drag only aims: the phase is 2 and the cue
    // ball stays still.
    assertEquals(2, cue.phase);
    assertEquals(0f, cueBall.velocityX, 0f);
    touch(MotionEvent.ACTION_DOWN, 200, 200);
    touch(MotionEvent.ACTION_MOVE, 230, 200);
    // The aim point follows the move, to 270.
    assertEquals(270f, cue.aimX, 0f);
    // Out of the aim disc: undone.
    touch(MotionEvent.ACTION_MOVE, 430, 200);
    assertEquals(270f, cue.aimX, 0f);
    touch(MotionEvent.ACTION_UP, 430, 200);
    // Releasing fires the shot. sideways = -30 / 140 * 0.0014 = -0.0003, so speedX = -120 *
    // -0.0003 = 0.036 and speedY = -6 * -0.0003 = 0.0018: the drag's two components swap places,
    // which sets the spin across the shot line.
    float sideways = -30f / 140f * 0.002f * 0.7f;
    assertEquals(-120f * sideways, cue.speedX, 1e-6f);
    assertEquals(-6f * sideways, cue.speedY, 1e-6f);
    // The speed is the drag (-6, 120) reversed, (6, -120), multiplied by powerScale / scale.
    float powerScale = (float) field("powerScale");
    assertEquals(6f * powerScale / scale, cueBall.velocityX, 1e-4f);
    assertEquals(-120f * powerScale / scale, cueBall.velocityY, 1e-4f);
    // Firing returns the cue to phase 1.
    assertEquals(1, cue.phase);
  }

  @Test
  public void scoringFoulsRespotsAndTheMatchEnd()
  {
    setSpin(0);
    drag(100, 300, 0, 0);
    potAtMiddlePocket(balls[0]);
    // Ball 0, potted first, scores 1 and leaves Player 1 on a colour.
    assertEquals("Player 1 : break 1: on a colour.", ShadowToast.getTextOfLatestToast());
    assertEquals(1, player(0).score);

    // Ball 18 is worth 5, taking the score from 1 to 6, and it comes back active at (248, 366).
    potAtMiddlePocket(balls[18]);
    assertEquals(6, player(0).score);
    assertTrue(balls[18].active);
    assertEquals(248f, balls[18].x, 0f);
    assertEquals(366f, balls[18].y, 0f);

    // Touching no ball: 4 to the opponent, who plays next.
    drag(100, 100, -20, 0);
    settle();
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Foul! 4 points"));
    assertEquals(4, player(1).score);
    assertEquals(1, (int) field("currentPlayer"));

    // The cue ball potted: a foul, and it goes back to the D.
    cueBall.x = 20;
    cueBall.y = 361;
    drag(100, 100, 40, 0);
    settle();
    assertEquals(10, player(0).score);
    assertEquals("place the cue ball in the D", ShadowToast.getTextOfLatestToast());
    // The cue ball goes back to (180, 578) and waits to be placed again, which the zero-length
    // drag below does.
    assertEquals(180f, cueBall.x, 0f);
    assertEquals(578f, cueBall.y, 0f);
    drag(100, 300, 0, 0);

    // The black as the last ball ends the match.
    for (int i = 0; i < 20; i++)
      balls[i].active = false;
    // placedCount is forced to 20 so that it agrees with the 20 balls removed directly, leaving
    // only the black and the cue ball.
    ReflectionHelpers.setField(view, "placedCount", 20);
    potAtMiddlePocket(balls[20]);
    // The black adds 7 to Player 1's 10.
    assertEquals(17, player(0).score);
    assertEquals("Player 1 is the winner! yay!", ShadowToast.getTextOfLatestToast());
    assertFalse((boolean) field("matchActive"));
  }

  @Test
  public void keysAndTheMenuBox()
  {
    // The centre key reports both scores and the current break without playing a shot.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    assertEquals("Player 1 : 0, current break 0.\nPlayer 2 : 0", ShadowToast.getTextOfLatestToast());

    int toasts = ShadowToast.shownToastCount();
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    // The menu key shows exactly one toast and opens MenuActivity.
    assertEquals(toasts + 1, ShadowToast.shownToastCount());
    Intent menu = shadowOf(activity).getNextStartedActivity();
    assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());

    // Table positions multiplied by scale hit the same menu box at any screen size.
    touch(MotionEvent.ACTION_DOWN, 420 * scale, 630 * scale);
    touch(MotionEvent.ACTION_UP, 420 * scale, 630 * scale);
    menu = shadowOf(activity).getNextStartedActivity();
    assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());

    // A full back press, key down and then key up, finishes the game activity.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void timedAlertIsHiddenShownAndExtendsTheTime() throws InterruptedException
  {
    // Message 8 hides the alert and message 0 shows it; idle() runs the main looper so that each
    // message is handled before its check.
    activity.handler.sendEmptyMessage(8);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, activity.alert.getVisibility());
    activity.handler.sendEmptyMessage(0);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, activity.alert.getVisibility());

    // Once TimerThread sleeps on its first 75 s, a tap sets ten minutes.
    for (int i = 0; i < 50 && activity.timeoutMillis != 75 * 1000; i++)
      Thread.sleep(10);
    // The wait allows at most 50 polls of 10 ms each; the click then raises timeoutMillis from
    // 75000 to 600000.
    activity.alert.performClick();
    assertEquals(10 * 60 * 1000, activity.timeoutMillis);
  }
}
