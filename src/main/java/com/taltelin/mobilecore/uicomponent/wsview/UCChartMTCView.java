package com.taltelin.mobilecore.uicomponent.wsview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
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

import app.dispatch.UiTask;

import app.chart2.DispatchRunnable;

import app.ids.AppBaseDelegate;
import app.ids.ChartAttrIds;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import app.model2.Bar;
import app.model2.StockQuote;
import app.model2.TimedEvent;

import app.model4.AppDataKey;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;


public class UCChartMTCView extends View implements DataObserver
{		
		public final static Rect outerPadding = new Rect(AppUtils.dpToPx(5),
				                                              AppUtils.dpToPx(5),
				                                              AppUtils.dpToPx(0),
				                                              AppUtils.dpToPx(5));					/* Inset from View bounds and actual drawing area */		
		public final static float axisInset = AppUtils.dpToPx(3);										/* Inset from sides of drawing area to inside the plot area (where the axises would be) */
		public final static float lineWidth = AppUtils.dpToPx(1);										/* Default width of a line */
		/**
		 * Waiting slightly longer than the double-tap timeout keeps a double tap from being taken
		 * as a press-and-hold.
		 */
		public final static int  longPressTimeout = ViewConfiguration.getDoubleTapTimeout() + 50;		/* Time before considering a touch event a long press (milliseconds) */
		public final ArrayList<AppDataKey> watchedFields = new ArrayList<>();							/* Fields of the data context this view observes */
		public int gridColor = Color.BLACK;						  									/* Color of the axises of the chart */
		public int gridDotColor = Color.GRAY;							  								/* Color of the dotted grid lines */		
		public int labelColor = Color.BLACK;								  							/* Default color for axis labels */
		public int upColor = Color.rgb(0, 128, 0);											  			/* Color when positive value */
		public int downColor = Color.rgb(128, 0, 0);											  		/* Color when negative value */
		public int noChangeColor = Color.rgb(64, 64, 64);											  	/* Color when no change in value */
		public int valueColor = Color.WHITE;						  									/* Default value label color */
		public int touchColor = Color.rgb(0, 191, 255);				  								/* Color to display while touching the chart (typically light blue) */		
		public int priceColor = Color.YELLOW;														    /* Color of the trade price line */
		public int prevCloseColor = Color.RED;															/* Color of the previous close line */
		public int volumeColor = Color.argb(128, 192, 192, 192);								  		/* Grey, transparent fill color for volume */	
		public Activity 	   hostActivity = null;																/* Reference to the activity housing us (not set when the context is not an Activity) */
		public StockQuote	   dataContext = null;																/* What context (if any) are we operating in? */ 
		public final ArrayList<Bar>   bars = new ArrayList<>();												/* Data points representing the tick chart */
		public final ArrayList<TimedEvent> pricePoints = new ArrayList<>();									/* Timed events that represent points that can be labeled */
		public android.graphics.Rect bounds = new Rect(0, 0, 0, 0);										/* Inner bounds of View (excluding padding) */
		public android.graphics.Rect plotRect = new Rect(0, 0, 0, 0);									/* Drawing area excluding outer padding or labels. Just the axises and plot area */		
		public long				totalPoints = 180;													/* Total expected number of points to draw */
		public double				maxPrice = Double.NaN;												/* Maximum price in tick chart (Y-axis maximum price) */
		public double				minPrice = Double.NaN;												/* Minimum price in tick chart (Y-axis minimum price) */
		public double				prevClose = Double.NaN;												/* Previous session close price */
		public double				maxVolume = Double.NaN;												/* Maximum volume in any bar in tick chart */
		public double				volumeScale = 1;													/* Power of ten applied to volumes in nominal mode */
		public boolean             showPrevClose = true;												/* Should the previous close be drawn? */
		public boolean             showVolume = true;													/* Should volume be drawn? */
		public boolean             showLabels = true;													/* Should plot labels be drawn? */
		public boolean				nominalMode = false;												/* Is the underlying being displayed in nominal mode? */
		public boolean				touching = false;													/* Flag when the user is touching us */			
	  public float				touchX = Float.NaN;													/* Where the touch occurred on the view (relative to View's local coordinate system) */
	  public float				labelWidth = Integer.MIN_VALUE;										/* Width of the label for the Y-axis */
	  public float				labelHeight = Integer.MIN_VALUE;									/* Height of any label (including as an inset from the left or right of the plotted area) */
	  public float				textHeight = Integer.MIN_VALUE;										/* Height for text (as opposed to label size) */		
	  public final Path         reusablePath = new Path();											/* This is reset and reused internally to reduce object recreation */		
	  public final Paint		 reusablePaint = new Paint();											/* This is reset and reused by the method that returns it to reduce object recreation */
		public PathEffect		 dashEffect = null;													/* Preset for dashed lines */
		public final Handler 	handler = new Handler(Looper.getMainLooper());						/* Used to delay touch events in case they turn out to be long presses */
		public volatile DispatchRunnable longPressTask = null;										/* Pending long press check for the current touch */
		
