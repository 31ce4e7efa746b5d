/*
 * Runs the real start path. Snooker is built, the test waits for its launch thread, and the intent
 * that thread started is used to build BallsActivity. Two frames of the game view are then drawn
 * into a bitmap of the view's size and saved as a PNG. Native graphics mode makes the drawing
 * produce real pixels.
 */
package com.mideza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the launcher does and writes the game screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
  @Test
  public void splashHandsOverToTheGame() throws Exception
  {
    // setup() runs onCreate, which starts the launch thread; the loop below gives it up to about 5
    // s.
    ActivityController<Snooker> splash = Robolectric.buildActivity(Snooker.class).setup();
    // DelayedLaunchThread starts the game and then finishes the splash, so waiting for the finish
    // also waits for the start.
    for (int i = 0; i < 50 && !splash.get().isFinishing(); i++)
      Thread.sleep(100);
    assertTrue(splash.get().isFinishing());
    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    assertNotNull(next);
    assertEquals(BallsActivity.class.getName(), next.getComponent().getClassName());

    // Building the game from the started intent gives it the same intent the launcher path would.
    BallsActivity game = Robolectric.buildActivity(BallsActivity.class, next).setup().get();
    View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    // The score line is set at the end of each frame, so it shows from the second frame on.
    view.draw(new Canvas(bitmap));
    view.draw(new Canvas(bitmap));
    // The path is relative to the working directory, and the target folder must already exist or
    // the stream fails to open.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
