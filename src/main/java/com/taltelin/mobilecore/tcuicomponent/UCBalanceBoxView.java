/*
 * Shows a balance box for one bound StockQuote: a title, remaining volume, percent remaining and a
 * used or excess value. setDataContext swaps the observed quote and registers for the keys listed
 * by populateFields. onReady writes every listed field from the bound quote or a blank one, and
 * onDataChanged rewrites a single field when the bound quote reports a change.
 */
package com.taltelin.mobilecore.tcuicomponent;

import android.content.Context;
import android.support.v4.media.SharedHelpers;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.TextViewHolder;
import app.ui.ValueDisplayLayout;


import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ids.StringResIds;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.model2.StockQuote;

import app.model4.AppDataKey;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 餘額資訊元件：顯示名稱、剩餘量、剩餘百分比與已用金額。
 */

public class UCBalanceBoxView extends ValueDisplayLayout implements DataObserver {

	/**
	 * The quote being shown; null means nothing is bound and onReady fills the views from an empty
	 * quote.
	 */
	public StockQuote dataContext;
	public final TextViewHolder valueHolder = new TextViewHolder(null);
	/**
	 * Keys to observe and refresh, rebuilt by populateFields under its own lock.
	 */
	public ArrayList fieldIds = new ArrayList<>();

	/**
	 * 構造子。
	 *
	 * @param context Context。
	 * @param attrs AttributeSet 物件。
	 */
	public UCBalanceBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);

		String serviceName = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(serviceName);
		View view = inflater.inflate(LayoutRes.uc_balancebox_view, this, true);

		valueHolder.titleView = (TextView) view.findViewById(ViewIds.lblVal_Name);
		valueHolder.subtitleView = (TextView) view.findViewById(ViewIds.lblVal_Remain);
		valueHolder.valueView = (TextView) view.findViewById(ViewIds.lblVal_PctRemain);
		valueHolder.footerView = (TextView) view.findViewById(ViewIds.lblVal_Used);

		populateFields();
		onReady();
	}			


	public final void populateFields() {
		synchronized (fieldIds) {
			fieldIds.clear();
			// Symbol is listed before LongName, so during onReady the title is written with the
			// code first and then replaced by the display name when one exists.
			fieldIds.add(AppDataKey.Symbol);
			fieldIds.add(AppDataKey.LongName);
			fieldIds.add(AppDataKey.IndexVolume);
			fieldIds.add(AppDataKey.PctRemain);
			fieldIds.add(AppDataKey.IndexValue);
		}
	}

	@Override
	public void onDataChanged(ObserverRegistry sender, AppDataKey key) {
		// 僅處理目前綁定之報價的欄位變更。
		if (sender instanceof StockQuote) {
			StockQuote quote = (StockQuote) sender;
			// Changes from any other quote are ignored, so only the bound quote's updates reach
			// the views.
			if (quote.equals(dataContext) == false)
				return;
	
			updateField(key, quote);
		}
	}

	@Override
	public void onReady() {
		// 以目前資料來源刷新所有欄位，若無則以空的 Quote 覆蓋 UI。
		ready = false;
		// The placeholder quote is not kept or registered; it only blanks the fields.
		StockQuote quote = (dataContext != null ? dataContext : new StockQuote(""));
		ArrayList fields = fieldIds;
		for (Object item : fields) {
			updateField((AppDataKey) item, quote);
		}
		// Once the fields queued above are written, later changes animate again.
		AppUtils.runOnUiThread(() -> ready = true, AppBaseDelegate.currentActivity);
	}

	public final void updateField(AppDataKey fieldId, StockQuote quote) {
		// 根據欄位類型更新對應的 TextView。
		if (quote == null) {
			return;
		}

		String text = "";
		TextView targetView = null;

		if (fieldId == AppDataKey.None)
			return;

		switch (fieldId) {
			case IndexVolume: {
				text = QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.volume);
				targetView = valueHolder.subtitleView;
				break;
			}

			case PctRemain: {
				text = QuoteFormatter.formatDefault(QuoteColumn.PctRemain, quote.pctRemain);
				StyleType style = StyleType.PctRemain;
				// The percent goes through postNumberAsync with its style and numeric value; text
				// is cleared and targetView stays null, so the postText at the end is skipped.
				postNumberAsync(valueHolder.valueView, text, style, quote.pctRemain, false);
				text = "";
				break;
			}
			case IndexValue: {
				double value = quote.indexValue;
				int resId = StringResIds.LBL_INFOBAR_USED;
				// Negative values switch the label to the excess string; NaN, zero and positive
				// values keep the used label, e.g. -250 is shown under the excess label.
				if (Double.isNaN(value) == false) {
					if (value < 0) {
						resId = StringResIds.LBL_INFOBAR_EXCESS;
					}
				}
				String title = AppUtils.getStringRes(resId);
				// Locale.US fixes the label-and-value format regardless of the device locale.
				text = String.format(Locale.US, "%s %s", title, QuoteFormatter.formatDefault(QuoteColumn.FmtTypeValue, value));
					targetView = valueHolder.footerView;
				break;
			}

			case LongName: {
				text = quote.getDisplayName(this.session.language);
				// An empty display name falls back to the symbol, written by a recursive call, so
				// the title shows the code instead.
				if (SharedHelpers.isEmpty(text)) {
					updateField(AppDataKey.Symbol, quote);
					return;
				}

				targetView = valueHolder.titleView;
				break;
			}

			case Symbol: {
				text = QuoteFormatter.formatLabel(QuoteColumn.FormatIndexRic, quote.code);
				targetView = valueHolder.titleView;
				break;
			}
			default:
				break;
		}
		
		if (targetView != null)
			postText(targetView, text);

	}


	@Override
	public void onSizeChanged(int width, int height, int width_old, int height_old) {
		super.onSizeChanged(width, height, width_old, height_old);
	}
	
	/**
	 * 關聯資料來源並重新綁定欄位，若資料為 null 則僅刷新 UI。
	 *
	 * @param quote 欲綁定的股票報價。
	 */	
	public void setDataContext(StockQuote quote) {
		// The old quote drops this observer before the reference is cleared, so it stops sending
		// changes here.
		if (this.dataContext != null) {
			this.dataContext.removeKey(this);
			dataContext = null;
		}

		// A null quote only unbinds; onReady then blanks the fields.
		if (quote != null) {
			this.dataContext = quote;
			populateFields();
			this.dataContext.registerAll(this, fieldIds);
		}

		onReady();
	}	
}
