/*
 * Draws the table surface: a filled green rectangle, the baulk line with its semicircle, and a dot
 * on each colour's spot. Positions come from the balls' origins in 480 by 720 logical units and
 * are multiplied by scale to give pixels. resetBounds must run before draw, because draw fills
 * scaledBounds, and GameView also reads left, right, top and bottom as the limits beyond which a
 * ball counts as potted.
 */
package com.mideza;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public final class TableRenderer {
	
	private Paint strokePaint;
	private Paint fillPaint;
	private Paint dotPaint;
	private Path baulkPath;
	private Rect bounds;
	private Rect scaledBounds;
	int left;
	int right;
	int top;
	int bottom;
	int leftPx;
	int rightPx;
	int topPx;
	int bottomPx;
	private float scale;

	/**
	 * lastRedIndex is 14 here, so +1, +2 and +3 are balls 15, 16 and 17. The rectangle spans x
	 * from ball 16 to ball 15 and 94 above and below y 558. The arc sweeps 0-180 degrees, drawing
	 * the semicircle on the larger-y side, the same side the cue ball is held to.
	 */
	public TableRenderer(Ball balls[], int lastRedIndex, float scale) {
		this.scale = scale;
		fillPaint = new Paint();
		fillPaint.setColor(0xff005500);
		bounds = new Rect();
		scaledBounds = new Rect();
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		baulkPath = new Path();
		dotPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.argb(125, 0, 20, 0));
		dotPaint.setColor(Color.argb(125, 0, 20, 0));
		// In logical units the oval spans x 154 to 342 and y 464 to 652: a circle of radius 94
		// centred on ball 17's spot (248, 558), the same circle that limits cue ball placement.
		baulkPath.addArc(new RectF(balls[lastRedIndex + 2].originX * scale, (balls[lastRedIndex + 2].originY -
				(balls[lastRedIndex + 1].originX - balls[lastRedIndex + 3].originX)) * scale, balls[lastRedIndex + 1].originX * scale,
				(balls[lastRedIndex + 1].originY + (balls[lastRedIndex + 1].originX - balls[lastRedIndex + 3].originX)) * scale), 0.0F, 180F);
		// This starts a separate contour at the left edge for the baulk line, which draw extends.
		baulkPath.moveTo(0.0F, balls[lastRedIndex + 1].originY * scale);
	}

	/**
	 * Example: with scale 1.5 the pixel bounds become 0, 720, 0 and 1080, while the logical bounds
	 * stay at 480 by 720.
	 */
	public final void resetBounds() {
		left = 0;
		right = 480;
		top = 0;
		bottom = 720;
		leftPx = (int)((float)left * scale);
		rightPx = (int)((float)right * scale);
		topPx = (int)((float)top * scale);
		bottomPx = (int)((float)bottom * scale);
		bounds.set(left, top, right, bottom);
		scaledBounds.set((int)((float)left * scale), (int)((float)top * scale), (int)((float)right * scale), (int)((float)bottom * scale));
	}

	public final void draw(Canvas canvas, Ball balls[], int lastRedIndex, int ballCount) {
		canvas.drawRect(scaledBounds, fillPaint);
		// This extends the baulk line from the left-edge start to the right edge at y 558 scaled.
		baulkPath.lineTo(rightPx, balls[lastRedIndex + 1].originY * scale);
		canvas.drawPath(baulkPath, strokePaint);
		// The dots mark the spots of balls 15 to 20; the upper bound ballCount - 1 leaves out the
		// cue ball. The 2-pixel radius is not scaled.
		for (int i = lastRedIndex + 1; i < ballCount - 1; i++)
			canvas.drawCircle(balls[i].originX * scale, balls[i].originY * scale, 2.0F, dotPaint);

	}

}
