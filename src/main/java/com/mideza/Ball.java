/*
 * Models one ball in table units (position, velocity, radius, an active flag and a point value)
 * and draws it scaled to device pixels. Collision checks keep the earliest hit found so far in
 * nextCollision. collideWithBall and collideWithCushion replace it only with a sooner time, and
 * nothing here raises it again. The three private CollisionResult buffers are reused on every
 * call.
 */
package com.mideza;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public final class Ball
{
  public Ball(float x, float y, int color, int points, float scale)
  {
    p = new Paint();
    p.setColor(color);
    originX = x;
    originY = y;
    this.scale = scale;
    this.x = x;
    this.y = y;
    radius = 11;
    this.points = points;
    velocityX = 0;
    velocityY = 0;
    active = true;
    nextCollision = new CollisionResult();
  }

  public void drawShadow(Canvas canvas)
  {
    int offset = 1;
    Paint p = new Paint();
    p.setAntiAlias(true);
    p.setColor(Color.argb(25, 0, 0, 0));
    for (int i = 1; i < 4; i++)
    {
      // Draws three translucent ovals offset 1, 2 and 3 units down and right. Each far edge moves
      // twice as far as its near edge, so each oval is slightly larger and their overlaps darken
      // nearest the ball.
      bounds.set((float)(x-radius+offset)*scale, (float)(y-radius+offset)*scale, (float)(x+radius+offset*2)*scale, (float)(y+radius+offset*2)*scale);
      canvas.drawOval(bounds, p);
      offset++;
    }
  }

  public final void draw(Canvas canvas)
  {
    Paint p2 = new Paint();
    float factor = 0.95f;
    p2.setAntiAlias(true);
    p2.setColor(Color.argb(255, 0, 0, 0));
    p.setAntiAlias(true);
    bounds.set((x - radius) * scale, (y - radius) * scale, (x + radius) * scale, (y + radius) * scale);
    int alpha;
    canvas.drawOval(bounds, p2);
    for (int i = 10; i > 5; i--)
    {
      bounds.set((x-(radius*i/10)-10+i) * scale, (y-(radius*i/10)-10+i) * scale, (x+(radius*i/10)-10+i)*scale, (y+(radius*i/10)-10+i)*scale);
      // As i goes from 10 to 6, alpha steps 50, 60, 70, 80, 90. Each disc shrinks to i/10 of the
      // radius and shifts i-10 units toward the top left.
      alpha = ((15-i) * 100) / 10;
      p.setAlpha(alpha);
      canvas.drawOval(bounds, p);
    }
    for (int i = 0; i < 5; i++)
    {
      bounds.set((x-radius*(1-factor)/3) * scale, (y-radius*(1-factor)/3) * scale, (x-radius*(1+factor)/3) * scale, (y-radius*(1+factor)/3) * scale);
      p2.setColor(Color.argb(35 + (i * 8), 255, 255, 255));
      canvas.drawOval(bounds, p2);
      // Squaring takes factor through 0.95, 0.9025, about 0.81, 0.66 and 0.44. Meanwhile the white
      // alpha rises from 35 to 67 in steps of 8.
      factor = factor * factor;
    }
  }

  public final void collideWithBall(Ball otherBall, float timeLimit)
  {
    Collision.collideBalls(x, y, velocityX, velocityY, radius, otherBall.x, otherBall.y, otherBall.velocityX, otherBall.velocityY, otherBall.radius, timeLimit, selfHit, otherHit);
    // One call yields a hit for both balls. Each hit is kept only if it is sooner than what that
    // ball already holds, so this can update the other ball's record too.
    if (otherHit.time < otherBall.nextCollision.time) { otherBall.nextCollision.copyFrom(otherHit); }
    if (selfHit.time  <          nextCollision.time)  {         nextCollision.copyFrom(selfHit); }
  }

  public final void collideWithCushion(Cushion cushion, float timeLimit)
  {
    Collision.collidePolygon(x, y, velocityX, velocityY, radius, cushion.pointsX, cushion.pointsY, cushion.pointsX.length, timeLimit, cushionHit);
    // collidePolygon tests every edge and every vertex of the outline and reports the soonest hit
    // within timeLimit, or Float.MAX_VALUE if there is none.
    if (cushionHit.time < nextCollision.time) { nextCollision.copyFrom(cushionHit); }
  }

  CollisionResult nextCollision;

  float x, y;
  float radius;
  boolean active;
  float velocityX = 0, velocityY = 0;

  private RectF bounds = new RectF();
  float scale;
  final int points;
  private Paint p;

  private CollisionResult selfHit = new CollisionResult();
  private CollisionResult otherHit = new CollisionResult();
  private CollisionResult cushionHit = new CollisionResult();

  /**
   * The spot position given at construction, kept apart from x and y, which change as the ball
   * moves.
   */
  float originX;
  float originY;
}
