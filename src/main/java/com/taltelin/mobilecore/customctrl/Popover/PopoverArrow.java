/*
 * Draws a triangular popover pointer whose tip faces one of four directions, filling it with one
 * paint and stroking only its two slanted sides with another. onDraw rebuilds the shared path from
 * arrowSize and its cached double on every pass. The setters only store sizes and set paints, so a
 * redraw must be requested by the caller before a change shows.
 */
package com.taltelin.mobilecore.customctrl.Popover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.dialog.Alignment;

public class PopoverArrow extends View {
	public Paint fillPaint;
	public Paint strokePaint;
	public int arrowSize;
	public int doubleArrowSize;
	public int strokeWidth;
	public Path arrowPath;
	public Alignment arrowDirection;
	public PopoverArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//Set up the fill and stroke paint
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);

		//Use a hardware layer with each paint
		setLayerType(LAYER_TYPE_HARDWARE, fillPaint);
		setLayerType(LAYER_TYPE_HARDWARE, strokePaint);
		
		arrowPath = new Path();
		arrowDirection = Alignment.Up;
		
		// arrowSize and strokeWidth are still 0 here, so the arrow has no size until setArrowSize
		// is called with a real value.
		this.setArrowSize(arrowSize);
		this.setStrokeWidth(strokeWidth);

		this.setStrokColor(Color.WHITE);
		this.setFillColor(Color.BLACK);
	}
	@Override
	public void onDraw(Canvas canvas) {
		float startX = 0;
		float startY = 0;
		float endX = 0;
		float endY = 0;
		//Directions are matched by their position in Alignment
		switch (arrowDirection.ordinal()) {
		// Up and down stroke one side here and leave the second side to the shared line after the
		// switch. Left and right stroke both sides inline and return. The base of the triangle is
		// never stroked.
		case 1: {
			//Pointing up
			arrowPath.rewind();
			// With arrowSize 10 the up arrow is the triangle (0,10), (10,0), (20,10): 20 wide, 10
			// tall, with its tip at top centre.
			arrowPath.moveTo(startX, arrowSize);
			arrowPath.lineTo(arrowSize, startY);
			arrowPath.lineTo(doubleArrowSize, arrowSize);
			canvas.drawPath(arrowPath, fillPaint);
			//Left to middle
			canvas.drawLine(startX, arrowSize, arrowSize, startY, strokePaint);
			startX += arrowSize;
			endX += doubleArrowSize;
			endY = arrowSize;
		} break;
		case 4: {
			//Pointing right
			arrowPath.rewind();
			arrowPath.moveTo(startX, startY);
			arrowPath.lineTo(arrowSize, arrowSize);
			arrowPath.lineTo(startX, doubleArrowSize);
			canvas.drawPath(arrowPath, fillPaint);
			//Top to middle
			canvas.drawLine(startX, startY, arrowSize, arrowSize, strokePaint);
			//Middle to bottom
			canvas.drawLine(arrowSize, arrowSize, startX, doubleArrowSize, strokePaint);
		} return;
		case 3: {
			//Pointing left
			arrowPath.rewind();
			arrowPath.moveTo(arrowSize, startY);
			arrowPath.lineTo(startX, arrowSize);
			arrowPath.lineTo(arrowSize, doubleArrowSize);
			canvas.drawPath(arrowPath, fillPaint);
			//Top to middle
			canvas.drawLine(arrowSize, startY, startX, arrowSize, strokePaint);
			//Middle to bottom
			canvas.drawLine(startX, arrowSize, arrowSize, doubleArrowSize, strokePaint);
		} return;
		case 2: {
			//Pointing down
			arrowPath.rewind();
			arrowPath.moveTo(startX, startY);
			arrowPath.lineTo(arrowSize, arrowSize);
			arrowPath.lineTo(doubleArrowSize, startY);
			canvas.drawPath(arrowPath, fillPaint);
			//Left to middle
			canvas.drawLine(startX, startY, arrowSize, arrowSize, strokePaint);
			startX = arrowSize;
			startY = arrowSize;
			endX += doubleArrowSize;
		} break;
		default:
			return;
		}
		//Middle to end
		canvas.drawLine(startX, startY, endX, endY, strokePaint);
	}
	public void setFillColor(int fillColor) {
		fillPaint.setColor(fillColor);
	}
	public void setStrokColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
	}
	public void setArrowSize(int size) {
		arrowSize = size;
		// Left and right arrows use this as their height, and up and down arrows use it as their
		// width.
		doubleArrowSize = arrowSize + arrowSize;
	}
	public void setStrokeWidth(int size) {
		strokeWidth = size;
		fillPaint.setStrokeWidth(size);
		strokePaint.setStrokeWidth(size);
	}
	public void setArrowDirection(Alignment direction) {
		arrowDirection = direction;
	}
}
