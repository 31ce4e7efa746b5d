/*
 * Tests the rule code directly, without the game view. It covers Collision's timing for ball
 * against ball and ball against cushion, BallRack re-spotting on a hand-built row of 22 balls, the
 * spin speeds a Table derives from its mode, aim point and drag, and Player's best break.
 * Collision writes its results into CollisionResult objects passed in, and a time of
 * Float.MAX_VALUE means no hit within the given time limit.
 */
package com.mideza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the game jobs rest on: collisions, re-spotting, the cue's spin and breaks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
  /**
   * A 100 by 100 square from (0, 0) to (100, 100), given as four vertices in order.
   */
  private static final int[] SQUARE_X = { 0, 100, 100, 0 };
  private static final int[] SQUARE_Y = { 0, 0, 100, 100 };

  @Test
  public void ballsMeetAtTheRightTimeAndSwapSpeeds()
  {
    CollisionResult a = new CollisionResult(), b = new CollisionResult();
    // Ball a at x -30 moves right at 1 toward the still ball b at 0, both of radius 11. The
    // centres are 22 apart at contact, after 30 - 22 = 8, and the equal balls meeting head on swap
    // speeds.
    Collision.collideBalls(-30, 0, 1, 0, 11, 0, 0, 0, 0, 11, 100, a, b);
    assertEquals(8f, a.time, 1e-4f);
    assertEquals(8f, b.time, 1e-4f);
    assertEquals(0f, a.velocityX, 1e-4f);
    assertEquals(1f, b.velocityX, 1e-4f);
    assertEquals(0f, b.velocityY, 1e-4f);

    // Moving apart, or meeting after the time limit: no hit.
    Collision.collideBalls(-30, 0, -1, 0, 11, 0, 0, 0, 0, 11, 100, a, b);
    assertEquals(Float.MAX_VALUE, a.time, 0f);
    // A limit of 5 falls before the contact time of 8.
    Collision.collideBalls(-30, 0, 1, 0, 11, 0, 0, 0, 0, 11, 5, a, b);
    assertEquals(Float.MAX_VALUE, a.time, 0f);
  }

  @Test
  public void cushionEdgesAndCornersReflectTheBall()
  {
    CollisionResult hit = new CollisionResult();
    // Moving left at 2 from x 150, the ball of radius 11 touches the edge x = 100 when its centre
    // reaches 111, after 39 / 2 = 19.5, and it bounces back at 2.
    Collision.collidePolygon(150, 50, -2, 0, 11, SQUARE_X, SQUARE_Y, 4, 100, hit);
    assertEquals(19.5f, hit.time, 1e-4f);
    assertEquals(2f, hit.velocityX, 1e-4f);
    assertEquals(0f, hit.velocityY, 1e-4f);

    // Heading straight for the corner (100, 100) from 20 along each axis, the centre closes at
    // sqrt 2 per unit of time over a gap of 20 sqrt 2 - 11. That takes 20 - 11 / sqrt 2, and the
    // corner sends the ball back along the same diagonal.
    Collision.collidePolygon(120, 120, -1, -1, 11, SQUARE_X, SQUARE_Y, 4, 100, hit);
    assertEquals(20f - 11f / (float) Math.sqrt(2), hit.time, 1e-4f);
    assertEquals(1f, hit.velocityX, 1e-4f);
    assertEquals(1f, hit.velocityY, 1e-4f);

    // Passing beside the square: no hit.
    Collision.collidePolygon(150, 150, -1, 0, 11, SQUARE_X, SQUARE_Y, 4, 100, hit);
    assertEquals(Float.MAX_VALUE, hit.time, 0f);
  }

  private static Ball[] rack()
  {
    // The 22 balls are spread 25 apart along one row.
    Ball[] balls = new Ball[22];
    for (int i = 0; i < balls.length; i++)
      balls[i] = new Ball(20 + 25 * i, 100, 0, i, 1);
    return balls;
  }

  @Test
  public void pottedBallsGoBackOnAFreeSpot()
  {
    Ball[] balls = rack();
    BallRack rack = new BallRack(22, balls, balls[21], 14, 2);
    // Own spot free.
    balls[18].active = false;
    balls[18].x = -100;
    rack.placeBall(18);
    assertTrue(balls[18].active);
    assertEquals(balls[18].originX, balls[18].x, 0f);

    // Own spot taken: the highest free colour spot.
    balls[18].active = false;
    // Ball 17 moved onto ball 18's spot takes it, and ball 19 is taken off, which frees its spot.
    balls[17].x = balls[18].originX;
    balls[19].x = -100;
    balls[19].active = false;
    rack.placeBall(18);
    assertEquals(balls[19].originX, balls[18].x, 0f);
    assertEquals(balls[19].originY, balls[18].y, 0f);

    // The cue ball steps off its taken spot instead.
    balls[21].active = false;
    // Ball 20 covers the cue ball's spot, so the cue ball is put 22 below that spot.
    balls[20].x = balls[21].originX;
    rack.placeBall(21);
    assertTrue(balls[21].active);
    assertEquals(balls[21].originX, balls[21].x, 0f);
    assertEquals(balls[21].originY + 22, balls[21].y, 0f);
  }

  private static Table cue(int mode, float aimX, float aimY, float dx, float dy)
  {
    // Builds a Table in one mode: reset after setMode applies the mode, then the aim and drag are
    // set, and update derives speedX and speedY from them.
    Table cue = new Table(1);
    cue.setMode(mode);
    cue.reset();
    cue.aimX = aimX;
    cue.aimY = aimY;
    cue.dx = dx;
    cue.dy = dy;
    cue.update();
    return cue;
  }

  @Test
  public void spinFollowsTheModeAndTheAim()
  {
    // Mode 0 gives no spin whatever the aim. With aim (240, 100) and drag (100, 0), mode 1 gives
    // 0.2 and mode 2 gives 0.35.
    assertEquals(0f, cue(0, 100, 100, 100, 50).speedX, 0f);
    assertEquals(0.2f, cue(1, 240, 100, 100, 0).speedX, 1e-6f);
    assertEquals(0.35f, cue(2, 240, 100, 100, 0).speedX, 1e-6f);
    // A mode outside 0..2 keeps the friction it had.
    Table cue = new Table(1);
    cue.setMode(2);
    cue.reset();
    cue.setMode(5);
    cue.reset();
    cue.aimY = 100;
    cue.dx = 100;
    cue.update();
    assertEquals(0.35f, cue.speedX, 1e-6f);

    // Aiming off to the side turns the shot: the sideways term weighs 0.7.
    cue = cue(1, 100, 240, 100, 50);
    assertEquals(50 * 0.002f * 0.7f, cue.speedX, 1e-6f);
    assertEquals(-100 * 0.002f * 0.7f, cue.speedY, 1e-6f);
    assertEquals(-100 * 0.002f * 0.7f * 0.96f, (float) cue.dampSpeedY(), 1e-6f);
  }

  @Test
  public void onlyANewBestBreakIsRecorded()
  {
    Player player = new Player();
    // recordBreak is true only for a break above the best so far: 12 sets it, a second 12 or a 5
    // does not, and 13 does.
    assertTrue(player.recordBreak(12));
    assertFalse(player.recordBreak(12));
    assertFalse(player.recordBreak(5));
    assertTrue(player.recordBreak(13));
  }
}