		public UCChartMTCView(Context context, AttributeSet attrs)
		{			
			super(context, attrs);			
			if (context instanceof Activity) this.hostActivity = (Activity) context;			
			if (attrs != null)
			{
				TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.UCChartMTCView);
				this.gridColor = a.getColor(ChartAttrIds.UCChartMTCView_gridColor, this.gridColor);								
				this.gridDotColor = a.getColor(ChartAttrIds.UCChartMTCView_gridDotColor, this.gridDotColor);
				this.priceColor = a.getColor(ChartAttrIds.UCChartMTCView_priceColor, this.priceColor);
				this.prevCloseColor = a.getColor(ChartAttrIds.UCChartMTCView_prevClsColor, this.prevCloseColor);
				this.volumeColor = a.getColor(ChartAttrIds.UCChartMTCView_volColor, this.volumeColor);
				this.labelColor = a.getColor(ChartAttrIds.UCChartMTCView_labelColor, this.labelColor);
				this.upColor = a.getColor(ChartAttrIds.UCChartMTCView_upColor, this.upColor);
				this.downColor = a.getColor(ChartAttrIds.UCChartMTCView_downColor, this.downColor);
				this.noChangeColor = a.getColor(ChartAttrIds.UCChartMTCView_noChgColor, this.noChangeColor);
				this.valueColor = a.getColor(ChartAttrIds.UCChartMTCView_valColor, this.valueColor);
				this.touchColor = a.getColor(ChartAttrIds.UCChartMTCView_touchColor, this.touchColor);	
				a.recycle();
			}
			this.bars.clear();
			this.pricePoints.clear();
			this.watchedFields.clear();
			this.watchedFields.add(AppDataKey.RecType);
			this.watchedFields.add(AppDataKey.PrevClose);    			  		 
			this.watchedFields.add(AppDataKey.MTCTotal);
			this.watchedFields.add(AppDataKey.MinTickChart);
			this.watchedFields.add(AppDataKey.MTCLabelX);
			this.watchedFields.add(AppDataKey.ValuePM);
			// Sizes in pixels ...
		  labelHeight = AppUtils.dpToPx(12);
		  labelWidth = AppUtils.dpToPx(36);			
			textHeight = AppUtils.dpToPx(10);
			this.dashEffect = new DashPathEffect(new float[] {AppUtils.dpToPx(5), AppUtils.dpToPx(3)}, 0.0f);
			// Measure the actual height of a digit at the label font size ...
			Paint tempPaint = this.getNewPaint();
			android.graphics.Rect target = new android.graphics.Rect();
			tempPaint.setTextSize(textHeight);				
			tempPaint.getTextBounds("0", 0, 1, target);		
			textHeight = target.height();			
		} // UCChartMTCView
		
		@Override
		public void onDraw(Canvas canvas)
		{
			final QuoteColumn dtFormat = QuoteColumn.HrMin;						
			final QuoteColumn defClmn = QuoteColumn.FormatIndexNominal;
			
			super.onDraw(canvas);
			
			// Reserve no room for labels when they are turned off ...
			this.labelWidth = (this.showLabels ? this.labelWidth : 0f);
			this.labelHeight = (this.showLabels ? this.labelHeight : 0f);
			
			// Establish the bounds of the view, reserving the padding area, then the inset for the axises, then any room for labels ...			
			final int width = this.getWidth(), height = this.getHeight();						
			final Rect pad = UCChartMTCView.outerPadding;
			int effectiveWidth = width - (pad.left + pad.right);			
			int effectiveHeight = height - (pad.top + pad.bottom);												
			bounds.set(pad.left, pad.top, pad.left + effectiveWidth, pad.top + effectiveHeight);					
			int plotLeft = (int)(this.bounds.left + this.labelWidth + axisInset);
			int plotTop = (int)(this.bounds.top + this.labelHeight);
			int plotWidth = (int)(this.bounds.width() - (this.labelWidth + axisInset));
			int plotHeight = (int)(this.bounds.height() - ((this.labelHeight * 2) + axisInset));
			plotRect.set(plotLeft, plotTop, plotLeft + plotWidth, plotTop + plotHeight);
			
			// Draw the axis lines, their ticks and the dotted grid ...
			Rect plot = this.plotRect;
			if (canvas != null && plot != null)
			{
				Paint axisPaint = this.getNewPaint();
				axisPaint.setStyle(Paint.Style.STROKE);
				axisPaint.setStrokeWidth(1.0f);
				axisPaint.setColor(this.gridColor);
				// Y-axis ...
				Path path = this.getNewPath();
				path.moveTo(plot.left, plot.top);
				path.lineTo(plot.left, plot.height() + plot.top);
				canvas.drawPath(path, axisPaint);
				// Ticks on the Y-axis (top, middle and bottom) ...
				path = this.getNewPath();
				path.moveTo(plot.left - 1.0f, plot.top + 1.0f);
				PathHelper.lineToAndDraw(plot.top, 1.0f, path, plot.left - axisInset, canvas, path, axisPaint);
				path = this.getNewPath();
				// The middle tick is at (height - axisInset) / 2, the same spacing as
				// partialHeight, so it lines up with the middle price label.
				path.moveTo(plot.left - 1.0f, (plot.height() - axisInset) / 2.0f + plot.top);
				path.lineTo(plot.left - axisInset, (plot.height() - axisInset) / 2.0f + plot.top);
				canvas.drawPath(path, axisPaint);
				path = this.getNewPath();
				path.moveTo(plot.left - 1.0f, plot.height() + plot.top - axisInset);
				path.lineTo(plot.left - axisInset, plot.height() + plot.top - axisInset);
				canvas.drawPath(path, axisPaint);
				// X-axis ...
				path = this.getNewPath();
				path.moveTo(plot.left, plot.height() + plot.top);
				path.lineTo(plot.width() + plot.left, plot.height() + plot.top);
				canvas.drawPath(path, axisPaint);
				// Ticks on the X-axis (left and right) ...
				path = this.getNewPath();
				path.moveTo(plot.left + axisInset, plot.height() + plot.top + 1.0f);
				PathHelper.lineToAndDraw(plot.height() + plot.top, axisInset, path, plot.left + axisInset, canvas, path, axisPaint);
				path = this.getNewPath();
				path.moveTo(plot.width() + plot.left - 1.0f, plot.height() + plot.top + 1.0f);
				PathHelper.lineToAndDraw(plot.height() + plot.top, axisInset, path, plot.width() + plot.left - 1.0f, canvas, path, axisPaint);
				// Dotted grid: right edge and three horizontal lines ...
				Paint gridPaint = this.getNewPaint();
				gridPaint.setStrokeWidth(1.0f);
				gridPaint.setStyle(Paint.Style.STROKE);
				gridPaint.setPathEffect(this.dashEffect);
				gridPaint.setColor(this.gridDotColor);
				// Quarters of the usable height: the dotted lines at 1, 2 and 3 steps split the
				// price range into four bands.
				float gridStep = (plot.height() - axisInset) / 4.0f;
				path = this.getNewPath();
				path.moveTo(plot.width() + plot.left - 1.0f, plot.top);
				path.lineTo(plot.width() + plot.left - 1.0f, plot.height() + plot.top);
				canvas.drawPath(path, gridPaint);
				path = this.getNewPath();
				path.moveTo(plot.left, plot.top + gridStep);
				PathHelper.lineToAndDraw(plot.top, gridStep, path, plot.width() + plot.left - 1.0f, canvas, path, gridPaint);
				path = this.getNewPath();
				path.moveTo(plot.left, plot.top + (gridStep * 2.0f));
				PathHelper.lineToAndDraw(plot.top, gridStep * 2.0f, path, plot.width() + plot.left - 1.0f, canvas, path, gridPaint);
				path = this.getNewPath();
				path.moveTo(plot.left, plot.top + (3.0f * gridStep));
				PathHelper.lineToAndDraw(plot.top, 3.0f * gridStep, path, plot.width() + plot.left - 1.0f, canvas, path, gridPaint);
			} // null?
			
			// Draw label for the key bounds on the price axis (y-axis) ...
			if (this.showLabels)
			{
				double midPrice = 0;				
				Rect bounds = this.plotRect;
				final QuoteColumn defPriceClmn = QuoteColumn.ChartPrice;				
				if (canvas != null && bounds != null)
				{
					float partialHeight = ((bounds.height() - axisInset) / 2);					
					float x = bounds.left - (axisInset + this.labelWidth + AppUtils.dpToPx(2));
					float y = bounds.top - (this.labelHeight / 2);
					
					Rect topRect = new android.graphics.Rect((int)x, (int)y, (int)(x + this.labelWidth), (int)(y + this.labelHeight));
					y += partialHeight;
					Rect middleRect = new android.graphics.Rect((int)x, (int)y, (int)(x + this.labelWidth), (int)(y + this.labelHeight));
					y += partialHeight;
					Rect bottomRect = new android.graphics.Rect((int)x, (int)y, (int)(x + this.labelWidth), (int)(y + this.labelHeight));					
					// The label positions assume a linear scale: top is maxPrice, middle is their
					// average, bottom is minPrice. For example, 10 and 12 give a middle label of
					// 11.
					midPrice = (this.maxPrice + this.minPrice) / 2;
					this.drawText(canvas, QuoteFormatter.formatDefault((this.nominalMode ? defClmn : defPriceClmn), this.maxPrice), 10, this.labelColor, Paint.Align.RIGHT, topRect);
					this.drawText(canvas, QuoteFormatter.formatDefault((this.nominalMode ? defClmn : defPriceClmn), midPrice), 10, this.labelColor, Paint.Align.RIGHT, middleRect);
					this.drawText(canvas, QuoteFormatter.formatDefault((this.nominalMode ? defClmn : defPriceClmn), this.minPrice), 10, this.labelColor, Paint.Align.RIGHT, bottomRect);
				} // null?				
			} // Price axis?						
			
			// Draw label for the key bounds on the time axis (x-axis) ...
			if (this.showLabels)
			{
				Rect bounds = this.plotRect;
				if (canvas != null)
				{
					float x = bounds.left + axisInset;
					float y = bounds.top + bounds.height() + axisInset;
					Rect leftRect = new android.graphics.Rect((int)x, (int)y, (int)(x + this.labelWidth), (int)(y + this.labelHeight));
					x = bounds.left + bounds.width() - (this.labelWidth);
					Rect rightRect = new android.graphics.Rect((int)x, (int)y, (int)(x + this.labelWidth), (int)(y + this.labelHeight));
					synchronized(this.pricePoints)
					{
						TimedEvent leftLbl = (this.pricePoints.size() > 0 ? this.pricePoints.get(0) : null);
						TimedEvent rightLbl = (this.pricePoints.size() > 1 ? this.pricePoints.get(this.pricePoints.size() - 1) : null);						
						// Time labels need at least two price points; with only one, neither label
						// is drawn.
						if (leftLbl != null && rightLbl != null)
						{							
							this.drawText(canvas, QuoteFormatter.formatDate(dtFormat, leftLbl.dateTime), 10, this.labelColor, Paint.Align.LEFT, leftRect);					
							this.drawText(canvas, QuoteFormatter.formatDate(dtFormat, rightLbl.dateTime), 10, this.labelColor, Paint.Align.RIGHT, rightRect);
						} // leftData && rightData?
					}
				} // null?
			} // Time axis?											
			
			// Draw the volume (if configured to do so) ...
			if (this.showVolume == true)
			{			
				Rect bounds = this.plotRect;
				if (canvas != null && this.bars.size() != 0 && Double.isNaN(this.maxVolume) == false && this.maxVolume != 0)
				{
					// Scale volumes so the maximum volume spans the drawable height of the chart ...
					float timeBase = bounds.top + bounds.height() - 1;
					float timeStart = bounds.left + axisInset;
					float timeStep = (bounds.width() - axisInset) / (float)this.totalPoints;
					// Pixels per unit of volume, so the largest bar spans the usable height. For
					// example, height - axisInset = 100 and maxVolume = 2000 give 0.05; a volume
					// of 500 is drawn 75 px below the top, which is 25 px tall.
					float volBase = (float)((bounds.height() - axisInset) / this.maxVolume);				
					Path fillPath = this.getNewPath();
					float time = timeStart;
					fillPath.moveTo(time, timeBase);					
					// Draw each bar ...
					synchronized(this.bars)
					{
						for(int i = 0; (i < this.totalPoints) && (i < this.bars.size()); i++)
						{
							// A missing bar, or one without a positive close and volume, stays on
							// the baseline, so the filled polygon drops to zero there instead of
							// breaking.
							float vol = timeBase;							
							Bar bar = this.bars.get(i);
							// Scale volumes (if needed) ...
							if (bar != null && bar.close > 0 && bar.volume > 0)
							{
								double y = (double)bounds.top + ((this.maxVolume - bar.volume) * (double)volBase);
								vol = (float)y;								
							} // Invalid bar?
							
							// Add the next volume ...
							fillPath.lineTo(time, vol);						
							time += timeStep;
						} // for each bar...
					}
					// Brings the outline back down to the baseline so the fill closes along the
					// X-axis.
					fillPath.lineTo(time, timeBase);
					// Fill in polygon ...
					Paint fillPaint = this.getNewPaint();
					fillPaint.setColor(this.volumeColor);
					fillPaint.setStyle(Paint.Style.FILL);
					canvas.drawPath(fillPath, fillPaint);
				} // If not valid area to plot on?				
			} // Show volume?			
			
			// Draw previous close line (if configured to do so) ...
			if (this.showPrevClose == true)
			{
				Rect bounds = this.plotRect;
				if (canvas != null && Double.isNaN(this.prevClose) == false && this.prevClose != 0 && Double.isNaN(this.maxPrice) == false && this.maxPrice != 0 && Double.isNaN(this.minPrice) == false && this.minPrice != 0)
				{
					// This is the fraction of the height measured down from maxPrice. For example,
					// max 12, min 10, previous close 11 gives 0.5, which is mid-plot.
					float pp = (float)((this.maxPrice - this.prevClose) / (this.maxPrice - this.minPrice));
					if (!Double.isNaN(pp))
					{
						float x = bounds.left;
						float y = bounds.top + (pp * (bounds.height() - axisInset));
						Path path = this.getNewPath();
						path.moveTo(x, y);
						path.lineTo(x + bounds.width(), y);					
						Paint paint = this.getNewPaint();					
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(AppUtils.dpToPx(1));
						paint.setColor(this.prevCloseColor);
						canvas.drawPath(path, paint);
					} // valid?
				} // mtc?
			} // Show prev close?			
			
			// Draw the curve that represents price ...					
			if (this.bars.size() != 0 && Double.isNaN(this.maxPrice) == false && this.maxPrice > 0 && Double.isNaN(this.minPrice) == false && this.minPrice > 0 && this.maxPrice > this.minPrice)
			{			
				Rect bounds = this.plotRect;
				if (canvas != null)
				{
					float priceBaseStart = bounds.left + axisInset;
					float priceStep = (bounds.width() - axisInset) / (float)this.totalPoints;
					// Pixels per price unit. For example, usable height 200 and range 10 to 12
					// give 100; a close of 11 is drawn 100 px below the top.
					float priceScale = (float)((bounds.height() - axisInset) / (this.maxPrice - this.minPrice));				
					Path path = this.getNewPath();					
					synchronized(this.bars)
					{
						float y = bounds.top;
						boolean plot2 = true;
						for(int i = 0; (i < this.totalPoints) && (i < this.bars.size()); i++)
						{
							float priceY = Float.NaN;
							Bar bar = this.bars.get(i);							
							if (bar != null && Double.isNaN(bar.close) == false && bar.close > 0)
							{
								double y1 = (double)y + ((this.maxPrice - bar.close) * (double)priceScale);
								priceY = (float)y1;
							} // Valid data?							
							// Bars without a valid close are skipped, but the x position still
							// advances, so the line joins straight across the gap. The first valid
							// bar starts the path with moveTo.
							if (Double.isNaN(priceY) == false)
							{
								if (plot2 == true)
								{
									path.moveTo(priceBaseStart, priceY);
									plot2 = false;
								} // First point?								
								else path.lineTo(priceBaseStart, priceY);
							} // Plot base?							
							priceBaseStart += priceStep;
						} // for each bar...
					}
					Paint paint = this.getNewPaint();
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(lineWidth);
					paint.setColor(this.priceColor);
					canvas.drawPath(path, paint);
				} // null?								
			} // Empty?									
			
			// Hightlight the bar being touched (if the user is actually touching us) . .. 
			if (touching)
			{			
				Rect bounds = this.plotRect;
				if ((canvas == null) || (bounds == null))
				{
					return;
				}
				float plotBaseStart = bounds.left;					
				float priceBase = plotBaseStart + axisInset;				
				float step = (((bounds.width() - axisInset) / (float)this.totalPoints));
				// This maps the touch to a bar slot. For example, a usable width of 360 and 180
				// points give a step of 2; a touch 41 px right of the first slot gives index 20.
				// The cast truncates toward zero, so a touch up to one step left of the first slot
				// still maps to 0.
				int index = (int)((this.touchX - priceBase) / step);
				// Find where this tap is occuring within the dataset (anything out of array bounds is considered invalid) ...
				int index2 = index;
				// Touches outside the loaded bars draw no highlight. Returning here is safe
				// because the highlight is the last thing drawn.
				Bar bar;
				synchronized(this.bars)
				{
					if (index2 < 0 || index2 >= bars.size())
					{
						return;
					}				
					bar = this.bars.get(index2);					
				}
				double seq = bar.index;
				// Work out the time of the touched bar from the nearest preceding time label ...
				Date date = null;
				synchronized(this.pricePoints)
				{
					TimedEvent tmEvent = null;
					// Searches from the newest label back to find the last one at or before the
					// bar's sequence, and adds one minute per step. For example, a label with seq
					// 30 at 10:00 and a bar with index 45 give 10:15. If no label qualifies, date
					// stays null.
					for(int i = this.pricePoints.size(); i > 0; i--)
					{
						tmEvent = this.pricePoints.get(i - 1);
						int offset = (int)(seq - tmEvent.seq);
						if (offset >= 0)
						{
							long milliseconds = tmEvent.dateTime.getTime() + offset * 60 * 1000;
							date = new Date(milliseconds);
							break;
						} // Event?
					} // for each event					
				}			
				if (bar.close > 0)
				{	
					// Draw selection line ...
					float x = plotBaseStart + axisInset + (index * step);
					Path path = this.getNewPath();
					path.moveTo(x, bounds.top - this.labelHeight);
					path.lineTo(x, bounds.top + bounds.height());					
					Paint paint = this.getNewPaint();					
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(1);
					paint.setColor(this.touchColor);
					canvas.drawPath(path, paint);
					
					// Draw a dot where the price meets the selected line ...
					float y = (float)((this.maxPrice - bar.close) / (this.maxPrice - this.minPrice));
					float dotLeft = x - 2.5f;
					float dotTop = (bounds.top - 2.5f) + (y * (bounds.height() - axisInset));
					Rect rect = new Rect((int)dotLeft, (int)dotTop, (int)(dotLeft + 5.0f), (int)(dotTop + 5.0f));					
					Paint paint2 = this.getNewPaint();
					paint2.setStyle(Paint.Style.FILL);
					paint2.setColor(this.touchColor);
					canvas.drawOval(new RectF(rect), paint2);					
    			    					
					// Draw the price, volume and time labels beside the selected line. Draw to the right of the line when the tap is in the left half of the chart, otherwise to the left ...
					boolean left = ((double)index / (double)this.totalPoints) < 0.5;	// positioned to the left of the line ?
					float labelWidth = this.labelWidth, labelHeight = this.labelHeight;						
					int linePriceSeparator = AppUtils.dpToPx(1);
					int priceVolSeparator = AppUtils.dpToPx(2);
					int volTimeSeparator = AppUtils.dpToPx(3);					
					float priceBoxX = x + (left ? linePriceSeparator : -(labelWidth * 2) - priceVolSeparator);
					float volBoxX = x + (left ? (priceVolSeparator + labelWidth) : (-(labelWidth * 1)));					
					float timeBoxX = x + (left ? volTimeSeparator : -(volTimeSeparator + labelWidth));					
					float priceBoxY = bounds.top - labelHeight;
					float volBoxY = bounds.top - labelHeight;								
					float timeBoxY = bounds.top;					
					Rect priceRect = new android.graphics.Rect((int)priceBoxX, (int)priceBoxY, (int)(priceBoxX + labelWidth), (int)(priceBoxY + labelHeight));					
					Rect volRect = new android.graphics.Rect((int)volBoxX, (int)volBoxY, (int)(volBoxX + labelWidth), (int)(volBoxY + labelHeight));
					Rect timeRect = new android.graphics.Rect((int)timeBoxX, (int)timeBoxY, (int)(timeBoxX + labelWidth), (int)(timeBoxY + labelHeight));					
			    
					// Draw background on the price and volume ..						
					int outlineColor = this.noChangeColor;						
					if (bar.close > this.prevClose)
					{
						outlineColor = this.upColor;
					} // Element type?							
					else if (bar.close < this.prevClose)
					{
						outlineColor = this.downColor;
					} // Element type?					
					final float cornerRadius = AppUtils.dpToPx(3);
					Paint outlinePainter = this.getNewPaint();
					outlinePainter.setStyle(Paint.Style.FILL);
					outlinePainter.setColor(outlineColor);
					canvas.drawRoundRect(new RectF(priceRect), cornerRadius, cornerRadius, outlinePainter);
					
					Paint outlinePainter1 = this.getNewPaint();
					outlinePainter1.setStyle(Paint.Style.FILL);
					outlinePainter1.setColor(this.noChangeColor);
					canvas.drawRoundRect(new RectF(volRect), cornerRadius, cornerRadius, outlinePainter1);					
					
					// Write the values in their boxes (based on what the value is) ...
					String priceTextLabel = (bar.close > 0 ? QuoteFormatter.formatDefault((this.nominalMode ? defClmn : QuoteColumn.Nominal), Double.valueOf(bar.close)) : "--");
					drawText(canvas, priceTextLabel, 10, this.valueColor, Paint.Align.CENTER, priceRect);
					// In nominal mode, volumes are held in units of 10^volumeScale and scaled back
					// up for display. For example, volumeScale 3 turns 12 into 12000.
					double volumeAmountMultiple = (this.nominalMode ? Math.pow(10, this.volumeScale) : 1);
					double volumeAmount = bar.volume * volumeAmountMultiple;
					String volTextLabel = (bar.volume > 0 ? QuoteFormatter.formatDefault(QuoteColumn.Volume, Double.valueOf(volumeAmount)) : "--");
					drawText(canvas, volTextLabel, 10, this.valueColor, Paint.Align.CENTER, volRect);										
					String timeTextLabel = QuoteFormatter.formatDate(dtFormat, date);
					drawText(canvas, timeTextLabel, 10, this.valueColor, (left ? Paint.Align.LEFT : Paint.Align.RIGHT), timeRect);
				} // Valid bar?				
			} // touching?			
		} // onDraw			
		
		/**
		 * Touch input is ignored while AppBaseDelegate.permissionRequestCode is 2 or more;
		 * touching is cleared so no stale highlight stays drawn.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			int updateFailedResult = AppBaseDelegate.permissionRequestCode;							
			if (updateFailedResult >= 2)
			{
				// Finished with this touch event...
				this.touching = false;
				return (false);
			} // Permanently broken?			
			super.onTouchEvent(event);			
			switch(event.getAction())
			{																						
				case MotionEvent.ACTION_MOVE:
					this.touchX = event.getX();					
					break;
				case MotionEvent.ACTION_DOWN:
					this.touchX = event.getX();					
					// ACTION_DOWN does not start the highlight at once. A check is posted for
					// longPressTimeout, and only when it runs and reports back through
					// updateTouchState does touching become true, so quick taps and flings never
					// show the selection line.
					this.longPressTask = new DispatchRunnable(this, 0, 2);
					this.handler.postDelayed(this.longPressTask, UCChartMTCView.longPressTimeout);
					break;
				// Every action other than DOWN and MOVE (UP, CANCEL, and so on) ends the touch:
				// the pending long-press check is removed and updateTouchState gets a non-DOWN
				// state, which always clears touching.
				default:					
					this.touchX = Float.NaN;										
					updateFailedResult = 3;										
					if (this.longPressTask != null)
					{												
						this.longPressTask.value = -1;						
						this.handler.removeCallbacks(this.longPressTask);						
						long taskCreationTime = this.longPressTask.value;						
						taskCreationTime = (taskCreationTime == 1 ? 1 : 0);						
						if ((taskCreationTime) != 0 && event.getAction() == MotionEvent.ACTION_UP)
						{						
							updateFailedResult = 1;						
						} // up exception?			
						this.longPressTask = (DispatchRunnable) null;
					} // null?					
					// Runs after longPressTask has been nulled, so even a late-running check can
					// no longer match in updateTouchState.
					updateTouchState(this.longPressTask, updateFailedResult);									
					break;
			} // Action?			
			// Redraw after every event so the selection line follows touchX during MOVE.
			invalidate();			
			return (true);
		} // onTouchEvent		
		
	  /**
	   * Always returns the same Paint, reset. Any Paint taken earlier is wiped by the next call,
	   * including the one inside drawText, so finish with a paint before asking for another.
	   */
	  private Paint getNewPaint()
	  {
	  	this.reusablePaint.reset();	  	
	  	return (this.reusablePaint);
	  } // getNewPaint
	  
	  /**
	   * Same rule as getNewPaint: there is only one Path, and each call clears the path any caller
	   * is still holding.
	   */
	  private Path getNewPath()
	  {
	  	this.reusablePath.reset();	  	
	  	return (this.reusablePath);
	  } // getNewPath				
		
		@Override
		public void onDataChanged(ObserverRegistry item, AppDataKey key)
		{
			// Apply the changed field from our data context ...
			if (item instanceof StockQuote)
			{
				this.applyField(key, (StockQuote)item, true);
			} // The right type of object?		
		} // onDataChanged		
		
		/**
		 * The text is drawn from a baseline placed so a digit sits vertically centred in bounds.
		 * For example, labelHeight 36 px and a measured digit height of 21 px give a shuffle of 7,
		 * so the baseline is bounds.bottom - 7. text must not be null.
		 */
		public final void drawText(Canvas canvas, String text, int textSize, int color, Paint.Align alignment, Rect bounds)
		{
			// Nothing to draw?
			if (text.length() == 0)
			{
				return;
			} // Empty?			
			float scaledSize = AppUtils.dpToPx(textSize);
			Paint textPainter = this.getNewPaint();
			textPainter.setColor(color);
			textPainter.setStyle(Paint.Style.FILL);
			textPainter.setTextSize(scaledSize);
			textPainter.setTextAlign(alignment);
			// Depends on labelHeight, which is 0 when labels are off; the shuffle then goes
			// negative and pushes text below bounds.
			int textShuffle = (int)((this.labelHeight - this.textHeight) / 2);
			int textBottom = (bounds.bottom - textShuffle);	
			int x = bounds.left;	
			if (alignment == Paint.Align.CENTER)
			{
				x = bounds.left + (bounds.width() / 2);
			} // center?
			else if (alignment == Paint.Align.RIGHT)
			{
				x = bounds.right;
			} // right?			
			canvas.drawText(text, x, textBottom, textPainter);
		} // drawText		
		
		/**
		 * state is compared with MotionEvent action codes. Only DOWN can set touching, and only
		 * when pendingTask is still the current longPressTask, so a check from an earlier,
		 * already-finished touch is ignored.
		 */
		public final void updateTouchState(Object pendingTask, int state)
		{
			int updateFailedResult = AppBaseDelegate.permissionRequestCode;						
			if (updateFailedResult >= 2)
			{
				this.touching = false;
				return;
			} // Permanently broken?					
			switch(state)
			{
				case MotionEvent.ACTION_DOWN:
					if (this.longPressTask != null && this.longPressTask == pendingTask)
					{
						this.touching = true;
						ViewParent pv = this.getParent();
						if (pv != null)
						{
							// Stops scrolling parents from taking over the gesture while the user
							// drags across the chart.
							pv.requestDisallowInterceptTouchEvent(true);
						} // null?						
					} // touch?							
					else this.touching = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Continued touch?
					break;								
				default:
					this.touching = false;
					break;							
			} // Touch event?					
			invalidate();
		} // updateTouchState		
		
	  /**
	   * Calls may come from the data source's thread. bars and pricePoints are replaced under
	   * their own locks, the same locks onDraw holds while reading them.
	   */
	  public final void applyField(AppDataKey field, StockQuote item, boolean fireEvents) 
	  {	  	
	    if (item == null || (field == AppDataKey.None)) return;
	    switch(field)
	    {	    	  	
	      case MinTickChart:
	      	synchronized(this.bars)	    	
	      	{
	      		this.bars.clear();
	      		if (item.minTickChart.size() > 0)
	      		{
	      			this.bars.addAll(item.minTickChart);
	      		} // Has records?	      	      	
	      	  // Recalculated inside the bars lock so the range always matches the bars that were
	      	  // just loaded.
	      	  this.recalcRange();
	      	} // sync?	    
	        break;	      
	      case MTCLabelX:
	      	synchronized(this.pricePoints)
	      	{
	      		this.pricePoints.clear();
	      		if (item.mtcLabels.size() > 0)
	      		{
	      			this.pricePoints.addAll(item.mtcLabels);
	      		} // Has records?	      	      	
	      	} // sync?	    
	        break;	    	      	      
	      case MTCTotal:
	        // totalPoints is used as a divisor for the horizontal step in onDraw.
	        this.totalPoints = item.mtcTotal;
	        break;
	      case PrevClose:
	        this.prevClose = item.prevClose;	        	    	   	 	        
	        // The range includes the previous close, so it has to be recomputed when that changes.
	        this.recalcRange();
	        break;	
	      case ValuePM:
	        this.volumeScale = item.valuePM;	        	    	        	    
	        break;	      
	      case RecType:
	      	this.nominalMode = (item.recType == 4);	        	    	   	 	        
	        break;		        
	    } // Field?	    
	    // refresh passes false, so it posts one UI update at the end rather than one per field.
	    if (fireEvents)
	    {
	    	AppUtils.runOnUiThread(() -> invalidate(), this.hostActivity);	      
	    } // Update?	        	    
	  } // applyField		

		/**
		 * Re-applies every watched field. Without a data context, a fresh StockQuote is used so
		 * the view takes that object's values instead of keeping the old data.
		 */
		public void refresh()
		{			
			StockQuote src = (this.dataContext != null ? this.dataContext : new StockQuote(""));
			final Iterator<AppDataKey> iter = this.watchedFields.iterator();

			while(iter.hasNext() == true)
			{				
				this.applyField(iter.next(), src, false);
			} // fields							
			AppUtils.runOnUiThread(new UiTask(this, 24), this.hostActivity);
		} // refresh		
		
		/**
		 * Zero means "not set yet" for maxPrice, minPrice and maxVolume, so bars with non-positive
		 * high, low or volume are skipped. With no usable bars and no previous close, all three
		 * stay 0, and the price curve and volume fill are then not drawn.
		 */
		public final void recalcRange()
		{
			this.maxPrice = this.minPrice = this.maxVolume = 0;
			synchronized(this.bars)
			{
				for(Bar bar : this.bars)
				{
					double high = bar.high;
					double low = bar.low;
					double volume = bar.volume;
					
					if (high > 0)
					{
						this.maxPrice = ((this.maxPrice == 0 || high > this.maxPrice) ? high : this.maxPrice);
					} // Valid?					
					if (low > 0)
					{
						this.minPrice = ((this.minPrice == 0 || low < this.minPrice) ? low : this.minPrice);
					} // Valid?					
					if (volume > 0)
					{
						this.maxVolume = ((this.maxVolume == 0 || volume > this.maxVolume) ? volume : this.maxVolume);
					} // Valid?	
				} // for each bar...
			}			
			// The previous close is widened into the range so its line always falls inside the
			// plot.
			if (this.showPrevClose == true && Double.isNaN(this.prevClose) == false && this.prevClose > 0)
			{
				this.maxPrice = ((this.maxPrice == 0 || this.prevClose > this.maxPrice) ? this.prevClose : this.maxPrice);
				this.minPrice = ((this.minPrice == 0 || this.prevClose < this.minPrice) ? this.prevClose : this.minPrice);
			} // include prev-close?			
			
			// Pad prices if needed to make things work on a chart ...
			if (this.maxPrice == 0 && this.minPrice > 0) this.maxPrice = this.minPrice;
			if (this.minPrice == 0 && this.maxPrice > 0) this.minPrice = this.maxPrice;
			// A flat range would make maxPrice - minPrice zero in the scaling below, so it is
			// widened by 5% each way. For example, 10 becomes 9.5 to 10.5.
			if (this.maxPrice > 0 && this.minPrice > 0 && this.maxPrice == this.minPrice)
			{
				this.maxPrice = (this.maxPrice * 1.05);
				this.minPrice = (this.minPrice * 0.95);
			} // Padding needed?
		} // recalcRange		

		/**
		 * The old quote is unregistered first, so it stops sending changes into this view once it
		 * has been replaced.
		 */
		public void setDataContext(StockQuote dataContext)
		{
			if (this.dataContext != null)
			{
				this.dataContext.removeKey(this);
				this.dataContext = null;
			} // drop existing?						
			if (dataContext != null)
			{
				this.dataContext = dataContext;
				this.dataContext.registerAll(this, this.watchedFields);
			} // asking to add?
			this.refresh();
		} // setDataContext
		
		/**
		 * Zero or negative values are rejected because totalPoints divides the plot width.
		 */
		public void setTotalPoints(int points)
		{
			if (points > 0 && points != this.totalPoints)
			{
				this.totalPoints = points;
				this.invalidate();
			} // valid and changed?					
		} // setTotalPoints
} // UCChartMTCView
