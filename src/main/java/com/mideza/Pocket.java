/*
 * Draws a small translucent box at table position (400, 625). It is made of three filled
 * quadrilaterals (a diamond top and two side faces) and a shadow oval, all built as scaled Paths
 * in the constructor. Touch handling takes two steps: updateHighlight records whether a point lies
 * in an enlarged area around the box, and isTouched also requires that record. hide and show only
 * switch drawing on and off, while reset also clears the highlight.
 */
package com.mideza;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class Pocket
{
  private Path leftFace;
  private Path rightFace;
  private Path topFace;
  private RectF bounds;

  private boolean visible = true;

  private Paint p;
  private Paint stroke;
  private boolean highlighted = false;
  /**
   * The left vertex of the top diamond, in table units. Every coordinate below is multiplied by
   * scale.
   */
  private int originX = 400;
  private int originY = 625;

  /* Constant pocket dimensions in real units */

  private int depth = 20,
              cellWidth = 18,
              cellHeight = 12;

  /* Scale for converting real to device units */
  private float scale;

  public Pocket(float scale)
  {
    this.scale = scale;
    bounds = new RectF();
    // Integer division makes cellWidth/2 equal 9 and cellHeight/2 equal 6, so the oval spans x 409
    // to 427 and y 619 to 631 before scaling.
    bounds.set((float)((originX+cellWidth/2))*this.scale, (float)((originY - cellHeight / 2))*this.scale, (float)((originX + cellWidth*3/2))*this.scale, (float)((originY + cellHeight/2))*this.scale);
    p = new Paint();
    p.setAntiAlias(true);
    p.setStyle(Paint.Style.FILL);
    stroke = new Paint();
    stroke.setAntiAlias(true);
    stroke.setStyle(Paint.Style.STROKE);
    stroke.setColor(Color.argb(32, 0, 0, 64));

    leftFace = new Path();
    leftFace.moveTo(originX * this.scale, (originY) * this.scale);
    // Goes from the diamond's left vertex to its bottom vertex at (418, 637), then down by depth
    // 20 and back, forming a parallelogram.
    leftFace.lineTo((originX + cellWidth)*this.scale, (originY+ cellHeight)*this.scale);
    leftFace.lineTo((originX + cellWidth)*this.scale, (originY + depth + cellHeight)*this.scale);
    leftFace.lineTo(originX*this.scale, (originY + depth)*this.scale);
    leftFace.close();

    rightFace = new Path();
    rightFace.moveTo((originX + cellWidth) * this.scale, (originY + cellHeight) * this.scale);
    rightFace.lineTo((originX + 2*cellWidth) * this.scale, (originY) * this.scale);
    rightFace.lineTo((originX + 2*cellWidth) * this.scale, (originY + depth) * this.scale);
    rightFace.lineTo((originX + cellWidth) * this.scale, (originY + depth + cellHeight) * this.scale);
    rightFace.close();

    topFace = new Path();
    topFace.moveTo(originX*this.scale, originY*this.scale);
    topFace.lineTo((originX+cellWidth)*this.scale, (originY - cellHeight)*this.scale);
    topFace.lineTo((originX+cellWidth*2) *this.scale,originY*this.scale);
    topFace.lineTo((originX + cellWidth) * this.scale, (originY + cellHeight) * this.scale);
    topFace.close();
  }

  /**
   * Points arrive in device pixels and are divided by scale. The area extends three cells beyond
   * the box on each side, so x must lie strictly between 346 and 490 and y strictly between 589
   * and 681.
   */
  private boolean contains(float x, float y) { return x/scale > originX-3*cellWidth && x/scale < originX+5*cellWidth && y/scale > originY-3*cellHeight && y/scale < originY+depth+3*cellHeight; }

  public final void show() { visible = true; }
  public final void updateHighlight(float x, float y)
  {
    highlighted= contains(x, y);
  }

  public final void draw(Canvas canvas)
  {
    if (visible) {
      // The three faces use slightly different blue shades at about half alpha, so adjacent faces
      // differ visibly.
      p.setColor(Color.argb(127, 120, 140, 255));
      canvas.drawPath(leftFace, p);
      p.setColor(Color.argb(127, 100, 120, 255));
      canvas.drawPath(rightFace, p);
      p.setColor(Color.argb(127, 140, 160, 255));
      canvas.drawPath(topFace, p);
      canvas.drawPath(leftFace, stroke);
      canvas.drawPath(rightFace, stroke);
      canvas.drawPath(topFace, stroke);
      p.setColor(Color.argb(64, 0, 0, 64));
      canvas.drawOval(bounds, p);
    }
  }
  public final void hide() {
    visible = false;
  }
  /**
   * True only when both this point and the point given to the latest updateHighlight lie inside
   * the enlarged area.
   */
  public final boolean isTouched(float x, float y)
  {
    return (contains(x, y) && highlighted);
  }

  public final void reset() {
    visible = true;
    highlighted = false;
  }
}
