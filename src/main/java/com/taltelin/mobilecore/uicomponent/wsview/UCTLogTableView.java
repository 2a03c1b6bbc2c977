/*
 * Configures a trade-log table on TableBaseView and keeps its TradeLogAdapter fed, with its
 * refresh timer running. The column layout is one of three static layouts, chosen by the current
 * Market mode. setDataContext moves the adapter's TLogs registration to the new StockQuote,
 * applies the layout for the mode and pushes an initial refresh. setMode and updateRowInfo go
 * through refreshAdapter, which re-pushes data only when the adapter's market differs. The timer
 * is started on attach and in both refresh paths, and it is cancelled on detach.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.util.AttributeSet;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.ids.StringResIds;

import java.util.ArrayList;


import app.orderqueue.rows.Market;
import app.orderqueue.rows.TradeLogAdapter;

import app.model2.StockQuote;

import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyleList;

import app.model4.AppDataKey;

public class UCTLogTableView extends TableBaseView {
	/**
	 * These layouts are static, so all instances share them.
	 */
	public static final CellStyleList defaultParams = new CellStyleList();
	public static final CellStyleList mode2Params;
	public static final CellStyleList mode3Params;

	static {
		new ArrayList<>();
		mode2Params = new CellStyleList();
		mode3Params = new CellStyleList();
	}
	
	public Market mode = Market.HK;

	public boolean compact = false;

	/**
	 * Sets up the shared column layouts of every mode.
	 * @param context
	 * @param attrs
	 */
	public UCTLogTableView(Context context, AttributeSet attrs) {
		super(context, attrs);

		 // Each construction clears and refills all three shared layouts, so every instance sees
		 // the same values. Each layout lists one entry per column in every setter.
		 defaultParams.clear();
		 defaultParams.columnCount = 5;
		 defaultParams.offsetX = 5;
		 defaultParams.offsetY = 5;
		 defaultParams.setRowSpans(75, 4, 30, 85, 108);
		 defaultParams.setSelected(false, false, false, false, false);
		 defaultParams.setKeys(AppDataKey.TradeTime, AppDataKey.None, AppDataKey.Flag, AppDataKey.Volume, AppDataKey.Price);
		 defaultParams.setColSpans(4,4,4,4,4);
		 defaultParams.setValues(StringResIds.LBL_TL_TIME, "", StringResIds.LBL_FLAG, StringResIds.LBL_VOLUME_S, StringResIds.LBL_PRICE);
		 defaultParams.setAlignments(5,17,3,5,5);

		 mode2Params.clear();
		 mode2Params.columnCount = 6;
		 mode2Params.offsetX = 6;
		 mode2Params.offsetY = 6;
		 mode2Params.setRowSpans(60,60,60,2,18,57);
		 mode2Params.setSelected(false,false,false,false,false,false);
		 mode2Params.setKeys(AppDataKey.TradeTime, AppDataKey.Volume, AppDataKey.Price, AppDataKey.None, AppDataKey.Flag, AppDataKey.NetChg);
		 mode2Params.setColSpans(4,4,4,4,4,4);
		 mode2Params.setValues(StringResIds.LBL_TL_TIME, StringResIds.LBL_VOLUME, StringResIds.LBL_PRICE, "", "", StringResIds.LBL_NETCHG);
		 mode2Params.setAlignments(3,5,5,17,3,5);

		 mode3Params.clear();
		 mode3Params.columnCount = 5;
		 mode3Params.offsetX = 5;
		 mode3Params.offsetY = 5;
		 mode3Params.setRowSpans(53,70,66,2,18);
		 mode3Params.setSelected(false,false,false,false,false);
		 mode3Params.setKeys(AppDataKey.TradeTime, AppDataKey.Volume, AppDataKey.Price, AppDataKey.None, AppDataKey.Flag);
		 mode3Params.setColSpans(4,4,4,4,4);
		 mode3Params.setValues(StringResIds.LBL_TL_TIME, StringResIds.LBL_VOLUME, StringResIds.LBL_PRICE, "", "");
		 mode3Params.setAlignments(3,5,5,17,3);
	} 

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		TradeLogAdapter adapter = (TradeLogAdapter)getAdapter();
		// Stops the timer and drops it so a later attach can start a new one.
		if(adapter != null && adapter.refreshTimer != null){
			adapter.refreshTimer.cancel();
			adapter.refreshTimer = null;
		}
	}

	public void refreshAdapter() {
		BaseTableAdapter adapter = getAdapter();
		// Only a TradeLogAdapter is configured; with any other adapter just the list is refreshed.
		if(adapter != null && adapter instanceof TradeLogAdapter) {
			TradeLogAdapter theAdapter = (TradeLogAdapter)adapter;
			theAdapter.highlightRows = this.compact;
			// Data is re-pushed only when the market changed. With no log, a blank StockQuote
			// stands in.
			if(theAdapter.market != this.mode){
				theAdapter.market = this.mode;
				StockQuote log = theAdapter.log != null ? theAdapter.log : new StockQuote("");
				theAdapter.refreshOnEvent(AppDataKey.TLogs, log);
			}
			// Started on every call, whether or not the market changed.
			theAdapter.startRefreshTimer();
		}
		refreshList();
	}
	
	public void setDataContext(StockQuote dataContext) {
		BaseTableAdapter adapter = getAdapter();
		if(adapter != null && adapter instanceof TradeLogAdapter) {
			TradeLogAdapter theAdapter = (TradeLogAdapter)adapter;
			// The layout is applied before the refresh so new rows use the current mode's columns.
			theAdapter.setTableModel(this.getRowParam());
			
			AppDataKey dataType = AppDataKey.TLogs;
			if(theAdapter.log != null){
				// Unregisters the old log first so it stops notifying this adapter.
				theAdapter.log.unregister(theAdapter, dataType);
				theAdapter.log = null;
			}
			if(dataContext != null) {
				theAdapter.log = dataContext;
				theAdapter.log.register(theAdapter, dataType);
			}

			StockQuote log = theAdapter.log != null ? theAdapter.log : new StockQuote("");
			theAdapter.refreshOnEvent(dataType, log);
			
			theAdapter.startRefreshTimer();
			// Cell size follows the view's measured size.
			updateAdapterSize();
		}
	}

	private CellStyleList getRowParam() {
		int ordinal = this.mode.ordinal();
		// Ordinal 2 picks mode2Params, ordinal 3 picks mode3Params, and any other mode uses
		// defaultParams.
		return ordinal != 2 ? ordinal != 3 ? defaultParams : mode3Params : mode2Params;
	}
	
	@Override
	public void updateRowInfo(int rows, boolean initialSet, boolean changedSet) {
		super.updateRowInfo(rows, initialSet, changedSet);
		refreshAdapter();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Deferred with post, so sizing and the timer start run after the current attach call
		// returns.
		this.post(() -> {
			updateAdapterSize();
			TradeLogAdapter adapter = (TradeLogAdapter) getAdapter();
			if (adapter != null) {
				adapter.startRefreshTimer();
			}
		});	
	}
	
	public void updateAdapterSize() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		TradeLogAdapter adapter = (TradeLogAdapter)getAdapter();
		if(adapter != null) {
			adapter.setCellSize(width, height);
		}
	}

	public void setMode(Market mode) {
		// Setting the same mode again does nothing.
		if(this.mode != mode){
			this.mode = mode;
			refreshAdapter();
		}
	}
}
