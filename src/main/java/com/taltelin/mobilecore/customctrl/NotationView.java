package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import app.ids.ChartAttrIds;

import app.ui3.NotationType;

import app.fields.AppUtils;

public class NotationView extends View {
    
    public Paint paint;
    public Path path;
    
    public NotationType notationType;
    public int notationColor;
    public int notationSize;
    public int markerSize;
    public int strokeWidth;

    public NotationView(Context context) {
        super(context);
        init(null);
    }

    public NotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    /**
     * Initializes the attributes.
     * @param attrs - the attribute set
     */
    public final void init(AttributeSet attrs) {
        notationType = NotationType.FILLED_CIRCLE;
        notationColor = Color.WHITE;
        markerSize = 6;
        notationSize = AppUtils.dpToPx(10);
        strokeWidth = 2;
        
        if (null != attrs){
            TypedArray a = super.getContext().obtainStyledAttributes(attrs, ChartAttrIds.NotationView);
            try {
                // The attribute defaults to 1, which is FILLED_CIRCLE. Values outside 1 to 7 give
                // FRAMED_CIRCLE.
                switch (a.getInteger(ChartAttrIds.NotationView_notationType, 1)) {
                case 1:
                    notationType = NotationType.FILLED_CIRCLE;
                    break;
                case 2:
                    notationType = NotationType.LINE;
                    break;
                case 3:
                    notationType = NotationType.FRAMED_TRIANGLE;
                    break;
                case 4:
                    notationType = NotationType.FILLED_TRIANGLE_UP;
                    break;
                case 5:
                    notationType = NotationType.FILLED_TRIANGLE_DOWN;
                    break;
                case 6:
                    notationType = NotationType.FILLED_TRIANGLE_LEFT;
                    break;
                case 7:
                    notationType = NotationType.FILLED_TRIANGLE_RIGHT;
                    break;
                    
                default:
                    notationType = NotationType.FRAMED_CIRCLE;
                    break;
                }
                
                notationColor = a.getColor(ChartAttrIds.NotationView_notationColor, Color.WHITE);
                // The size attribute is read as a dp integer and stored in pixels. setNotationSize
                // converts the same way.
                notationSize = AppUtils.dpToPx(a.getInteger(ChartAttrIds.NotationView_notationSizeInDP, 10));
                
            } finally {
              a.recycle();
            }
        }
        
        preparePaint();
        ensurePath();
    }
    
    /**
     * Ensure that a path is allocated.
     */
    public final void ensurePath(){
        if(path == null)
            path = new Path();
    }
    
    /**
     * Checks to see if the paint must be initialized. If the paint is null,
     * this will initialize it. Otherwise, it will clear its path effect.
     */
    public final void preparePaint() {
        // An existing paint is reused. The path effect is cleared so that one from an earlier
        // style does not carry over.
        if(paint == null)
            paint = new Paint();
        else
            paint.setPathEffect(null);
        paint.setAntiAlias(true);
    }
    
    private void setPaintFramedOrFilled(NotationType style){
        // Line and framed types, plus any type not listed, are stroked. Only the filled types are
        // filled.
        switch(style){
        case LINE:
        case FRAMED_CIRCLE:
        case FRAMED_TRIANGLE:
        default:
            paint.setStyle(Paint.Style.STROKE);
            break;
        case FILLED_CIRCLE:
        case FILLED_TRIANGLE_UP:
        case FILLED_TRIANGLE_DOWN:
        case FILLED_TRIANGLE_LEFT:
        case FILLED_TRIANGLE_RIGHT:
            paint.setStyle(Paint.Style.FILL);
            break;
        }
    }
    
