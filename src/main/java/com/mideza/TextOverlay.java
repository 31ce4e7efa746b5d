/*
 * Holds one line of translucent cyan monospace text, sized 16 times scale, and draws it at x 10
 * and a baseline of 690 logical units scaled.
 */
package com.mideza;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Formatter;

public final class TextOverlay {

	private StringBuilder text = new StringBuilder();
	private Formatter formatter = new Formatter(text);
	private Paint paint = new Paint();
	int baseY;
	
	public TextOverlay(float scale) {
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(16F * scale);
		paint.setColor(0xff00ffff);
		paint.setAlpha(127);
		baseY = (int)(690F * scale);
	}
	
	public final void draw(Canvas canvas) {
		canvas.drawText(text.toString(), 10F, baseY, paint);
	}

	public final void setText(String message) {
		// The buffer is cleared first because the formatter writes into it, so each call replaces
		// the text.
		text.delete(0, text.length());
		formatter.format("%1s", message);
	}

}
