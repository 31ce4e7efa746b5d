/*
 * Holds a cushion as a closed polygon of integer table-unit vertices, which collision code uses
 * unscaled. A Path of the same points, multiplied by scale, is filled in the given colour and then
 * outlined in dark green.
 */
package com.mideza;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class Cushion
{
  public Cushion(int[] pointsX, int[] pointsY, int colour, float scale)
  {
    this.pointsX = pointsX;
    this.pointsY = pointsY;

    p = new Paint();
    p.setColor(colour);
    p.setAntiAlias(true);
    p.setStyle(Paint.Style.FILL);
    stroke = new Paint();
    stroke.setAntiAlias(true);
    stroke.setColor(Color.rgb(0, 20, 0));
    stroke.setStyle(Paint.Style.STROKE);

    outline = new Path();
    // At least one vertex is needed. close adds the edge from the last point back to the first,
    // matching the wrap-around edge that collision checks use.
    outline.moveTo(pointsX[0] * scale, pointsY[0] * scale);
    for (int i = 1; i < pointsX.length; i++) {
      outline.lineTo(pointsX[i]*scale, pointsY[i]*scale);
    }
    outline.close();
  }

  public final void draw(Canvas canvas)
  {
    canvas.drawPath(outline, p);
    canvas.drawPath(outline, stroke);
  }

  int[] pointsX;
  int[] pointsY;

  private Paint p;
  private Paint stroke;
  private Path outline;
}
