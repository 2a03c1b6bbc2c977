package com.taltelin.mobilecore.tcuicomponent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.ScreenPartViews;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.fields.AppUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.ui.ValueDisplayLayout;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A layout including connection status information.
 */
public class UCStatusView extends ValueDisplayLayout implements DataObserver {

	public final ScreenPartViews viewHolder = new ScreenPartViews();

	/**
	 * The same list is passed to both registerAll and unregisterAll, so whatever keys it holds are
	 * exactly the ones observed while the view is attached.
	 */
	public ArrayList connStatusTypes = new ArrayList<AppDataKey>();

	public UCStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(LayoutRes.uc_status_view, this, true);

		viewHolder.view1 = view.findViewById(ViewIds.viewBG);
		viewHolder.view2 = (TextView) view.findViewById(ViewIds.lbl_Extra);
		viewHolder.view3 = (TextView) view.findViewById(ViewIds.lbl_Copyright);
		viewHolder.view4 = (TextView) view.findViewById(ViewIds.lbl_Connect);

		// Filled once per instance with five connection-status keys; onAttachedToWindow reads this
		// list when registering.
		synchronized (connStatusTypes) {
			if (connStatusTypes.size() > 0) {
				connStatusTypes.clear();
			}
			connStatusTypes.add(AppDataKey.TradeReqStatus);
			connStatusTypes.add(AppDataKey.InfoConnStatus);
			connStatusTypes.add(AppDataKey.FreeInfoConnStatus);
			connStatusTypes.add(AppDataKey.TradeConnStatus);
			connStatusTypes.add(AppDataKey.G2FFConnStatus);
		}
	}

	/**
	 * Updates the connection status label and indicator colors.
	 * @param type The request type.
	 * @param ts The trade settings.
	 */
	public final void updateConnStatus(AppDataKey type, TradeSettings ts) {
		// A null settings object or the None key leaves the current text and colour unchanged.
		if (ts == null || type == AppDataKey.None) return;

		// Matching is by ordinal, so reordering the AppDataKey constants changes which keys reach
		// the status update; unmatched keys do nothing.
		switch (type.ordinal()) {
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
				// A link counts as up when Connected, and for most links also when End; the trade
				// check needs hose End, or both hose and stock Connected.
				final Boolean bInfoConn = ts.upcomStatus == ConnectionState.Connected || ts.derivativeStatus == ConnectionState.Connected;
				final Boolean bTradeConn = ts.hoseStatus == ConnectionState.End || (ts.hoseStatus == ConnectionState.Connected && ts.stockStatus == ConnectionState.Connected);
				final Boolean bG2FFConn = ts.g2ffStatus == ConnectionState.End || ts.g2ffStatus == ConnectionState.Connected;
				final Boolean bDerivativeConn = ts.bondStatus == ConnectionState.End || ts.bondStatus == ConnectionState.Connected;
				final Boolean bOnline = bInfoConn && bTradeConn && bG2FFConn && bDerivativeConn;

				// Login is offered only when all four checks pass, with hose and derivative
				// Connected and upcom not Connected; for example upcom down, derivative up, hose
				// and stock Connected and g2ff and bond End gives true.
				Boolean canLogin = bOnline && ts.hoseStatus == ConnectionState.Connected
						&& ts.upcomStatus != ConnectionState.Connected
						&& ts.derivativeStatus == ConnectionState.Connected;

				ArrayList<String> errs = new ArrayList<String>();
				if (!bInfoConn) errs.add(AppUtils.getStringRes(StringResIds.LBL_ONLINE_INFO));
				if (!bTradeConn) errs.add(AppUtils.getStringRes(StringResIds.LBL_ONLINE_TRADE));
				if (!bG2FFConn) errs.add(AppUtils.getStringRes(StringResIds.LBL_ONLINE_FUTURES));
				if (!bDerivativeConn) errs.add(AppUtils.getStringRes(StringResIds.LBL_ONLINE_STOCKOPTS));

				String s = null;
				int color;
				// Each failed check adds its label, so with only the futures check failing the
				// text is the login label, a space, then the futures label; several failures are
				// joined with commas.
				if (errs.size() > 0) {
					s = String.format(Locale.US, "%s %s", AppUtils.getStringRes(StringResIds.LBL_PROCESS_LOGIN), DataUtils.joinStrings(",", errs));
				}
				postText((TextView) viewHolder.view4, s == null ? "" : s);
				// Orange means login is possible; red covers every other case, but the background
				// is hidden when online without login.
				if (canLogin) color = Color.rgb(255, 165, 0);
				else color = Color.RED;

				final int statusColor = color;
				AppUtils.runOnUiThread(() -> {
					// The coloured background shows only while a link is down or login is
					// possible.
					View background = (View) viewHolder.view1;
					if (background != null) {
						background.setBackgroundColor(statusColor);
						background.setVisibility(bOnline && !canLogin ? View.GONE : View.VISIBLE);
					}
				}, AppBaseDelegate.currentActivity);
				break;
			default:
				break;
		}
	}

	public void updateLabels(Language lang) {
		if (viewHolder.view3 != null) {
			((TextView) viewHolder.view3).setText(AppUtils.getStringRes(StringResIds.LBL_COPYRIGHT));
		}
		if (viewHolder.view2 != null) {
			((TextView) viewHolder.view2).setText(AppUtils.getStringRes(StringResIds.LBL_UPDATE_DELAY_REMARK));
		}
		// The status is recomputed with a key that passes the ordinal switch, using the inherited
		// store as the settings source.
		updateConnStatus(AppDataKey.FreeInfoConnStatus, store);
	}

	public void applyTheme(ThemeColor tc) {
		setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));

		// Both secondary labels share the sub colour; only the connection message gets the main
		// top colour.
		final int textStatus = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP);
		final int textCopyright = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP_SUB);
		if (viewHolder.view2 != null) ((TextView) viewHolder.view2).setTextColor(textCopyright);
		if (viewHolder.view3 != null) ((TextView) viewHolder.view3).setTextColor(textCopyright);

		if (viewHolder.view4 != null) ((TextView) viewHolder.view4).setTextColor(textStatus);
		updateConnStatus(AppDataKey.FreeInfoConnStatus, store);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is followed by an immediate refresh so the strip is correct before the
		// first change notification arrives.
		store.registerAll(this, connStatusTypes);
		updateConnStatus(AppDataKey.FreeInfoConnStatus, store);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		store.unregisterAll(this, connStatusTypes);
	}

	@Override
	public void onDataChanged(ObserverRegistry src, AppDataKey type) {
		// Notifications from any other registry type are ignored.
		if (src instanceof TradeSettings) {
			updateConnStatus(type, (TradeSettings) src);
		}
	}

	@Override
	public void onReady() {
		updateConnStatus(AppDataKey.FreeInfoConnStatus, store);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
