/*
 * Draws a candlestick chart of up to thirty monthly bars for one stock quote, with price and date
 * axes and a press-and-hold detail panel. setDataContext binds a StockQuote and registers the view
 * for DATA_KEYS. Each change reaches onDataChanged and goes through applyKey, which rebuilds the
 * bar list, keeps a live bar for the current trade date, recomputes the price range and posts a
 * refresh. onDraw lays out contentRect and plotRect, then paints the frame, labels, bars and touch
 * panel, and the bar-reading loops lock the shared bars list. Touch handling posts a delayed
 * UiTask, and setTouchState shows the crosshair only for the task still pending.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import app.ui.UiTask;


import app.ids.AppBaseDelegate;
import app.ids.ChartAttrIds;
import app.ids.ChartUtils;
import app.ids.StringResIds;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Locale;

import app.model2.Bar;
import app.model2.StockQuote;

import app.model4.AppDataKey;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

public class UCChartMthView extends View implements DataObserver
{    
    // constants
    public static final Rect CHART_PADDING      = new Rect(AppUtils.dpToPx(5), AppUtils.dpToPx(5), AppUtils.dpToPx(0), AppUtils.dpToPx(5));
    /**
     * Gap in pixels between the plot's left edge and the first bar slot, and between the minPrice
     * line and the x axis; drawBars, drawFrame, drawYLabels and drawXLabels all subtract it so
     * their positions line up. CHART_PADDING above has a zero right side, so the plot reaches the
     * view's right edge.
     */
    public static final float INSET             = AppUtils.dpToPx(3);
    /**
     * Stroke width of wicks and outlines, and also the horizontal inset of each candle body inside
     * its slot.
     */
    public static final float LINE_WIDTH        = AppUtils.dpToPx(1);
    /**
     * A press must outlast the platform double-tap timeout plus 50 ms; a press released sooner has
     * its posted task removed before it runs.
     */
    public static final int TAP_DELAY           = ViewConfiguration.getDoubleTapTimeout() + 50;
    
    // properties
    public int gridColor;
    /**
     * The constructor sets these defaults and then replaces each one with a matching XML attribute
     * when present; gridColor strokes the solid axes and ticks, gridDotColor the dashed guides.
     */
    public int gridDotColor;
    public int labelColor;
    public int upColor;
    public int downColor;
    public int noChgColor;
    /**
     * valColor is the text color inside the touch panel, panelColor its background and touchColor
     * the translucent column over the touched bar.
     */
    public int valColor;
    public int panelColor;
    public int touchColor;
    
    // Other properties
    public Activity activity;
    
    // context
    public final ArrayList bars;
    /**
     * bars holds the displayed Bar objects, oldest first, at most thirty after a MonthChart apply,
     * and its contents are changed under a lock on the list itself. applyKey takes the quote as a
     * parameter, so this quote field is read only by refresh and setDataContext.
     */
    public StockQuote quote;
    /**
     * Live bar for the quote's current trade date, rebuilt on every TradeDate key while
     * showLiveBar is set; the same object may also sit at the end of bars, so Open, High, Low and
     * Nominal updates show in the chart without rebuilding the list.
     */
    public Bar currentBar;
    
    /**
     * Only 3 is assigned in this class; drawBar draws hollow colored bodies for 3 and filled
     * bodies with neutral outlines for any other value.
     */
    public int barStyle;
    
    /**
     * Both rects are recomputed from the view size on every onDraw; plotRect is the area the price
     * scale maps into.
     */
    public Rect contentRect;
    public Rect plotRect;
    /**
     * Number of bar slots across the plot; applyKey sets it to the current bar count so the bars
     * fill the width, and setTotalPoints can override it until the next MonthChart apply.
     */
    public long visibleCount;
    /**
     * NaN until the first applyKey; after that, zero on both means no positive price was found,
     * and drawBars draws nothing unless both are positive and max is above min.
     */
    public double maxPrice; //data scaling
    public double minPrice; //data scaling

    public boolean showLabels;
    /**
     * True when the quote's recType is 4; switches every price format and makes currentBar take
     * index volume and value instead of the stock fields.
     */
    public boolean indexMode;
    /**
     * When false, TradeDate keys create no currentBar and the chart shows only the monthChart
     * history.
     */
    public boolean showLiveBar;

    /**
     * Set only through setTouchState or the permission gate; touchX is NaN whenever no finger is
     * down.
     */
    public boolean showCrosshair;
    public float touchX;  
    
    /**
     * Width reserved for the y labels and height of one text row; onDraw zeroes both when
     * showLabels is false, and nothing in this class sets them back afterwards.
     */
    public float padX;
    public float padY;
    /**
     * Pixel height of the digit 0 at 10 dp, measured in the constructor; drawLabel uses it to
     * centre text vertically in a padY row.
     */
    public float textHeight;   
    
    /**
     * getNewPath and getNewPaint reset and return these same two objects, so any Path or Paint
     * obtained earlier is wiped by the next call; finish drawing with one before asking for
     * another.
     */
    public final Path pathCache;
    public final Paint paintCache;
    /**
     * Dash pattern for the grid guides, built in the constructor as 5 dp drawn and 3 dp skipped.
     */
    public PathEffect dashEffect;
    
    // tap event handling        
    public final Handler handler;  
    /**
     * Set on ACTION_DOWN and cleared on release; setTouchState shows the crosshair only when its
     * value argument is this same task.
     */
    public volatile UiTask pendingTap;      

    // cached data keys
    public static final ArrayList DATA_KEYS = new ArrayList();       

    
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    public UCChartMthView(Context context, AttributeSet attrs) 
    {
        // Color defaults come first so that the attribute lookups below can fall back to them.
        super(context, attrs);  
        
        // Defaults are black axes, gray guides, dark green for up bars, dark red for down bars,
        // and white panel text on a mostly opaque black panel.
        gridColor = Color.BLACK;
        gridDotColor = Color.GRAY;
        labelColor = Color.BLACK;
        upColor = Color.rgb(0, 128, 0);
        downColor = Color.rgb(128, 0, 0);
        noChgColor = Color.rgb(64, 64, 64);
        valColor = Color.WHITE;     
        panelColor = Color.argb(210, 0, 0, 0);
        touchColor = Color.rgb(0, 191, 255);        

        // get values from the specified attributes
        this.activity = null;
        // Kept for refresh, which hands it to AppUtils.runOnUiThread; it stays null when the view
        // is built from a context that is not an Activity.
        if (context instanceof Activity)
        {
            this.activity = (Activity)context;
        }

        if (attrs != null) 
        {
            // Each getColor keeps the default already in the field when the attribute is absent;
            // the TypedArray must be recycled once the reads are done.
            TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.UCChartMthView);
            
            // get properties
            gridColor = a.getColor(ChartAttrIds.UCChartMthView_gridColor, gridColor);
            gridDotColor = a.getColor(ChartAttrIds.UCChartMthView_gridDotColor, gridDotColor);            
            labelColor = a.getColor(ChartAttrIds.UCChartMthView_labelColor, labelColor);
            upColor = a.getColor(ChartAttrIds.UCChartMthView_upColor, upColor);
            downColor = a.getColor(ChartAttrIds.UCChartMthView_downColor, downColor);
            noChgColor = a.getColor(ChartAttrIds.UCChartMthView_noChgColor, noChgColor);
            valColor = a.getColor(ChartAttrIds.UCChartMthView_valColor, valColor);             
            touchColor = a.getColor(ChartAttrIds.UCChartMthView_touchColor, touchColor);   
            panelColor = a.getColor(ChartAttrIds.UCChartMthView_panelColor, panelColor);                         
            
            // cleanup
            a.recycle();
        }        

        // context
        this.bars = new ArrayList();
        this.bars.clear();
        
        this.quote = null;        
        this.currentBar = null;   
        
        // Style 3 selects hollow, direction-colored candles in drawBar.
        this.barStyle = 3;
        
        this.contentRect = new Rect(0,0,0,0);
        this.plotRect = new Rect(0,0,0,0);        
        // Overwritten with 30 further down, and again with the bar count by each MonthChart apply.
        this.visibleCount = 180;
        this.maxPrice = Double.NaN;
        this.minPrice = Double.NaN;
        
        this.showLabels = true; 
        this.indexMode = false;
        this.showLiveBar = true; 
        
        this.showCrosshair = false;
        this.touchX = Float.NaN;
        
        // These sentinel values are replaced later in this constructor, before any drawing can
        // read them.
        this.padX = -2.1474836E9F;
        this.padY = -2.1474836E9F;
        this.textHeight = -2.1474836E9F;        
        
        // caches
        // these are constant instances that will be reused throughout the object lifetime
        // to avoid creating tons of new instances of path and paint over and over        
        this.pathCache = new Path();
        this.paintCache = new Paint();        
        this.dashEffect = null;
        
        this.handler = new Handler(Looper.getMainLooper());
        this.pendingTap = null;        
        
        // DATA_KEYS is static and shared by all instances; clearing first keeps it at the same
        // eleven keys however many views are constructed.
        DATA_KEYS.clear();    
        
        // Order matters for refresh: RecType runs first so indexMode is known when volume and
        // value are applied, and TradeDate runs before MonthChart so the new live bar can be
        // merged into the list.
        DATA_KEYS.add(AppDataKey.RecType);
        DATA_KEYS.add(AppDataKey.TradeDate);
        DATA_KEYS.add(AppDataKey.MonthChart);          
        DATA_KEYS.add(AppDataKey.Open);
        DATA_KEYS.add(AppDataKey.High);
        DATA_KEYS.add(AppDataKey.Low);
        DATA_KEYS.add(AppDataKey.Nominal);
        DATA_KEYS.add(AppDataKey.Value);
        DATA_KEYS.add(AppDataKey.Volume); 
        DATA_KEYS.add(AppDataKey.IndexValue);
        DATA_KEYS.add(AppDataKey.IndexVolume); 
        
        // defaults
        this.visibleCount = 30 ; //default duration
        this.showLabels = true;  //show/hide axis
        this.showLiveBar = true;
        this.indexMode = false;
        // Reserve 36 dp of width for the y labels and 12 dp for each text row.
        this.padX = AppUtils.dpToPx(36);
        this.padY = AppUtils.dpToPx(12);
        this.textHeight =  AppUtils.dpToPx(10);
        
        this.dashEffect = new DashPathEffect(new float[] { AppUtils.dpToPx(5), AppUtils.dpToPx(3) }, 0);
        // measure the height of a digit at the label size
        Rect bounds = new Rect();
        // This borrows the shared cached paint only for its text metrics; any later getNewPaint
        // call resets it.
        Paint paint = this.getNewPaint();
        paint.setTextSize(this.textHeight);
        paint.getTextBounds("0", 0, 1, bounds); // Use '0' as a height reference
        // From here on, textHeight holds the glyph's measured pixel height, not a text size.
        this.textHeight = bounds.height();   
        
        
    }
    
    //---------------------------
    // applyKey
    //---------------------------    
    public final void applyKey(AppDataKey key, StockQuote quote, boolean notify)
    {
        // Copies one key's value from quote into the view's state, then recomputes maxPrice and
        // minPrice from bars, and when notify is set posts refresh to the UI thread. A null quote
        // or AppDataKey.None returns before any of this.
        if (quote == null)
        {
            return;
        }
        
        if (key == AppDataKey.None)//no value
        {
            return;
        }
        
        switch (key) 
        {
            // Rebuilds bars from the tail of quote.monthChart under the list lock, so the draw
            // loops, which take the same lock, do not see a half-built list.
            case MonthChart: //AppDataKey.MonthChart (get/set part of total bars)   
                synchronized(this.bars)
                {                   
                    this.bars.clear();

                    // start index for the last 30 items
                    int size = quote.monthChart.size ();
                    int start = 0;
                    // Example: 45 months give start 15, so indices 15 to 44 are copied; 12 months
                    // give start 0, so all of them are copied.
                    if (size > 30 )
                    {
                        start = size - 30;
                    }

                    // copy the bars
                    for (int index = start; index < size; index++ )
                    {
                        this.bars.add ((Bar)quote.monthChart.get(index));   
                    } 
                    
                    // The live bar is merged only when the list has at least one bar, the live bar
                    // is not already in it by indexOf, and its date compares after the last
                    // month's date.
                    Bar lastBar = null;
                    if ( this.bars.size () > 0)
                    {
                        // Get the last bar
                        lastBar = (Bar)this.bars.get (this.bars.size () - 1);
                    }

                    // Check if live bar should be shown
                    if ((this.showLiveBar) && (this.currentBar != null) && lastBar != null )
                    {
                        // Check for missing bar
                        if (this.bars.indexOf (this.currentBar) == -1)
                        {
                            // Check if this date is after chart
                            if (this.currentBar.date.compareTo (lastBar.date) > 0 )
                            {
                                // Appending can make 31 entries; dropping index 0 brings the list
                                // back to thirty, oldest first.
                                this.bars.add (this.currentBar);

                                // Does this bar exceeds max bars
                                if (this.bars.size () > 30)
                                {
                                    // Remove the "oldest" bar
                                    this.bars.remove (0);
                                }

                            }
                        }
                    }
                    
                    // An empty month chart leaves visibleCount at zero.
                    this.visibleCount = this.bars.size();   
                    
                }         
                break;
                
            // Re-applies the four volume and value keys with notify false, so currentBar switches
            // to the index or stock fields as soon as the mode is known.
            case RecType:
                
                // Is this an index quote
                this.indexMode = quote.recType == 4;
                
                // apply value
                this.applyKey(AppDataKey.IndexValue, quote, false);
                this.applyKey(AppDataKey.IndexVolume, quote, false);
                this.applyKey(AppDataKey.Value, quote, false);
                this.applyKey(AppDataKey.Volume, quote, false);
                
                break;
            
            // Builds a fresh currentBar from the quote's current open, high, low, nominal, volume
            // and value, then merges it through MonthChart. With notify true, both the nested call
            // and this call post a refresh.
            case TradeDate:
                //AppDataKey.TradeDate
                if (this.showLiveBar)
                {
                    // create a new bar for every date
                    this.currentBar = new Bar
                    (
                        -1, 
                        quote.tradeDate, 
                        quote.open, 
                        quote.high, 
                        quote.low, 
                        quote.nominal, 
                        quote.volume, 
                        quote.value
                    );
                    
                    // apply month chart
                    this.applyKey(AppDataKey.MonthChart, quote, notify);                
                }                
                break;   
                
            // These four keys edit currentBar in place and do nothing until a TradeDate key has
            // created it.
            case Open:
                //AppDataKey.Open   
                if (this.currentBar != null)
                {
                    this.currentBar.setRawOpen(quote.open);                    
                }
                break;                    

            case High:  
                //AppDataKey.High
                if (this.currentBar != null)
                {
                    this.currentBar.setRawHigh(quote.high);                    
                }
                break; 

            case Low:            
                //AppDataKey.Low
                if (this.currentBar != null)
                {
                    this.currentBar.setRawLow(quote.low);                   
                }
                break;                 

            case Nominal:       
                //AppDataKey.Nominal
                if (this.currentBar != null)
                {
                    this.currentBar.setRawClose(quote.nominal);          
                }
                break;                

            // Volume and Value apply only outside index mode, and IndexVolume and IndexValue only
            // inside it, so for each mode a single key writes each of the two fields.
            case Volume:       
                //AppDataKey.Volume
                if (this.currentBar != null && !this.indexMode)
                {
                    this.currentBar.setVolume(quote.volume);          
                }
                break;                

            case Value:  
                //AppDataKey.Value
                if (this.currentBar != null && !this.indexMode)
                {
                    this.currentBar.setValue(quote.value);          
                }
                break;
                
            case IndexVolume:                      
                //AppDataKey.IndexVolume
                if (this.currentBar != null && this.indexMode)
                {
                    this.currentBar.setVolume(quote.indexVolume);          
                }
                break;                  

            case IndexValue:   
                //AppDataKey.IndexValue
                if (this.currentBar != null && this.indexMode)
                {
                    this.currentBar.setValue(quote.indexValue);          
                }
                break;

            default: 
                break;
        }      
        
        // Check for scale adjustment
        this.maxPrice = 0.0;
        // Zero here means no value found yet; only positive highs and lows update the range, so
        // bars with missing prices do not pull the scale down to zero.
        this.minPrice = 0.0;
        
        // Compute max price
        synchronized(this.bars)
        {                           
            // Example: highs 12, 0 and 15 with lows 10, 0 and 11 give maxPrice 15 and minPrice 10.
            for (Object oBar : this.bars)
            {
                Bar bar = (Bar)oBar;

                // Min/max with zero on some prices
                double dHigh = bar.high;
                double dLow = bar.low;
                
                if (dHigh > 0.0)
                {
                    if ((this.maxPrice == 0.0) || (dHigh > this.maxPrice))
                    {
                        this.maxPrice = dHigh;
                    }
                }
                
                if (dLow > 0.0)
                {
                    if ((this.minPrice == 0.0) || (dLow < this.minPrice))
                    {
                        this.minPrice = dLow;
                    }
                }             
            }
        }

        // If only one side found a positive price, both sides take that price, and the flat-range
        // step below then widens it.
        if ((this.maxPrice == 0.0) && (this.minPrice > 0.0))
        {
            // Copy min to max
            this.maxPrice = this.minPrice;
        }
        
        if ((this.minPrice == 0.0) && (this.maxPrice > 0.0))
        {
            // Copy max to min
            this.minPrice = this.maxPrice;
        }

        // widen a flat range
        if ((this.maxPrice > 0.0) && (this.minPrice > 0.0) && (this.maxPrice == this.minPrice))
        {
            // With max = min cases, add a 5% border
            this.maxPrice = this.maxPrice * 1.05;
            // Example: a flat range of 20 and 20 becomes 21 and 19, which gives drawBars a
            // non-zero span; with no positive prices both stay zero and drawBars draws nothing.
            this.minPrice = this.minPrice * 0.95;
        }   
                
        // Check if this needs refreshing
        if (notify)
        {                  
            // initiate update of UI
            AppUtils.runOnUiThread(
                new Runnable() 
                {
                    public void run() 
                    {
                        // refresh reapplies every key with notify false, so it does not post
                        // another refresh.
                        refresh();
                    }
                },
                AppBaseDelegate.currentActivity
            );          
        }           
    }         
    
    //--------------------------------------------------------------------------
    // Overrides
    //--------------------------------------------------------------------------         
    @Override
    public void onDraw(Canvas canvas) 
    {
        // Drawing order is frame, labels, bars and then the touch panel, so the panel paints over
        // the bars.
        super.onDraw(canvas);      

        // recompute sizes
        this.padX = this.showLabels ? this.padX : 0; 
        // With labels hidden the pads drop to zero and the plot takes the full content area;
        // because the zero is stored in the fields, it carries into later frames.
        this.padY = this.showLabels ? this.padY : 0; 

        // compute content/plot
        int iWidth = this.getWidth();
        int iHeight = this.getHeight();        

        // compute content rect
        int iLeft = CHART_PADDING.left;
        int iTop = CHART_PADDING.top;
        // Example at one pixel per dp with a 300 by 200 view: contentRect runs from 5,5 to
        // 300,195.
        int iWidthContent = (iWidth - iLeft - CHART_PADDING.right);
        int iHeightContent = (iHeight - iTop - CHART_PADDING.bottom);
        this.contentRect.set(iLeft, iTop, iLeft + iWidthContent, iTop + iHeightContent);    

        // compute plot
        iLeft = (int)(this.contentRect.left + this.padX + UCChartMthView.INSET);
        // Continuing the example with padX 36, padY 12 and INSET 3, plotRect runs from 44,17 to
        // 300,180, which leaves padY plus INSET under the plot for the date labels.
        iTop = (int)(this.contentRect.top + this.padY);
        iWidthContent = (int)(this.contentRect.width() - (this.padX + UCChartMthView.INSET));
        iHeightContent = (int)(this.contentRect.height() - (this.padY * 2 + UCChartMthView.INSET));
        this.plotRect.set(iLeft, iTop, iWidthContent + iLeft, iHeightContent + iTop);    
        
        // draw chart frame
        this.drawFrame(canvas, this.plotRect);   
        
        // draw axis labels
        if (this.showLabels)
        {
            // draw Y axis labels
            this.drawYLabels(canvas, this.plotRect);
            
            // draw X axis labels
            this.drawXLabels(canvas, this.plotRect);
        }
        
        // draw bars
        this.drawBars(canvas, this.plotRect);        
        
        // handle touch panel
        this.drawTouchPanel(canvas, this.plotRect);    
    }
    
    /**
     * Returns true for each event it handles, so the view keeps getting MOVE and UP for the
     * gesture; each such event ends in invalidate so the panel follows the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        // While the shared permissionRequestCode is 2 or more, touches are refused and the
        // crosshair is hidden.
        if (AppBaseDelegate.permissionRequestCode >= 2) 
        {
            this.showCrosshair = false;
            return false;
        }             
        
        super.onTouchEvent(event);
        
        // delay the crosshair
        switch (event.getAction()) 
        {
            // DOWN does not show the crosshair; it posts a UiTask TAP_DELAY later, and
            // setTouchState turns the crosshair on only if that task is still pendingTap.
            case MotionEvent.ACTION_DOWN:
                // note the coordinates of the touched area
                this.touchX = event.getX();
                
                // tap: show, wait, hide
                this.pendingTap = new UiTask(this, 0, 5);
                this.handler.postDelayed(this.pendingTap, TAP_DELAY);
                break;

            // Only touchX changes, so a visible crosshair moves to the bar under the finger on the
            // next draw.
            case MotionEvent.ACTION_MOVE:
                // note up the coordinate of the touched area
                this.touchX = event.getX();
                break;
                    
            // UP and every other action, such as CANCEL, fall through here; the pending task is
            // marked with value -1 and removed from the handler so it cannot run later.
            case MotionEvent.ACTION_UP:

            default:                
                this.touchX = Float.NaN;
                int state = 3; //hide
                if (this.pendingTap != null) //kill pending tap
                {
                    this.pendingTap.value = -1;
                    this.handler.removeCallbacks(this.pendingTap);

                    //cancel the scheduled show: possible double click
                    if (this.pendingTap.isSelected() && (event.getAction() == MotionEvent.ACTION_UP)) 
                    {
                        //force hide
                        state = 1;
                    }
                    
                    //cancel pendingTap
                    this.pendingTap = null;
                }
                
                // pendingTap is already null at this point, and both state 1 and state 3 reach the
                // default branch of setTouchState, which hides the crosshair.
                this.setTouchState(this.pendingTap, state);
                break;
        }     
        
        // manually call to repaint the line
        this.invalidate();
        return true;
    }   
       
    
    //--------------------------------------------------------------------------
    // Private Methods
    //-------------------------------------------------------------------------- 
    private void drawBars(Canvas canvas, Rect rect)
    {         
        // Nothing is drawn without at least one bar and a positive range in which max is above
        // min; that check also keeps yScale finite.
        if ((canvas == null) || (rect == null))
        {
            return;
        }            
        
        else if ((this.bars.size() == 0) || Double.isNaN(this.maxPrice) || (this.maxPrice <= 0)
            || Double.isNaN(this.minPrice) || (this.minPrice <= 0) || (this.maxPrice <= this.minPrice))
        {
            return;
        }     
        
        //margins            
        float x = rect.left + UCChartMthView.INSET;
        // Example: a plot 256 px wide with 30 slots gives (256 - 3) / 30, about 8.43 px per bar.
        float barWidth = (rect.width() - UCChartMthView.INSET) / (this.visibleCount);
        
        // vertical scale
        double yScale = (float)((rect.height() - UCChartMthView.INSET) / (this.maxPrice - this.minPrice));
        
        // draw bars
        synchronized(this.bars)
        {                           
            // yScale maps one price unit to pixels so that maxPrice lands on rect.top and minPrice
            // INSET above the bottom. Example: height 163 and a range of 10 to 15 give 160 / 5 =
            // 32 px per unit. The loop also stops at the last bar when visibleCount is larger.
            for (int i = 0; i < this.visibleCount; i++) 
            {
                // check for no more bars
                if (i >= this.bars.size ())
                {
                    break;
                }
                
                Bar bar = (Bar)this.bars.get (i);

                // Each bar gets a slot the full plot height, and drawBar places prices inside it
                // measured from rect.top.
                int top = rect.top;
                float right = (x + barWidth);
                int bottom = (rect.height() + top);

                // draw bar
                this.drawBar
                (
                    canvas,
                    bar,
                    new Rect((int)x, top, (int)right, bottom),
                    yScale
                );

                x += barWidth;
            }            
        }
    }        
    
    /**
     * Paints a highlighted column and a detail panel for the bar under touchX while showCrosshair
     * is on.
     */
    private void drawTouchPanel(Canvas canvas, Rect rect)
    {
        if (this.showCrosshair == false)
        {           
            return;
        }            
        
        else if ((canvas == null) || (rect == null))
        {
            return;
        }        
        
        // Index from start to end
        float barWidth = (rect.width() - UCChartMthView.INSET) / this.visibleCount;
        // Example: touchX 100, plot left 44, INSET 3 and bar width 8.43 give (100 - 47) / 8.43 =
        // 6.28, so bar 6. The int cast truncates toward zero, so a touch up to one bar width left
        // of the first slot still maps to 0, and a NaN touchX casts to 0.
        int iIndex = (int)((this.touchX - (rect.left + UCChartMthView.INSET)) / barWidth);

        // Check for index in range
        Bar bar;
        synchronized(this.bars)
        {
        // An index past the last bar, such as a touch to the right of a short list, draws nothing.
        if ((iIndex < 0) || (iIndex >= this.bars.size()))
        {
            return;            
        }
        
        // Get bar
        bar = (Bar) this.bars.get (iIndex);
        }

        // Check for valid bar
        if (!(bar.close > 0))
        {          
            return;
        }

        // Compute x coordinate for plot center
        float x = (rect.left + UCChartMthView.INSET) + (iIndex * barWidth);

        // create a square panel
        Path rectTouch = this.getNewPath();
        // The highlight spans one bar slot and runs from padY above the plot, where the date row
        // sits, down to the plot bottom.
        rectTouch.moveTo(x, rect.top - this.padY);
        rectTouch.lineTo(x, rect.top + rect.height());
        rectTouch.lineTo(x + barWidth, rect.top + rect.height());
        rectTouch.lineTo(x + barWidth, rect.top - this.padY);
        rectTouch.lineTo(x, rect.top - this.padY);
        
        Paint fill = this.getNewPaint();
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(this.touchColor);
        // Alpha 77 of 255 keeps the bar visible through the highlight.
        fill.setAlpha(77); // about 30% opaque
        canvas.drawPath(rectTouch, fill);         
            
        // does it fit on the right
        boolean drawRight = ((iIndex / (double)this.visibleCount) < 0.5);
        // Bars in the left half of the slots get the panel on their right; the others get it on
        // their left, ending at the bar's left edge. Example: padX 36 gives a panel (36 + 3) * 2.5
        // = 97.5 px wide, and padY 12 gives 72 px tall, enough for six rows.
        x = (float) (drawRight ? (x + barWidth) : x - (this.padX + 3) * 2.5);
        
        // draw the rectangle
        RectF rn = new RectF
        (
            (int)x,
            (int)(rect.top - this.padY),
            (int)(x + ((this.padX + 3) * 2.5)),
            (int)((rect.top - this.padY) + (this.padY * 6))
        ); 
        
        Paint rFill = this.getNewPaint();
        rFill.setStyle(Paint.Style.FILL);
        rFill.setColor(this.panelColor);
        // Alpha 204 of 255 leaves the panel about 80 percent opaque.
        rFill.setAlpha(204); // 20% transparent
        canvas.drawRoundRect(rn, 1, 1, rFill);    
        
        // get string lengths
        String text = QuoteFormatter.formatDate(QuoteColumn.ChartDate, bar.date);
       
        // draw date
        Align align = drawRight ? Align.LEFT : Align.RIGHT;
        // Rows use zero-height bounds at the row line, and drawLabel raises the baseline (padY -
        // textHeight) / 2 above it; left alignment starts the text at the panel's left edge, and
        // right alignment ends it at rn.right.
        Rect dateBounds = new Rect((int)x, rect.top, (int)(rn.right), rect.top);
        drawLabel(canvas, text, 10, this.valColor, align, dateBounds);    

        // format open price
        String open;
        // Each price shows "--" when it is NaN or not positive; index quotes use the index nominal
        // format for all four prices.
        if (!Double.isNaN(bar.open) && (bar.open > 0))
        {
        	open = QuoteFormatter.formatDefault(this.indexMode ? QuoteColumn.FormatIndexNominal : QuoteColumn.Open, bar.open); 
        }
        else
        {
        	open = "--"; 
        }        

        // format high price
        String high;
        if (!Double.isNaN(bar.high) && (bar.high > 0))
        {
        	high = QuoteFormatter.formatDefault(this.indexMode ? QuoteColumn.FormatIndexNominal : QuoteColumn.High, bar.high); 
        }
        else
        {
        	high = "--"; 
        }        

        // format low price
        String low;
        if (!Double.isNaN(bar.low) && (bar.low > 0))
        {
        	low = QuoteFormatter.formatDefault(this.indexMode ? QuoteColumn.FormatIndexNominal : QuoteColumn.Low, bar.low); 
        }
        else
        {
        	low = "--"; 
        }                

        // format close price
        String close;
        if (!Double.isNaN(bar.close) && (bar.close > 0))
        {
        	close = QuoteFormatter.formatDefault(this.indexMode ? QuoteColumn.FormatIndexNominal : QuoteColumn.Nominal, bar.close); 
        }
        else
        {
        	close = "--"; 
        }        	

        // Text 
        String textOpen = String.format (Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_OPEN), open);
        String textHigh = String.format (Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_HIGH), high);
        String textLow = String.format (Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_LOW), low);
        String textClose = String.format (Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_CLOSE), close);

        // text 
        text = textOpen;
        // Rows step down by padY from the plot top: open at one row, high at two, low at three,
        // close at four and the volume row at five.
        Rect openBounds = new Rect((int)x, (int)(rect.top + this.padY), (int)(rn.right), (int)(rect.top + this.padY));
        drawLabel(canvas, text, 10, this.valColor, align, openBounds); 

        // text 
        text = textHigh;
        Rect highBounds = new Rect((int)x, (int)(rect.top + this.padY * 2), (int)(rn.right), (int)(rect.top + this.padY * 2));
        drawLabel(canvas, text, 10, this.valColor, align, highBounds);     

        // text 
        text = textLow;
        Rect lowBounds = new Rect((int)x, (int)(rect.top + this.padY * 3), (int)(rn.right), (int)(rect.top + this.padY * 3));
        drawLabel(canvas, text, 10, this.valColor, align, lowBounds);  

        // text
        text = textClose;
        Rect closeBounds = new Rect((int)x, (int)(rect.top + this.padY * 4), (int)(rn.right), (int)(rect.top + this.padY * 4));
        drawLabel(canvas, text, 10, this.valColor, align, closeBounds);     
        
	    // Volume text 
        String volume = String.format (Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_VOLUME),
    	        QuoteFormatter.formatDefault(QuoteColumn.Volume, Double.valueOf(bar.volume))); 
    	String textVolume =  volume;

	    // Value text 
        String turnover = String.format (Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_TOVER),
    	        QuoteFormatter.formatDefault(QuoteColumn.Turnover, Double.valueOf(bar.value))); 
    	String textTurnover =  turnover;
    	
        // Check for index mode
        String textBarVolume = "";
        // Index quotes show turnover taken from bar.value; other quotes show volume.
        if (this.indexMode)
        {
            textBarVolume = textTurnover;
        }    
        else
        {
            textBarVolume = textVolume;
        }        		
        
        // text 
        text = textBarVolume; 
        Rect volumeBounds = new Rect((int)x, (int)(rect.top + this.padY * 5), (int)(rn.right), (int)(rect.top + this.padY * 5));
        drawLabel(canvas, text, 10, this.valColor, align, volumeBounds);               
    }   
       
    /**
     * Draws solid left and bottom axes with three ticks on the left, then dashed guides at the
     * right edge and at quarter heights of the price scale.
     */
    private void drawFrame(Canvas canvas, Rect rect)
    {
        if ((canvas == null) || (rect == null))
        {
            return;
        }

        // draw main axis
        Paint stroke = this.getNewPaint();
        stroke.setStrokeWidth(1.0F);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(this.gridColor);

        // - y-axis
        Path pMain = this.getNewPath();
        pMain.moveTo(rect.left, rect.top);
        pMain.lineTo(rect.left, (rect.top + rect.height()));
        canvas.drawPath(pMain, stroke);

        // markers
        // - top
        pMain = this.getNewPath();
        pMain.moveTo(rect.left - 1.0F, rect.top + 1.0F);
        // ChartUtils.drawSegment completes the top tick starting from the point just moved to.
        ChartUtils.drawSegment(rect.top, 1.0F, pMain, rect.left - UCChartMthView.INSET, canvas, pMain, stroke);

        // - center
        pMain = this.getNewPath();
        // The centre and bottom ticks sit at half and at the whole of the height minus INSET, the
        // rows where drawYLabels prints the mid and min prices and where drawBar places those
        // prices.
        pMain.moveTo(rect.left - 1.0F, rect.top + ((rect.height() - UCChartMthView.INSET) / 2));
        pMain.lineTo(rect.left - UCChartMthView.INSET, rect.top + ((rect.height() - UCChartMthView.INSET) / 2));
        canvas.drawPath(pMain, stroke);

        // - bottom
        pMain = this.getNewPath();
        pMain.moveTo(rect.left - 1.0F, (rect.top + rect.height()) - UCChartMthView.INSET);
        pMain.lineTo(rect.left - UCChartMthView.INSET, (rect.top + rect.height()) - UCChartMthView.INSET);
        canvas.drawPath(pMain, stroke);  

        // - x-axis
        pMain = this.getNewPath();
        // The x axis lies at the plot bottom, INSET below the minPrice line.
        pMain.moveTo(rect.left, (rect.top + rect.height()));       
        pMain.lineTo(rect.left + rect.width(), (rect.top + rect.height()));
        canvas.drawPath(pMain, stroke); 

        // draw grid lines
        Paint strokeD = this.getNewPaint();
        strokeD.setStrokeWidth(1.0F);
        strokeD.setStyle(Paint.Style.STROKE);
        strokeD.setPathEffect(this.dashEffect);    
        strokeD.setColor(this.gridDotColor);   

        // spacer
        float gap = (rect.height() - UCChartMthView.INSET) / 4;

        // - right edge
        Path pSub = this.getNewPath();
        // gap is a quarter of the scaled height, so the three dashed lines fall at one, two and
        // three quarters of the way down from maxPrice.
        pSub.moveTo(rect.left + rect.width() - 1.0F, rect.top);
        pSub.lineTo(rect.left + rect.width() - 1.0F, (rect.top + rect.height()));
        canvas.drawPath(pSub, strokeD);            

        // - 75%
        pSub = this.getNewPath();
        pSub.moveTo(rect.left, rect.top + gap);
        ChartUtils.drawSegment(rect.top, gap, pSub, rect.left + rect.width() - 1.0F, canvas, pSub, strokeD);

        // - 50%
        pSub = this.getNewPath();
        pSub.moveTo(rect.left, rect.top + (gap * 2));
        ChartUtils.drawSegment(rect.top, gap * 2, pSub, rect.left + rect.width() - 1.0F, canvas, pSub, strokeD);

        // - 25%
        pSub = this.getNewPath();
        pSub.moveTo(rect.left, rect.top + (gap * 3));
        ChartUtils.drawSegment(rect.top, gap * 3, pSub, rect.left + rect.width() - 1.0F, canvas, pSub, strokeD);     
    }        
    
    /**
     * Draws one candlestick in its slot, with wicks on the slot's centre line and a body between
     * open and close, turning each price into a y as rect.top plus (maxPrice - price) * dScale.
     */
    public final void drawBar(Canvas canvas, Bar bar, Rect rect, double dScale)
    {
        // A bar without a positive close is skipped; a missing open, high or low falls back to
        // close, so a bar with only a close collapses to a flat mark at that price.
        if ((bar == null) || Double.isNaN(bar.close) || (bar.close <= 0))
        {
            return;
        }
        
        // format bar values
        double d_open = (!Double.isNaN(bar.open) && (bar.open > 0)) ? bar.open : bar.close;
        double d_high = (!Double.isNaN(bar.high) && (bar.high > 0)) ? bar.high : bar.close;
        double d_low = (!Double.isNaN(bar.low) && (bar.low > 0)) ? bar.low : bar.close;
        double d_close = (bar.close);
        
        // check for up/down
        boolean isUp = d_close >= d_open;

        float p_center_x = (float) (rect.left + (rect.width() / 2));
        // Screen y grows downward, so p_low_y holds the y of the high and p_high_y the y of the
        // low. p_open_y is the body top, the higher of open and close, and p_close_y the body
        // bottom; a close equal to the open counts as up. Example: maxPrice 15, scale 32, open 12
        // and close 13 put the body top 64 px and the bottom 96 px below rect.top.
        float p_low_y = (float) (rect.top + ((this.maxPrice - (d_high > 0 ? d_high : d_close)) * dScale));
        float p_high_y = (float) (rect.top + ((this.maxPrice - (d_low > 0 ? d_low : d_close)) * dScale));
        float p_open_y = (float) (rect.top + ((this.maxPrice - (isUp ? d_close : d_open)) * dScale));
        float p_close_y = (float) (rect.top + ((this.maxPrice - (isUp ? d_open : d_close)) * dScale));      

        // inset
        float inset = UCChartMthView.LINE_WIDTH;
        
        // wick paint
        Paint paint = this.getNewPaint();
        paint.setStrokeWidth(inset);

        // In style 3 the wicks take the up or down color; in other styles they use the neutral
        // noChgColor.
        if (this.barStyle == 3)
        {
            paint.setStyle(Style.FILL_AND_STROKE);
            paint.setColor(isUp ? this.upColor : this.downColor);
        }
        else
        {
            paint.setStyle(Style.STROKE);
            paint.setColor(this.noChgColor);
        }

        // upper wick (high to body top)
        Path pathX = this.getNewPath();
        pathX.moveTo(p_center_x, p_low_y);
        pathX.lineTo(p_center_x, p_open_y);
        canvas.drawPath(pathX, paint);

        // lower wick (low to body bottom)
        pathX = this.getNewPath();
        pathX.moveTo(p_center_x, p_high_y);
        pathX.lineTo(p_center_x, p_close_y);
        canvas.drawPath(pathX, paint);

        // p is the same shared Paint as paint, and getNewPaint resets it; this is harmless here
        // only because both wicks are already drawn.
        Paint p = this.getNewPaint();
        if (this.barStyle == 3)
        {
            p = this.getNewPaint();
            p.setStrokeWidth(inset);
            p.setStyle(Style.STROKE);
            p.setColor(isUp ? this.upColor : this.downColor);
        }
        else
        {
            p.setStyle(Style.FILL);
            p.setColor(isUp ? this.upColor : this.downColor);
        }

        // body
        Path pathD = this.getNewPath();
        // The body spans the slot minus LINE_WIDTH on each side, so neighbouring bodies keep a
        // small gap.
        pathD.moveTo(rect.left + inset, p_open_y);
        pathD.lineTo(rect.left + inset, p_close_y);
        pathD.lineTo(rect.left + rect.width() - inset, p_close_y);
        pathD.lineTo(rect.left + rect.width() - inset, p_open_y);
        pathD.lineTo(rect.left + inset, p_open_y);
        canvas.drawPath(pathD, p);        

        // outline for the non-quote style
        if (this.barStyle != 3)
        {
            //frame
            p.setStrokeWidth(inset);
            p.setStyle(Style.STROKE);
            p.setColor(this.noChgColor);
            canvas.drawPath(pathD, p);  
        }
    }     
    
    /**
     * Draws one line of text with x taken from the alignment and the baseline raised (padY -
     * textHeight) / 2 above rect.bottom, which centres the digits in a padY-tall row ending at
     * rect.bottom; null or empty text draws nothing.
     */
    public final void drawLabel(Canvas canvas, String text, int iSize, int iColor, Align align, Rect rect)
    {
        // Check for information to draw
        if ((text == null) || (text.length() == 0))
        {
            return;
        }
        
        // iSize is in dp; every caller passes 10, the same size used to measure textHeight, so the
        // centring offset fits the text drawn.
        float textSize = AppUtils.dpToPx(iSize);         
        
        Paint p = getNewPaint();
        p.setColor(iColor);
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(textSize);
        p.setTextAlign(align);
  
        // y value is centered to pad
        int textOffsetY = (int)((this.padY - this.textHeight) / 2);  
        // Example: padY 12 and textHeight 7 give an offset of 2 after the int cast; Paint's text
        // alignment makes x the left edge, centre or right edge of the text.
        int x;
        switch (align)
        {
            case RIGHT:
                x = (rect.right);
                break;

            case CENTER:
                x = (rect.left + (rect.width() / 2));
                break;

            default:
                x = (rect.left);
                break;
        }
        
        canvas.drawText(text, x, rect.bottom - textOffsetY, p);
    }       
    
    /**
     * Reuses the cached instance so drawing does not allocate; the reset also clears the color,
     * style or effect left by the previous user.
     */
    private Path getNewPath() 
    {
        this.pathCache.reset();
        return this.pathCache;
    }

    private Paint getNewPaint() 
    {
        this.paintCache.reset();
        return this.paintCache;        
    }
    
    /**
     * Prints maxPrice, the midpoint and minPrice right-aligned just left of the three ticks drawn
     * by drawFrame.
     */
    private void drawYLabels(Canvas canvas, Rect rect)
    {
        if ((canvas == null) || (rect == null))
        {
            return;
        }              
        
        // spacer
        float gap = (rect.height() - UCChartMthView.INSET) / 2;

        // compute starting point
        float x = rect.left - UCChartMthView.INSET - this.padX - AppUtils.dpToPx (2);
        // x lies padX plus INSET plus 2 dp left of the plot, so right-aligned text ends 2 dp
        // before the ticks. Each bounds is padY tall and starts padY / 2 above its tick, so
        // drawLabel's centring puts the digits on the tick; with padY 12 and textHeight 7 the
        // baseline sits 4 px below the tick.
        float y = rect.top - (this.padY / 2);

        // - top line
        Rect topBounds = new Rect((int)x, (int)y, (int)(x + this.padX), (int)(y + this.padY));
        
        // - middle line
        y += gap;
        Rect midBounds = new Rect((int)x, (int)y, (int)(x + this.padX), (int)(y + this.padY));
        
        // - bottom line
        y += gap;        
        Rect botBounds = new Rect((int)x, (int)y, (int)(x + this.padX), (int)(y + this.padY));

        // draw the top value
        double d_high_value = (this.maxPrice);
        // The midpoint matches the centre tick because the scale is linear between minPrice and
        // maxPrice.
        double d_mid_value = ((this.minPrice + this.maxPrice) / 2);

         // - Top label
        String text = QuoteFormatter.formatDefault(this.indexMode ? QuoteColumn.FormatIndexNominal : QuoteColumn.ChartPrice, d_high_value); 
        this.drawLabel(canvas, text, 10, this.labelColor, Align.RIGHT, topBounds);

        // - Mid label
        text = QuoteFormatter.formatDefault(this.indexMode ? QuoteColumn.FormatIndexNominal : QuoteColumn.ChartPrice, d_mid_value); 
        this.drawLabel(canvas, text, 10, this.labelColor, Align.RIGHT, midBounds);

        // - Bottom label
        text = QuoteFormatter.formatDefault(this.indexMode ? QuoteColumn.FormatIndexNominal : QuoteColumn.ChartPrice, this.minPrice); 
        this.drawLabel(canvas, text, 10, this.labelColor, Align.RIGHT, botBounds);
    }        
    
    /**
     * Labels every fifth bar with its date and draws a short tick under the x axis at each label
     * position.
     */
    private void drawXLabels(Canvas canvas, Rect rect)
    {
        if ((canvas == null) || (rect == null))
        {
            return;
        }           
            
        else if (this.bars.size() == 0)
        {
            return;
        }

        // space out labels
        float gap = (rect.width() - UCChartMthView.INSET) / (this.visibleCount) * 5;

        // add date axis
        float y = (rect.top + rect.height() + 1);
        // gap is five bar widths; each tick runs from just below the x axis down to INSET below
        // it, and the label row starts at y2.
        float y2 = rect.top + rect.height() + UCChartMthView.INSET;
        float x = (rect.left + UCChartMthView.INSET);

        // compute max point for X axis
        float maxX = (x + rect.width());

        // add bar dates
        synchronized(this.bars)
        {                           
            // Example with 30 bars: i takes 0, 5, 10, 15, 20 and 25 and labels bars 2, 7, 12, 17,
            // 22 and 27; each label is centred at x + gap / 2, the centre of bar i + 2.
            for (int i = 0; i < this.visibleCount; i += 5) 
            {
                // label offset by two bars (it looks better)
                int index = i + 2;

                // gap for small numbers 
                if (this.bars.size() < 3)
                {
                    // With one or two bars, the step shrinks to one bar width and only bar 0 is
                    // labelled, after which the loop stops.
                    gap = ((rect.width() - UCChartMthView.INSET) / (this.visibleCount));
                    index = 0;
                }

                // check
                if (index < this.bars.size())
                {
                    Bar bar = (Bar) this.bars.get(index);

                    // label offset centered by gap
                    Rect textBounds = new Rect((int)x, (int)y2, (int)(x + gap), (int)(y2 + this.padY));            

                    // - date
                    String text = QuoteFormatter.formatDate(QuoteColumn.MthDay, bar.date);
                    this.drawLabel(canvas, text, 10, this.labelColor, Align.CENTER, textBounds);
                }

                // A tick is still drawn when index is past the last bar, as long as x is inside
                // the plot width.
                if (x < maxX) 
                {
                    Path p = this.getNewPath();
                    p.moveTo((x + (gap / 2)), y);
                    p.lineTo((x + (gap / 2)), y2);

                    Paint form = this.getNewPaint();
                    form.setStrokeWidth(1.0F);
                    form.setStyle(Paint.Style.STROKE);
                    form.setColor(this.gridColor);

                    canvas.drawPath(p, form);

                    //stop
                    if (index == 0)
                    {                       
                        break;
                    }

                    x += gap;
                } 
                else 
                { 
                    //stop
                    break;
                }
            }
        }        
    }     
    
    /**
     * State 0 shows the crosshair only if value is the current pendingTap, state 2 leaves it
     * unchanged, and any other state hides it; the permission gate hides it before any of these.
     * Every path past the gate ends in invalidate.
     */
    public final void setTouchState(Object value, int state)
    {
        if (AppBaseDelegate.permissionRequestCode >= 2) 
        {
            this.showCrosshair = false;
            return;
        }             
        
        switch (state) 
        {
            case 0:
                if (this.pendingTap != null && this.pendingTap == value) 
                {
                    //tap: show crosshair
                    this.showCrosshair = true;

                    // note: onTouch returns true (consume event)
                    ViewParent p = this.getParent();
                    // Stops a scrolling parent from taking over the gesture once the crosshair is
                    // up, so MOVE events keep reaching onTouchEvent.
                    if (p != null) 
                    {
                        // keep the parent from intercepting the gesture
                        p.requestDisallowInterceptTouchEvent(true);
                    }
                }
                else
                {
                   //invisible (don't show)
                    this.showCrosshair = false; 
                }              
                break;

            case 2:
                break;

            default:
                //hide crosshair
                this.showCrosshair = false;
                break;
        }  
        
        // repaint
        this.invalidate();
    } 
    
    //--------------------------------------------------------------------------
    // Public Methods
    //-------------------------------------------------------------------------- 
    public void refresh()
    {         
        // Reapplies every key in DATA_KEYS order to rebuild the bars, the live bar and the range,
        // then invalidates on the UI thread through this.activity; with no bound quote, a newly
        // constructed StockQuote is used so applyKey does not return early on null.
        StockQuote quote = this.quote != null ? this.quote : new StockQuote("");
        
        // reapply all keys
        for (Object key : UCChartMthView.DATA_KEYS) 
        {
            this.applyKey((AppDataKey)key, quote, false);
        }
    
        AppUtils.runOnUiThread(this::invalidate, this.activity);
    }
    
    /**
     * Moves the observer registration from the old quote to the new one and then refreshes;
     * passing null only detaches the old quote before the refresh.
     */
    public void setDataContext(StockQuote stockQuote)
    {
        // clear existing data context      
        if (this.quote != null)
        {
            this.quote.removeKey(this);
            this.quote = null;
        }        
        
        // apply new data context
        if (stockQuote != null)
        {
            this.quote = stockQuote;
            this.quote.registerAll(this, UCChartMthView.DATA_KEYS);               
        } 
        
        // raise refresh on ui
        this.refresh();
    }  
        
    /**
     * Ignores zero, negative and unchanged counts; the next MonthChart apply resets visibleCount
     * to the bar count.
     */
    public void setTotalPoints(int count)
    {
        if ((count > 0) && (count != this.visibleCount))
        {
            // store visible count
            this.visibleCount = count;

            // repaint
            this.invalidate();
        }
    }
    
    //--------------------------------------------------------------------------
    // Events
    //--------------------------------------------------------------------------    
    @Override
    public void onDataChanged(ObserverRegistry ob, AppDataKey key) 
    {      
        // check instance type
        if (ob instanceof StockQuote)
        {        
            // Changes from registries that are not a StockQuote are ignored; passing notify true
            // makes applyKey post a refresh after updating the state.
            this.applyKey(key, (StockQuote)ob, true);
        }
    }    
}
