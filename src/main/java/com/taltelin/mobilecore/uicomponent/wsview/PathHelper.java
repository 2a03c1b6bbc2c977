package com.taltelin.mobilecore.uicomponent.wsview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Ends a path segment at a point given as a base plus an offset, then draws a path.
 */
public final class PathHelper {
	private PathHelper() {
	}

	/**
	 * Adds a line from the path's current point to (x, base + offset) and draws toDraw with paint.
	 */
	public static void lineToAndDraw(float base, float offset, Path path, float x, Canvas canvas, Path toDraw, Paint paint) {
		path.lineTo(x, base + offset);
		canvas.drawPath(toDraw, paint);
	}
}
