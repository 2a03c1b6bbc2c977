/*
 * Builds a vertical stack of rows, each with four weighted text cells, and fills them with the
 * newest trade-log entries of an observed StockQuote. setDataContext swaps the observed quote,
 * registers for TLogs and refreshes. refreshRows walks back from the latest trade number, so row 0
 * shows the newest existing entry, row 1 the next and so on. Each row's cells are filled by a
 * TLogMiniUpdater, run inline on the main thread and posted to it from other threads.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids.ChartAttrIds;
import app.ids.DimenRes;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.orderqueue.rows.TLogMiniUpdater;
import app.orderqueue.rows.TLogMiniViews;

import app.model2.StockQuote;
import app.model2.Quote2;

import app.model4.AppDataKey;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import java.util.Hashtable;

public class UCTLogMiniView extends LinearLayout implements DataObserver{

	/** The weights of each cell */
	public static final float [] columnWeights = {5, 1.5f, 5, 5};

	/** The displaying rows' view */
	public Hashtable rowViews = new Hashtable();

	/**
	 * Number of rows built, read from the rowCount attribute with a default of 5.
	 */
	public int rowCount   = 5;
	/**
	 * Weight sum of the stack, with each row weighted 1. For example, rowCount 3 and totalCount 5
	 * make each row one fifth of the height and leave two fifths empty.
	 */
	public int totalCount = 5;
	public static boolean loaded = false;
	public StockQuote dataContext = null;

	public Context mContext;

	public UCTLogMiniView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
		if(attrs != null){
			// Attributes are read only when the view comes from XML; otherwise both counts stay at
			// 5.
			TypedArray mAttrs = context.obtainStyledAttributes(attrs		// Attribute Set
	                                                               , ChartAttrIds.UCTLogMiniView// Styleable
	                                                               );
			rowCount   = mAttrs.getInt(ChartAttrIds.UCTLogMiniView_rowCount, 5);
			totalCount = mAttrs.getInt(ChartAttrIds.UCTLogMiniView_totalCount, 5);
			// The TypedArray must be recycled after reading.
			mAttrs.recycle();
		}

		this.buildRows();
	}

	public final void buildRows(){
		this.removeAllViews();
		this.setWeightSum(this.totalCount); // Parent's height.
		this.setOrientation(LinearLayout.VERTICAL);

		float totalWeight = 0f;
		// The weights sum to 16.5, so a cell's width share is its weight over 16.5; the value
		// column gets 1.5/16.5.
		for(float w : columnWeights) totalWeight += w;

		// Build the Rows and Cells
		synchronized(rowViews){
			rowViews.clear();
			for(int seq = 0; seq < rowCount; seq++){
				final TLogMiniViews row = new TLogMiniViews();
				final LayoutParams rowParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
				row.container = new LinearLayout(this.mContext);
				row.container.setLayoutParams( rowParam );
				row.container.setWeightSum(totalWeight);
				row.container.setOrientation(HORIZONTAL);

				row.titleView  = this.createCell(columnWeights[0], Gravity.RIGHT, "");
				row.valueView  = this.createCell(columnWeights[1], Gravity.LEFT, "");
				row.changeView = this.createCell(columnWeights[2], Gravity.RIGHT, "");
				row.rateView   = this.createCell(columnWeights[3], Gravity.RIGHT, "");

				// The Integer key is the row's offset from the newest trade, as read back by
				// refreshRows.
				rowViews.put(seq, row);
				row.container.addView( row.titleView );
				row.container.addView( row.valueView );
				row.container.addView( row.changeView );
				row.container.addView( row.rateView );

				this.addView( row.container );
			}
		}
	}

	/**
	 * Creates a single cell of a row.
	 * @param weight the layout weight of the cell
	 * @param alignment Gravity.
	 * @param title the initial text
	 * @return the created cell
	 */
	public final TextView createCell(float weight, int alignment, final String title){
		// Cell height is fixed by a dimension, while width is 0 so the weight decides it.
		final int height = (int)getResources().getDimension(DimenRes.fontholder_medium);
		final int padding = AppUtils.dpToPx(3);
		final LayoutParams param = new LayoutParams(0, height, weight);
		final TextView cell = new TextView(this.mContext);
		cell.setLayoutParams(param);
		cell.setGravity(alignment);
		// getDimension already returns pixels, hence the pixel unit.
		cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.fontsize_medium));
		cell.setPadding(padding, 0, padding, 0);
		cell.setText(title);
		return cell;
	}

	public final void refreshRows(){
		if(this.dataContext == null) new StockQuote();
		synchronized(rowViews){
			// Each row finds its own entry, so the table's iteration order does not matter.
			for(Object key : rowViews.keySet()) {
				Quote2 model = null;
				// Walk back from the latest trade to find the row's entry
				if(this.dataContext != null && this.dataContext.lastTradeNo > 0){
					int seq = (Integer)key;
					// Missing trade numbers are skipped without using up an offset. For example,
					// with lastTradeNo 10 and entries at 10 and 8 only, row 1 counts 10 as offset
					// 0, skips 9 and takes 8.
					for(int index = this.dataContext.lastTradeNo; index > 0 && index >= this.dataContext.firstTradeNo; index--) {
						final Quote2 entry = (Quote2) this.dataContext.tradeLogMap.get(index);
						if(entry != null){
							if(seq == 0){
								model = entry;
								break;
							} else {
								seq--;
							}
						}
					}
				}
				final TLogMiniViews row = (TLogMiniViews) rowViews.get(key);
				// Without an entry the row gets null time, empty strings and Integer.MIN_VALUE as
				// the color.
				final String time  = (model != null)? QuoteFormatter.formatDate(QuoteColumn.HrMin, model.tradeTime) : null;
				final String title = (model != null)? model.flag : "";
				final int color = (model != null)? (int)model.flagColor : Integer.MIN_VALUE;
				final String value = (model != null)? QuoteFormatter.formatDefault(QuoteColumn.FormatTLVol, model.volume) : "";
				final String prc   = (model != null)? QuoteFormatter.formatDefault(QuoteColumn.FormatInfoPrice, model.price) : "";
				final TLogMiniUpdater task = new TLogMiniUpdater(row, time, title, value, prc, color);
				// Without a context the row is not updated.
				if(mContext == null){ continue;}
				if (Thread.currentThread() == mContext.getMainLooper().getThread()) {
					task.run();
				} else {
					new Handler(mContext.getMainLooper()).post(task);
				}
			}
		}
	}

	@Override
	public void onDataChanged(ObserverRegistry dataObject, AppDataKey dataType) {
		if(dataObject instanceof StockQuote){
			StockQuote eValue = (StockQuote)dataObject;
			// Only TLogs notifications refresh the rows.
			switch(dataType){
			case TLogs : this.refreshRows();
				break;

			default	   : break;
			}
		}
	}

	/**
	 * Releases the old quote before registering the new one. It refreshes even for null, so the
	 * rows go blank.
	 */
	public void setDataContext(StockQuote data){
		if(this.dataContext != null){
			this.dataContext.removeKey(this);
			this.dataContext = null;
		}
		if(data != null){
			this.dataContext = data;
			this.dataContext.register(this, AppDataKey.TLogs);
		}

		this.refreshRows();
	}
}