    /**
     * Sets the stroke width, color, path effect and anti-aliasing of the paint.
     */
    public final void applyPaintStyle(int width, int color, PathEffect effect){
        paint.setAntiAlias(true);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        paint.setPathEffect(effect);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        switch(this.notationType){
        case LINE:{
            int x0 = this.markerSize / 2;
            // Half of markerSize is inset at each end, so a 6px marker leaves 3px on both sides.
            int x1 = getWidth() - this.markerSize / 2;
            int y0 = getHeight() / 2;
            int width = strokeWidth;
            int color = notationColor;
            NotationType style = notationType;
            
            // Each drawing branch resets the paint fully and sets it up again. The order is
            // prepare, reset, apply width/color, set style, because reset would erase anything set
            // earlier.
            preparePaint();

            /* reset the current paint settings so other drawing functions using this element are unaffected */
            paint.reset();
            
            /* set the paint style */
            applyPaintStyle(width, color, null);
            
            this.setPaintFramedOrFilled(style);

            /* execute the drawing action */
            canvas.drawLine(x0, y0, x1, y0, paint);
            return;
        }

        case FRAMED_CIRCLE:
        case FILLED_CIRCLE:
        {
            int x0 = getWidth() / 2, y0 = getHeight() / 2;
            int radius = notationSize/2;
            
            int width = strokeWidth;
            int color = notationColor;
            NotationType style = notationType;
            
            preparePaint();

            /* reset the current paint settings so other drawing functions using this element are unaffected */
            paint.reset();
            
            /* set the paint style */
            applyPaintStyle(width, color, null);
            
            this.setPaintFramedOrFilled(style);

            /* execute the drawing action */
            canvas.drawCircle(x0, y0, radius, paint);
            return;
        }
        
        case FRAMED_TRIANGLE:
        case FILLED_TRIANGLE_DOWN:
        {
            int x0 = getWidth();
            int y0 = getHeight();
            int width = strokeWidth;
            int size = notationSize;
            int mkSize = markerSize;
            int color = notationColor;
            NotationType style = notationType;
            
            int halfSize = mkSize/2; int halfNotationSize = size/2;
            
            ensurePath();
            path.rewind();
            preparePaint();

            /* reset the current paint settings so other drawing functions using this element are unaffected */
            paint.reset();
            
            /* top-left corner of the centered triangle */
            int x1 = (x0 - size - mkSize)/2 + halfSize;
            int y1 = (y0 - size - mkSize)/2 + halfSize;
            
            //for down-pointing arrow
            path.moveTo(x1, y1);                    //move to A(x, y)
            path.lineTo(x1 + size, y1);                 //line to B(x + size, y)
            path.lineTo(x1 + size -halfNotationSize, y1 + size); //line to C(x +halfSize, y + size)
            // The last point returns to the starting corner, which closes the outline for the
            // framed style.
            path.lineTo(x1 + size -halfNotationSize - halfNotationSize, y1 + size - size);                           //line to A
            
            applyPaintStyle(width, color, null);
            
            this.setPaintFramedOrFilled(style);

            /* the path is drawn after the switch */
            break;
        }
        
        case FILLED_TRIANGLE_UP:
        {
            int x0 = getWidth();
            int y0 = getHeight();
            int width = strokeWidth;
            int size = notationSize;
            int mkSize = markerSize;
            int color = notationColor;
            NotationType style = notationType;
            
            int halfSize = mkSize/2; int halfNotationSize = size/2;
            
            ensurePath();
            path.rewind();
            preparePaint();

            /* reset the current paint settings so other drawing functions using this element are unaffected */
            paint.reset();
            
            /* bottom-left corner of the centered triangle */
            int x1 = (x0 - size - mkSize)/2 + halfSize;
            // This is the bottom edge of the same centered box. The tip is then drawn half a size
            // right and a full size up.
            int y1 = (y0 - size - mkSize)/2 + halfSize + size;
            
            //for up-pointing arrow
            path.moveTo(x1, y1);
            path.lineTo(x1 + halfNotationSize, y1 - size);
            path.lineTo(x1 + halfNotationSize + halfNotationSize, y1 - size + size);
            path.lineTo(x1 + halfNotationSize + halfNotationSize - halfNotationSize, y1 - size + size);
            
            applyPaintStyle(width, color,  null);
            
            this.setPaintFramedOrFilled(style);

            /* the path is drawn after the switch */
            break;
        }
        
        case FILLED_TRIANGLE_LEFT:
        {
            int x0 = getWidth();
            int y0 = getHeight();
            int width = strokeWidth;
            int size = notationSize;
            int mkSize = markerSize;
            int color = notationColor;
            NotationType style = notationType;
            
            int halfSize = mkSize/2; int halfNotationSize = size/2;
            
            ensurePath();
            path.rewind();
            preparePaint();

            /* reset the current paint settings so other drawing functions using this element are unaffected */
            paint.reset();
            
            /* left tip of the centered triangle */
            int x1 = (x0 - size - mkSize)/2 + halfSize;
            // The left tip is centered vertically. The base sits one size to the right and spans
            // half a size above and below.
            int y1 = y0 / 2;
            
            //for left-pointing arrow
            path.moveTo(x1, y1);
            path.lineTo(x1 + size, y1 - halfNotationSize);
            path.lineTo(x1 + size, y1 - halfNotationSize + size);
            path.lineTo(x1 + size - size, y1 - halfNotationSize + size - halfNotationSize);
            
            applyPaintStyle(width, color,  null);
            
            this.setPaintFramedOrFilled(style);

            /* the path is drawn after the switch */
            break;
        }
        
        case FILLED_TRIANGLE_RIGHT:
        {
            int x0 = getWidth();
            int y0 = getHeight();
            int width = strokeWidth;
            int size = notationSize;
            int mkSize = markerSize;
            int color = notationColor;
            NotationType style = notationType;
            
            int halfSize = mkSize/2; int halfNotationSize = size/2;
            
            ensurePath();
            path.rewind();
            preparePaint();

            /* reset the current paint settings so other drawing functions using this element are unaffected */
            paint.reset();
            
            /* top-left corner of the centered triangle */
            int x1 = (x0 - size - mkSize)/2 + halfSize;
            int y1 = (y0 - size - mkSize)/2 + halfSize;
            
            //for right-pointing arrow
            path.moveTo(x1, y1);
            path.lineTo(x1 + size, y1 + halfNotationSize);
            path.lineTo(x1 + size - size, y1 + halfNotationSize + halfNotationSize);
            // The last point is the starting corner again. The triangle's tip is at mid-height on
            // the right edge.
            path.lineTo(x1 + size - size, y1 + halfNotationSize + halfNotationSize - (size));
            
            applyPaintStyle(width, color,  null);
            
            this.setPaintFramedOrFilled(style);

            /* the path is drawn after the switch */
            break;
        }
        
        default:
            return;
        }
        
        // Only the triangle branches reach this point. Lines and circles return after drawing
        // directly.
        canvas.drawPath(path, paint);
    }

    public void setNotationColor(int color) {
        this.notationColor = color;
    }

    public void setNotationSize(int size) {
        this.notationSize = AppUtils.dpToPx(size);
    }

    public void setNotationType(NotationType type) {        
        // A null type is ignored and the current type is kept. None of these setters call
        // invalidate, so the change appears on the next redraw.
        if (type != null)
            this.notationType = type;
    }
}
