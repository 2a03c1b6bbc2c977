/*
 * A TextView that draws a rectangular border of configurable color and width over its visible
 * area, after the text is drawn.
 */
package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import app.ids.ChartAttrIds;

public class CustTextView extends TextView {
	public Paint paint = new Paint();
	public Rect bounds = new Rect();
	public int borderColor;
	public float borderWidth = 0;

	public CustTextView(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public CustTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public final void readAttributes(Context context, AttributeSet attrs) {
		paint.setStyle(Paint.Style.STROKE);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.CustTextView);
			// Without attributes, both stay 0, which is a transparent color, so no border shows.
			borderWidth = a.getDimension(ChartAttrIds.CustTextView_borderWidth, 0);
			borderColor = a.getColor(ChartAttrIds.CustTextView_borderColor, 0);
			a.recycle();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		getLocalVisibleRect(bounds);
		// The stroke is centered on the rectangle's edges, so part of it may be clipped at the
		// view's bounds; a width of 0 draws a one-pixel hairline.
		canvas.drawRect(bounds, paint);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderWidth(float borderWidth) {
		// Negative widths are ignored, and both setters' values are used on the next draw.
		if (borderWidth >= 0) {
			this.borderWidth = borderWidth;
		}
	}
}
