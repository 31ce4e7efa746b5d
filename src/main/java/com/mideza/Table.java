/*
 * Turns an aim drag into a shot velocity. dx and dy hold the drag in device pixels, and draw shows
 * a line of that length from (x, y). Phase 2 adds a target disc centred at 240 with radius 140 and
 * a marker at aimX, aimY. update converts the drag into speedX and speedY, scaled by friction and
 * by the aim point's place on the disc, and the damp methods decay those speeds.
 */
package com.mideza;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class Table
{
  float dx, dy;
  float x, y;
  int centre = 240;

  private float damping = 0.96f;
  int size = 140;


  int highBound;
  int lowBound;

  float aimX;
  float aimY;

  boolean visible = false;

  float speedY;
  float speedX;

  private float friction = 0.002f;
  private float drawScale;
  private int mode = 1;

  public Table(float scale)
  {
    this.drawScale = scale;
    phase = 1;
    dx = 0;
    dy = 0;
    p = new Paint();
    p.setStyle(Paint.Style.STROKE);
    p.setAntiAlias(true);
    p.setColor(Color.rgb(233, 234, 158));

    bounds = new RectF();
    fill = new Paint();
    fill.setAntiAlias(true);
    lowBound = centre - size;                 // Top and left-most point of circle.
    highBound = centre + size;               // Bottom and right-most point of circle.
  }

  int phase;
  private Paint p;
  private RectF bounds;
  private Paint fill;

  /**
   * Both return 0 at the centre and ±1 at the rim, with the axes swapped. Each is positive when
   * the aim is above or left of centre; for example, aimY 100 gives (240-100)/140 = 1.
   */
  private float normalizedX() { return (centre - aimY) / size; }
  private float normalizedY() { return (centre - aimX) / size; }

  public final void reset()
  {
    aimX = centre;
    aimY = centre;
    speedX = 0;
    speedY = 0;
    // Mode 0 makes every speed from update zero, mode 1 restores 0.002, and mode 2 uses 0.0035.
    // Any other value keeps the friction set last.
    switch (mode) {
      case 0: friction = 0f;      break;
      case 1: friction = 0.002f;  break;
      case 2: friction = 0.0035f; break;
    }
  }

  public final void setMode(int mode) { this.mode = mode; }

  public final void draw(Canvas canvas)
  {
    if (visible)
    {
        Path cue = new Path();
        cue.moveTo(x*drawScale, y*drawScale);
        cue.lineTo(x*drawScale + dx, y*drawScale + dy);
        canvas.drawPath(cue, p);
        switch (phase)
        {
          case 2:
            fill.setColor(Color.argb(200, 255, 230, 255));
            bounds.set((lowBound)*drawScale, (highBound)*drawScale, (highBound)*drawScale, (lowBound)*drawScale);
            canvas.drawOval(bounds, fill);
            fill.setColor(Color.argb(100, 0, 51, 128));
            bounds.set((aimX - 50)*drawScale, (aimY + 50)*drawScale, (aimX + 50)*drawScale, (aimY - 50)*drawScale);
            canvas.drawOval(bounds, fill);
        }
    }
  }

  public final void update()
  {
    // With the aim at the centre, normalizedX is 0 and both speeds are 0. With aimY 100 and aimX
    // 240, normalizedX is 1 and normalizedY is 0, so in mode 1 a drag of dx 200 gives speedX 0.4.
    // The normalizedY terms add a component across the drag, scaled by 0.7.
    speedX = normalizedX() *     dx * friction + (     dy * normalizedY() * friction * 0.7f);
    speedY = normalizedX() *     dy * friction - ((dx * normalizedY() * friction * 0.7f));
  }

  /**
   * Each call multiplies speed by damping, 0.96, which halves it after 17 calls.
   */
  public final double dampSpeedY()  { return   ( speedY *= damping); }
  public final double dampSpeedX()  { return   ( speedX *= damping); }

  public final int getMode() { return mode; }
  /**
   * Returning phase to 1 stops draw from showing the target disc.
   */
  public final void clearAim() { dx = 0; dy = 0; phase = 1; }
}
