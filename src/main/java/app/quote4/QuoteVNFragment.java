/*
 * Runs a single-symbol quote screen. It inflates the quote layout, binds each subview, and keeps
 * the views in step with one StockQuote and the exchange Board that quote belongs to. setQuote
 * swaps the observed quote, registers this fragment for the keys in quoteColumns and for market
 * status, then rebinds the order queues, trade log, data panels and charts. Change notifications
 * arrive in onDataChanged and go to updateField, which turns one key into one view update and
 * posts view work through AppUtils.runOnUiThread. Typed or searched symbols go through
 * searchSymbol or requestSymbol, and onOrderResponse accepts or rejects the reply. During that
 * exchange, defaultListName holds the symbol in flight and pendingListName the symbol to fall back
 * to.
 */
package app.quote4;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.VScrollView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartMTCView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartMthView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgViewV2;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;
import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;
import com.taltelin.mobilecore.workspace.info.quotevn.QuoteVNStockDataView;

import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.config2.DialogHelper;
import app.equity.ui.ViewUpdateTask;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.velnotor.ActionClickListener;
import app.lang.Language;
import app.layout.ClickDispatcher;
import app.layout.ViewActionTask;
import app.market.Board;
import app.model2.Quote;
import app.model2.StockQuote;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.event.OrderEvent2;
import app.orderqueue.rows.Market;
import app.orderqueue.rows.OrderQueueCallback;
import app.orderqueue.rows.PriceChgUpdater;
import app.orderqueue.rows.PriceChgV2FullUpdate;
import app.orderqueue.rows.PriceChgV2TextUpdate;
import app.orderqueue.rows.PriceHeatmapUpdate;
import app.orderqueue.rows.TextListener;
import app.orderqueue.rows.TradeLogAdapter;
import app.search.RowListener;
import app.search.StockSearchFragment;
import app.table.ui.TableCallback;
import app.table.ui.TableClickHandler;
import app.task2.ClickAdapter;
import app.task2.DispatchRunnable;
import app.brivitor.PairDataView;
import app.message.TicketRequest;
import app.trade.MarketPermissions;
import app.trade.settings.TradeSettings;
import app.ui.UiTask;
import app.ui3.ObserverRegistry;
import app.ui3.EditTextListener;
import app.ui3.SplitColorDrawable;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import android.util.TypedValue;

public class QuoteVNFragment extends WorkspaceFragment
		implements OrderQueueCallback, TableCallback, EditTextListener, TextListener, RowListener {
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Filled by onCreateView. The compact and full layouts are different resources, so a lookup
	 * can return null, and almost every later use checks for null first.
	 */
	public final QuoteViewHolder views = new QuoteViewHolder();
	/**
	 * The keys registered on the quote in setQuote and replayed, in this order, by
	 * refreshAllFields. A key with no case in updateField falls to its default branch and does
	 * nothing.
	 */
	public final ArrayList quoteColumns = new ArrayList<>();
	public Watchlist watchList = null;
	public StockQuote quote = null;
	public Board marketStatus = null;
	/**
	 * Evaluated as a field initializer, before the constructor body runs. It chooses the compact
	 * layout, the smaller title font, the trade log mode and the data panel modes.
	 */
	public boolean compact = appSettings.deviceType == 3;
	/**
	 * 1 means not yet resolved. updateLayoutMode replaces it with 2 or 3, and setQuote puts it
	 * back to 1 for each new quote.
	 */
	public int layoutMode = 1;
	/**
	 * These three flags are recomputed in setQuote from the new symbol and record. updateField,
	 * updateLayoutMode and the data panel modes all read them.
	 */
	public boolean isIndex = false;
	public boolean isSpecial = false;
	public boolean isWarrant = false;
	public StockSearchFragment currentSource = null;

	public QuoteVNFragment() {
		isResumed = true;

		this.quoteColumns.clear();
		// The constructor fills the column list once. Because refreshAllFields replays it in
		// order, a key later in the list redraws after the keys before it.
		this.quoteColumns.add(AppDataKey.IndexType);
		this.quoteColumns.add(AppDataKey.Symbol);
		this.quoteColumns.add(AppDataKey.LongName);
		this.quoteColumns.add(AppDataKey.BidPrice);
		this.quoteColumns.add(AppDataKey.AskPrice);
		this.quoteColumns.add(AppDataKey.ATFlagBid);
		this.quoteColumns.add(AppDataKey.ATFlagAsk);
		this.quoteColumns.add(AppDataKey.Nominal);
		this.quoteColumns.add(AppDataKey.ProjectedPrice);
		this.quoteColumns.add(AppDataKey.Floor);
		this.quoteColumns.add(AppDataKey.Ceiling);
		this.quoteColumns.add(AppDataKey.NetChg);
		this.quoteColumns.add(AppDataKey.PctChg);
		this.quoteColumns.add(AppDataKey.PrevClose);
		this.quoteColumns.add(AppDataKey.IndexNumCE);
		this.quoteColumns.add(AppDataKey.IndexNumFL);
		this.quoteColumns.add(AppDataKey.IndexNumUp);
		this.quoteColumns.add(AppDataKey.IndexNumDn);
		this.quoteColumns.add(AppDataKey.IndexNumNC);
		this.quoteColumns.add(AppDataKey.Exchange);
		this.quoteColumns.add(AppDataKey.MktFlag);
		this.quoteColumns.add(AppDataKey.StateFlag);
		this.quoteColumns.add(AppDataKey.FBuyVol);
		this.quoteColumns.add(AppDataKey.FBuyPrice);
		this.quoteColumns.add(AppDataKey.FSellVol);
		this.quoteColumns.add(AppDataKey.FSellPrice);
		this.quoteColumns.add(AppDataKey.UdrlySymbolRaw);
		this.quoteColumns.add(AppDataKey.BidRatio);
	}

	/**
	 * Opens a ticket popover from a tap on the bid or offer price block. It only acts when a quote
	 * with a non-empty symbol is shown, appMode is 3, and AppUtils accepts the symbol as
	 * searchable. Quantity is left at 0 for the user to fill in.
	 */
	public static void onTicketButtonClick(QuoteVNFragment fragment, View view) {
		StockQuote stockQuote = fragment.quote;
		if (stockQuote != null &&
				!android.support.v4.media.SharedHelpers.isEmpty(stockQuote.symbol) &&
				fragment.appSettings.appMode == 3 &&
				AppUtils.isSearchable(fragment.quote.symbol)) {
			// The tag is the "B" or "S" set on the two backgrounds in onViewCreated. A view
			// without a tag does nothing.
			String tag = (String) view.getTag();
			if (!android.support.v4.media.SharedHelpers.isEmpty(tag)) {
				// Any tag starting with "B" selects the bid price and bid auction flag. Every
				// other tag, such as the offer's "S", selects the ask side.
				boolean isBid = tag.startsWith("B");
				StockQuote current = fragment.quote;
				boolean auction = isBid ? current.atFlagBid : current.atFlagAsk;
				double price = isBid ? current.bidPrice : current.askPrice;
				// An auction-flagged side takes its code from the board status through
				// getOrderTypeCode, otherwise "04" is used. For example, bid side with atFlagBid
				// set and board status ordinal 3 gives "01".
				String orderType = auction ? fragment.getOrderTypeCode() : "04";
				TicketRequest ticketRequest2 = new TicketRequest(fragment.tradeSettings.clientId);
				ticketRequest2.symbol = fragment.quote.symbol;
				ticketRequest2.isBuy = !isBid;
				ticketRequest2.price = price;
				ticketRequest2.quantity = 0L;
				ticketRequest2.orderType = orderType;
				// The popover is anchored on the bid queue view whichever side was tapped.
				fragment.showActionPopover(fragment.views.bidQueueView, ScreenType.Ticket, OrderKind.None,
						fragment.quote.symbol, ticketRequest2.code, ticketRequest2);
			}
		}
	}

	/**
	 * Builds a ticket from a tapped queue row, under the same guards as onTicketButtonClick. The
	 * price is the row's adjustedPrice, and the order type comes from the row's own auction flag
	 * rather than the quote-level flag.
	 */
	@Override
	public void onQueueItemChanged(UCOrderQueueView queueView, int index) {
		StockQuote stockQuote = this.quote;
		if (stockQuote != null &&
				!android.support.v4.media.SharedHelpers.isEmpty(stockQuote.symbol) &&
				this.appSettings.appMode == 3 &&
				AppUtils.isSearchable(this.quote.symbol)) {
			boolean isBid;
			// The side is decided by view identity. Any queue view other than the bid one is
			// treated as the offer side.
			if (queueView == this.views.bidQueueView) {
				isBid = true;
			} else {
				isBid = false;
			}
			StockQuote current = this.quote;
			// index must be a valid position in the chosen level list, or get throws.
			Quote item = (Quote) (isBid ? current.bidLevels : current.askLevels).get(index);
			double price = item.adjustedPrice;
			String orderType = item.isAuction ? getOrderTypeCode() : "04";
			TicketRequest ticketRequest2 = new TicketRequest(this.tradeSettings.clientId);
			ticketRequest2.symbol = this.quote.symbol;
			ticketRequest2.isBuy = isBid;
			ticketRequest2.price = price;
			ticketRequest2.quantity = 0L;
			ticketRequest2.orderType = orderType;
			showActionPopover(this.views.bidQueueView, ScreenType.Ticket, OrderKind.None,
					this.quote.symbol, ticketRequest2.code, ticketRequest2);
		}
	}

	/**
	 * Focusing the symbol box empties it so a new code can be typed. onEditTextBlurred puts the
	 * current symbol back when no request is pending.
	 */
	@Override
	public void onEditTextFocused(CustEditText editText) {
		setEditTextFocus(editText);
		CustEditText symbolText = this.views.symbolText;
		if (editText == symbolText) {
			symbolText.setText("");
		}
	}

	/**
	 * Wires listeners once the views exist. Each listener class is built with this fragment and an
	 * integer selector, so one class serves several buttons. For example, ChartClickListener with
	 * 0 is on the search button and with 1 is on the futures button.
	 */
	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		ImageButton searchButton = this.views.stockSearchButton;
		if (searchButton != null) {
			searchButton.setVisibility(View.VISIBLE);
			this.views.stockSearchButton.setOnClickListener(new ChartClickListener(this, 0));
		}
		ImageButton addButton = this.views.addToMyQuoteButton;
		if (addButton != null) {
			addButton.setOnClickListener(new WatchlistClickListener(this, 0));
		}
		CustEditText symbolText = this.views.symbolText;
		if (symbolText != null) {
			// In the VN market the symbol box accepts at most 20 characters.
			if (WorkspaceFragment.isVnMarket) {
				symbolText.setMaxChar(20);
			}
			// Registers this fragment for the box's focus, blur and IME callbacks.
			this.views.symbolText.changeListener = this;
		}
		LinearLayout bidBackground = this.views.bidBackground;
		if (bidBackground != null) {
			// These tags are what onTicketButtonClick reads to pick the side.
			bidBackground.setTag("B");
			this.views.bidBackground.setOnClickListener(new ActionClickListener(this, 2));
		}
		LinearLayout offerBackground = this.views.offerBackground;
		if (offerBackground != null) {
			offerBackground.setTag("S");
			this.views.offerBackground.setOnClickListener(new StockCodeClickListener(this, 1));
		}
		Button tradeLogButton = this.views.tradeLogButton;
		if (tradeLogButton != null) {
			tradeLogButton.setOnClickListener(new ClickDispatcher(this, 25));
		}
		Button warrantButton = this.views.warrantButton;
		if (warrantButton != null) {
			warrantButton.setOnClickListener(new TableClickHandler(this, 7));
		}
		Button futuresButton = this.views.futuresButton;
		if (futuresButton != null) {
			futuresButton.setOnClickListener(new ChartClickListener(this, 1));
		}
		Button mtcButton = this.views.mtcButton;
		if (mtcButton != null) {
			mtcButton.setOnClickListener(new ClickAdapter(this, 27));
		}
		Button mthButton = this.views.mthButton;
		if (mthButton != null) {
			mthButton.setOnClickListener(new WatchlistClickListener(this, 1));
		}
		// Queue rows are tappable only in appMode 3, the same condition onQueueItemChanged checks
		// before opening a ticket.
		boolean clickable;
		if (this.appSettings.appMode == 3) {
			clickable = true;
		} else {
			clickable = false;
		}
		UCOrderQueueView bidQueueView = this.views.bidQueueView;
		if (bidQueueView != null) {
			bidQueueView.listener = this;
			bidQueueView.setClickable(clickable);
		}
		UCOrderQueueView offerQueueView = this.views.offerQueueView;
		if (offerQueueView != null) {
			offerQueueView.listener = this;
			offerQueueView.setClickable(clickable);
		}
		// The adapter is attached to the table's own list view before the mode is set. The table's
		// compact flag is then forced off and the adapter refreshed. Compact screens use the
		// VNNoChg market mode instead of VN.
		if (this.views.tradeLogView != null) {
			TradeLogAdapter adapter = new TradeLogAdapter(this.activity,
					(CustListView) this.views.tradeLogView.views.listView);
			this.views.tradeLogView.setAdapter(adapter);
			this.views.tradeLogView.setMode(this.compact ? Market.VNNoChg : Market.VN);
			UCTLogTableView tradeLogView = this.views.tradeLogView;
			tradeLogView.compact = false;
			tradeLogView.refreshAdapter();
			TableBaseView table = this.views.tradeLogView;
			// Makes this fragment receive the table callbacks, and turns on latest-row tracking.
			table.callback = this;
			table.setLatestEnabled(true, false);
		}
		UCChartMthView mthChartView = this.views.mthChartView;
		// Only redraws the chart when the bar style actually changes to 2.
		if (mthChartView != null && mthChartView.barStyle != 2) {
			mthChartView.barStyle = 2;
			mthChartView.invalidate();
		}
		QuoteViewHolder holder = this.views;
		UCWntLinkView wntLinkView = holder.wntLinkView;
		if (wntLinkView != null) {
			wntLinkView.callback = this;
		}
		Button underlyingButton = holder.underlyingStockButton;
		if (underlyingButton != null) {
			underlyingButton.setOnClickListener(new StockCodeClickListener(this, 0));
		}
		UCPriceChgViewV2 priceChgView = this.views.priceChgView;
		// Float.MIN_VALUE is a sentinel for having no activity to read resources from. In that
		// case the title keeps its layout font size.
		if (priceChgView != null && priceChgView.viewHolder.titleText != null) {
			Activity activity = this.activity;
			float dimension;
			if (activity != null) {
				dimension = activity.getResources()
						.getDimension(this.compact ? DimenRes.fontsize_x_large : DimenRes.fontsize_xxx_large);
			} else {
				dimension = Float.MIN_VALUE;
			}
			if (dimension != Float.MIN_VALUE) {
				this.views.priceChgView.viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
			}
		}
	}

	/**
	 * Returns true only for a non-null quote with a non-empty symbol. Index records also need
	 * allowFutures or sessionLocked from the market permissions, while other records pass on the
	 * symbol alone.
	 */
	public boolean isValidQuote(StockQuote quote) {
		boolean allowed;
		if (quote != null) {
			if (quote.isIndexRec()) {
				MarketPermissions permissions = this.appDelegate.marketPermissions;
				allowed = permissions.allowFutures || permissions.sessionLocked;
			} else {
				allowed = true;
			}
		} else {
			allowed = false;
		}
		boolean hasSymbol = quote != null && !android.support.v4.media.SharedHelpers.isEmpty(quote.symbol);
		return hasSymbol && allowed;
	}

	public final void updateField(AppDataKey key, StockQuote quote) {
		// A null quote or the None key is ignored. Callers with no quote pass a newly built
		// StockQuote instead, so views still get redrawn from its values.
		if (quote == null || key == AppDataKey.None) {
			return;
		}
		// Dispatches on the field ordinal to the view that shows it.
		switch (key.ordinal()) {
			// Shows the symbol, then recomputes the in-list mark because the symbol it is based on
			// may have changed.
			case 178:
				setViewText(this.views.symbolText, quote.symbol);
				updateWatchState();
				return;
			case 182:
				// The long name is read in the app's current language, so onLanguageChanged
				// replays this key.
				setViewText(this.views.companyNameLabel, quote.longName.getString(this.appSettings.language));
				return;
			case 199: {
				// Re-resolves the tab buttons for the current layout mode. It then posts a view
				// action that is enabled unless the shown quote's exchange id is 2 or 3. This case
				// deliberately falls through into the price label cases.
				AppUtils.runOnUiThread(this::updateLayoutMode, this.activity);
				StockQuote current = this.quote;
				if (current != null) {
					short marketId = current.exchange;
					boolean enabled = marketId != 2 && marketId != 3;
					AppUtils.runOnUiThread(new ViewActionTask(this, enabled, 1), this.activity);
				}
			}
			// fall through
			case 209:
			case 210: {
				// With no board, status 1 is assumed, which matches none of the special statuses
				// below.
				Board board = this.marketStatus;
				int status;
				if (board != null) {
					status = board.status;
				} else {
					status = 1;
				}
				String statusFlag = quote.mktFlag;
				short suspendFlag = quote.haltState;
				UCPriceChgViewV2 priceChgView = this.views.priceChgView;
				if (priceChgView != null) {
					boolean index = this.isIndex;
					boolean warrant = this.isWarrant;
					int labelRes;
					// Label choice, traced from top to bottom. A non-index, non-warrant symbol
					// with status 4 gets LBL_EST_ATO, and with status 5 gets LBL_EST_ATC. Status 7
					// or 8, or mktFlag "C" with haltState 0, gets LBL_CLOSE. Otherwise a non-index
					// symbol with haltState 1 or mktFlag "S" gets LBL_SUSPEND, and anything else
					// gets LBL_LAST. For example, status 6 with flag "C" and haltState 0 shows the
					// close label. quote.mktFlag must be non-null here.
					if (!index && !warrant && status == 4) {
						labelRes = StringResIds.LBL_EST_ATO;
					} else if (!index && !warrant && status == 5) {
						labelRes = StringResIds.LBL_EST_ATC;
					} else if (status != 8 && status != 7 && (!statusFlag.equals("C") || suspendFlag != 0)) {
						if (!index && (suspendFlag == 1 || statusFlag.equals("S"))) {
							labelRes = StringResIds.LBL_SUSPEND;
						} else {
							labelRes = StringResIds.LBL_LAST;
						}
					} else {
						labelRes = StringResIds.LBL_CLOSE;
					}
					String label;
					if (labelRes == Integer.MIN_VALUE) {
						label = "";
					} else {
						label = AppUtils.getStringRes(labelRes);
					}
					String text = label != null ? label : "";
					// The label is set through the price view's own activity, on the UI thread.
					AppUtils.runOnUiThread(() -> priceChgView.viewHolder.valueText.setText(text), priceChgView.activity);
				}
				return;
			}
			case 331: {
				boolean special = quote.isWarrantRec();
				boolean hasUnderlying = AppUtils.isValidCode(quote.udrlySymbol);
				// The underlying-stock button gets 0 (View.VISIBLE) only for a warrant record with
				// a valid underlying symbol, and 8 (View.GONE) otherwise.
				int visibility = !special || !hasUnderlying ? 8 : 0;
				AppUtils.runOnUiThread(new UiTask(this, visibility, 6), this.activity);
				return;
			}
			case 217:
			case 276:
			case 277:
			case 355: {
				// The projected price replaces nominal only for a warrant code while the board
				// status is 4 or 5.
				boolean projected;
				if (this.isWarrant) {
					Board board = this.marketStatus;
					if (board != null) {
						int status = board.status;
						projected = status == 4 || status == 5;
					} else {
						projected = false;
					}
				} else {
					projected = false;
				}
				UCPriceChgViewV2 priceChgView = this.views.priceChgView;
				if (priceChgView != null) {
					double price;
					if (projected) {
						price = quote.projectedPrice;
					} else {
						price = quote.nominal;
					}
					double prevClose = quote.prevClose;
					short limitFlag = quote.flagCeFl;
					boolean animate = this.animateEnabled;
					// isEnabled on the price view equals isIndex (set in setQuote), so indices use
					// index number formats.
					String priceText = QuoteFormatter.formatDefault(
							priceChgView.isEnabled ? QuoteColumn.FormatIndexNominal : QuoteColumn.Nominal, price);
					// A positive, non-NaN projected price gets a trailing "*". The mark depends on
					// projected, not on the price's source field.
					String mark = !Double.isNaN(price) && price > 0.0 && projected ? "*" : "";
					// Non-index symbols with a limit flag other than 0 or Short.MIN_VALUE get a
					// prefix. A positive flag gives the ceiling label and a negative one gives the
					// floor label, each followed by a space. For example, flag 1 and price text
					// 25.5 give "<ceiling label> 25.5".
					String prefix = !priceChgView.isEnabled && limitFlag != -32768 && limitFlag != 0
							? String.format(Locale.US, "%s ",
							AppUtils.getStringRes(limitFlag > 0 ? StringResIds.LBL_CEILING_S : StringResIds.LBL_FLOOR_S))
							: "";
					String text = String.format(Locale.US, "%s%s%s", prefix, priceText, mark);
					// Index prices are styled up or down against prevClose, while stock prices get
					// no style here.
					StyleType styleType = priceChgView.isEnabled ? StyleType.StylePrevUpDown : StyleType.None;
					AppUtils.runOnUiThread(new PriceChgV2TextUpdate(priceChgView, text, styleType, prevClose, animate),
							priceChgView.activity);
				}
				// Re-runs the limit-flag field so the price view's limit state follows each price
				// redraw.
				updateField(AppDataKey.FlagCE_FL, quote);
				return;
			}
			case 364:
				setValueStyle(this.views.indexTypeImage, StyleType.IndexType, quote.indexType, false);
				return;
			case 376: {
				View bar = this.views.bidOfferBar;
				double ratio = quote.bidRatio;
				boolean noRatio = Double.isNaN(ratio);
				int bidColor = AppUtils.getThemeColor(noRatio ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_BID);
				int askColor = AppUtils.getThemeColor(noRatio ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_ASK);
				double split = noRatio ? 0.5 : ratio;
				// A NaN ratio falls back to the default bar color on both sides with a 0.5 split.
				// Otherwise the ratio itself is the split, drawn in the bid and ask bar colors.
				setBackgroundDrawable(bar, new SplitColorDrawable(bidColor, askColor, (float) split, 2));
				return;
			}
			case 418: {
				UCPriceChgViewV2 priceChgView = this.views.priceChgView;
				if (priceChgView != null) {
					short limitFlag = quote.flagCeFl;
					AppUtils.runOnUiThread(new PriceChgUpdater(priceChgView, limitFlag), priceChgView.activity);
				}
				return;
			}
			// One key fans out to the nominal, bid and ask redraws.
			case 218:
				updateField(AppDataKey.Nominal, quote);
				updateField(AppDataKey.BidPrice, quote);
				updateField(AppDataKey.AskPrice, quote);
				return;
			// The change text uses the index format for indices. The raw net change is passed
			// along with the text to the price view.
			case 220: {
				UCPriceChgViewV2 priceChgView = this.views.priceChgView;
				if (priceChgView != null) {
					double netChg = quote.netChange;
					boolean animate = this.animateEnabled;
					String text = QuoteFormatter.formatDefault(
							priceChgView.isEnabled ? QuoteColumn.FormatIndexNChg : QuoteColumn.NetChg, netChg);
					AppUtils.runOnUiThread(new PriceChgV2FullUpdate(priceChgView, text, netChg, animate),
							priceChgView.activity);
				}
				return;
			}
			// The percentage text and its raw value are both handed to the price view.
			case 221: {
				UCPriceChgViewV2 priceChgView = this.views.priceChgView;
				if (priceChgView != null) {
					double pctChg = quote.pctChg;
					String text = QuoteFormatter.formatDefault(QuoteColumn.PctChg, pctChg);
					AppUtils.runOnUiThread(new PriceHeatmapUpdate(priceChgView, text, pctChg), priceChgView.activity);
				}
				return;
			}
			case 248:
			case 389:
				// A bid flagged as auction shows the auction phase text for the quote's exchange
				// instead of a price.
				if (quote.atFlagBid) {
					setViewTextStyle(this.views.bidValue, QuoteFormatter.auctionPhase(quote.exchange), StyleType.StyleVal);
					return;
				}
				// The price only flashes when this key is BidPrice and animation is on. The other
				// key that shares this case redraws the same value without animation.
				setStyledTextAnim(this.views.bidValue, QuoteFormatter.formatDefault(QuoteColumn.BidAskPrice, quote.bidPrice),
						WorkspaceFragment.isVnMarket ? StyleType.FlagUpDownNoChg : StyleType.StyleVal,
						quote.flagBidPrice, key == AppDataKey.BidPrice && this.animateEnabled);
				return;
			case 249:
			case 390:
				// Mirrors the bid case for the offer side, using atFlagAsk, askPrice and
				// flagAskPrice.
				if (quote.atFlagAsk) {
					setViewTextStyle(this.views.offerValue, QuoteFormatter.auctionPhase(quote.exchange), StyleType.StyleVal);
					return;
				}
				setStyledTextAnim(this.views.offerValue, QuoteFormatter.formatDefault(QuoteColumn.BidAskPrice, quote.askPrice),
						WorkspaceFragment.isVnMarket ? StyleType.FlagUpDownNoChg : StyleType.StyleVal,
						quote.flagAskPrice, key == AppDataKey.AskPrice && this.animateEnabled);
				return;
			case 262:
				// The foreign trading and advance/decline count cases below each format one
				// numeric field and set it with the plain value style.
				setViewTextStyleAnim(this.views.foreignBuyVolValue,
						QuoteFormatter.formatDefault(QuoteColumn.IndexFBuyVol,
								Double.valueOf(quote.fBuyVol)), StyleType.StyleVal,
						this.animateEnabled);
				return;
			case 263:
				setViewTextStyleAnim(this.views.foreignBuyPriceValue,
						QuoteFormatter.formatDefault(QuoteColumn.IndexFBuyPrice,
								Double.valueOf(quote.fBuyPrice)), StyleType.StyleVal,
						this.animateEnabled);
				return;
			case 264:
				setViewTextStyleAnim(this.views.foreignSellVolValue,
						QuoteFormatter.formatDefault(QuoteColumn.IndexFSellVol,
								Double.valueOf(quote.fSellVol)), StyleType.StyleVal,
						this.animateEnabled);
				return;
			case 265:
				setViewTextStyleAnim(this.views.foreignSellPriceValue,
						QuoteFormatter.formatDefault(QuoteColumn.IndexFSellPrice,
								Double.valueOf(quote.fSellPrice)), StyleType.StyleVal,
						this.animateEnabled);
				return;
			case 358:
				setViewTextStyleAnim(this.views.ceilingCountValue,
						QuoteFormatter.formatDefault(QuoteColumn.NumCE,
								Long.valueOf(quote.indexNumCE)), StyleType.StyleVal,
						this.animateEnabled);
				return;
			case 359:
				setViewTextStyleAnim(this.views.floorCountValue,
						QuoteFormatter.formatDefault(QuoteColumn.NumFL,
								Long.valueOf(quote.indexNumFL)), StyleType.StyleVal,
						this.animateEnabled);
				return;
			case 360:
				setViewTextStyleAnim(this.views.upCountValue,
						QuoteFormatter.formatDefault(QuoteColumn.NumUp,
								Long.valueOf(quote.indexNumUp)), StyleType.StyleVal,
						this.animateEnabled);
				return;
			case 361:
				setViewTextStyleAnim(this.views.downCountValue,
						QuoteFormatter.formatDefault(QuoteColumn.NumDown,
								Long.valueOf(quote.indexNumDn)), StyleType.StyleVal,
						this.animateEnabled);
				return;
			case 362:
				setViewTextStyleAnim(this.views.noChangeCountValue,
						QuoteFormatter.formatDefault(QuoteColumn.NumNoChg,
								Long.valueOf(quote.indexNumNC)), StyleType.StyleVal,
						this.animateEnabled);
				return;
			default:
				return;
		}
	}

	/**
	 * Swaps the shown quote, and is called with null to clear the screen. The old quote and its
	 * board stop notifying this fragment, and requestQuote is called with the old symbol and 2. A
	 * non-null quote is then registered for every column and its exchange board for MktStatus, and
	 * the type flags, layout, price view and panels are reconfigured. The remaining steps run even
	 * when the quote is null, so every view is rebound to empty data.
	 */
	public final void setQuote(StockQuote quote) {
		int mode = 2;
		if (this.quote != null) {
			this.quote.removeKey(this);
			requestQuote(this.quote.symbol, 2);
			this.quote = null;
			Board board = this.marketStatus;
			if (board != null) {
				board.removeKey(this);
				this.marketStatus = null;
			}
		}
		if (quote != null) {
			this.quote = quote;
			quote.registerAll(this, this.quoteColumns);
			Board board = this.tradeSettings.getExchangeByCode(this.quote.exchange);
			this.marketStatus = board;
			if (board != null) {
				board.register(this, AppDataKey.MktStatus);
			}
			this.isIndex = AppUtils.isIndexSymbol(this.quote.symbol);
			this.isSpecial = this.quote.isWarrantRec();
			this.isWarrant = AppUtils.isWarrantCode(this.quote.symbol);
			ScreenType screenType;
			if (this.isIndex) {
				screenType = ScreenType.QuoteIndex;
			} else {
				screenType = ScreenType.Quote;
			}
			// The title width is only recomputed when the screen switches between the quote and
			// index types.
			if (this.mainType != screenType) {
				this.mainType = screenType;
				updateTitleWidth();
			}
			this.layoutMode = 1;
			updateLayoutMode();
			UCPriceChgViewV2 priceChgView = this.views.priceChgView;
			if (priceChgView != null) {
				// Set before refreshAllFields below, because updateField picks index or stock
				// formats from this flag.
				priceChgView.isEnabled = this.isIndex;
				boolean showLimit = !(this.isIndex || this.isWarrant);
				AppUtils.runOnUiThread(new ViewUpdateTask(priceChgView, showLimit, 3), priceChgView.activity);
			}
			PairDataView stockDataView = this.views.stockDataView;
			if (stockDataView != null) {
				stockDataView.isReverse = this.isSpecial;
			}
			// Both posts run later on the UI thread, after the flags above are in place.
			AppUtils.runOnUiThread(new DispatchRunnable(this, 29), this.activity);
			AppUtils.runOnUiThread(new LayoutUpdater(this, 0), this.activity);
		}
		// Replays every column, using a placeholder quote when none is set.
		refreshAllFields();

		StockQuote current = this.quote;
		Board board;
		if (current != null) {
			board = this.tradeSettings.getExchangeByCode(current.exchange);
		} else {
			board = null;
		}
		ArrayList bidList = current != null ? current.bidLevels : null;
		ArrayList askList = current != null ? current.askLevels : null;

		UCOrderQueueView bidQueueView = this.views.bidQueueView;
		if (bidQueueView != null) {
			// A null list and board are passed when no quote is shown, so the queues are emptied
			// too.
			bidQueueView.setDataList(bidList, board);
		}
		UCOrderQueueView offerQueueView = this.views.offerQueueView;
		if (offerQueueView != null) {
			offerQueueView.setDataList(askList, board);
		}

		StockQuote logQuote = this.quote;
		UCTLogTableView tradeLogView = this.views.tradeLogView;
		if (tradeLogView != null) {
			// Indices have no trade log, so the table's context is cleared for them.
			tradeLogView.setDataContext(!this.isIndex ? logQuote : null);
			this.views.tradeLogView.restoreScroll(false);
		}

		StockQuote dataQuote = this.quote;
		QuoteVNStockDataView stockDataView = this.views.stockDataView;
		if (stockDataView != null) {
			// Left panel mode, traced as follows. A compact index keeps 2, and a full-size index
			// gets 4. A warrant record gets 6 when compact and 8 otherwise. A warrant code gets 10
			// or 12, and any other stock gets 5. The record flag is checked before the code flag.
			if (this.isIndex) {
				if (!this.compact) {
					mode = 4;
				}
			} else {
				mode = this.isSpecial ? (this.compact ? 6 : 8) : this.isWarrant ? (this.compact ? 10 : 12) : 5;
			}
			stockDataView.bindQuote(dataQuote, mode, this.marketStatus);
		}
		QuoteVNStockDataView stockDataRightView = this.views.stockDataRightView;
		if (stockDataRightView != null) {
			// Right panel mode uses the same order of checks. An index gets 3, a warrant record 7
			// or 9, a warrant code 11 or 13, and any other stock 5.
			stockDataRightView.bindQuote(dataQuote, !this.isIndex
					? (this.isSpecial ? (this.compact ? 7 : 9) : this.isWarrant ? (this.compact ? 11 : 13) : 5)
					: 3, this.marketStatus);
		}

		StockQuote chartQuote = this.quote;
		UCChartMTCView mtcChartView = this.views.mtcChartView;
		if (mtcChartView != null) {
			mtcChartView.setDataContext(chartQuote);
		}
		UCChartMthView mthChartView = this.views.mthChartView;
		if (mthChartView != null) {
			mthChartView.setDataContext(chartQuote);
		}
	}

	/**
	 * Sets pausedFlag, refreshes the footer inset, and re-requests the symbol to show. It also
	 * starts observing the watchlist and two client group keys. onLeaveHandled undoes these
	 * registrations.
	 */
	@Override
	public void markPaused() {
		this.pausedFlag = true;
		refreshPanelInset();
		// The stored update date is only re-applied when it is set and a quote is shown.
		if (!android.support.v4.media.session.DateUtils.isUnset(this.lastUpdateDate) && this.quote != null) {
			super.setLastUpdateDate(this.lastUpdateDate);
		}
		String symbol = this.defaultListName;
		// Resolves which symbol to request. An empty pendingListName is filled from
		// defaultListName, and an empty defaultListName is filled from pendingListName. For
		// example, default null and pending "ABC" requests "ABC" and stores it as defaultListName.
		if (android.support.v4.media.SharedHelpers.isEmpty(this.pendingListName)) {
			this.pendingListName = symbol;
		} else if (android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
			symbol = this.pendingListName;
		}
		if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
			this.defaultListName = symbol;
			requestSymbol(symbol, 2);
		}
		// The default profile's list is used when no watchlist is held.
		if (this.watchList == null) {
			this.watchList = this.profileManager.getDefaultProfile();
		}
		Watchlist list = this.watchList;
		if (list != null) {
			list.register(this, AppDataKey.SymbolList);
		}
		this.tradeSettings.register(this, AppDataKey.ClientGroups);
		this.tradeSettings.register(this, AppDataKey.ClientFuturesGroups);
		updateWatchState();
	}

	/**
	 * Restores the shown symbol on blur unless a request is in flight, which is the case when
	 * defaultListName is set.
	 */
	@Override
	public void onEditTextBlurred(CustEditText editText) {
		handleKeyboardDismiss(editText, false);
		if (editText == this.views.symbolText &&
				android.support.v4.media.SharedHelpers.isEmpty(this.defaultListName)) {
			refreshSymbolField();
		}
	}

	/**
	 * Handles replies to symbol requests. Only events whose type ordinal is 1 and whose symbol
	 * matches defaultListName, the symbol in flight, are processed.
	 */
	@Override
	public void onOrderResponse(OrderEvent2 event, StockQuote quote) {
		if (event != null) {
			int type = IntEnums.ordinal(event.type);
			boolean reset = true;
			if (type == 1 && AppUtils.isSameStock(this.defaultListName, event.symbol)) {
				if (event.success) {
					// A successful reply is only shown if it passes isValidQuote. Otherwise
					// requestQuote is called for that symbol with 2 and the symbol is reported as
					// invalid.
					if (isValidQuote(quote)) {
						setQuote(quote);
						AppUtils.runOnUiThread(() -> {
							// A new quote is shown from the top.
							if (this.views.scrollView != null) {
								this.views.scrollView.fullScroll(View.FOCUS_UP);
							}
						}, this.activity);
					} else {
						requestQuote(this.defaultListName, 2);
						DialogHelper.showInvalidSymbol(this.defaultListName);
					}
				} else if (!android.support.v4.media.SharedHelpers.isEmpty(this.pendingListName)) {
					if (!AppUtils.isSameStock(this.pendingListName, this.defaultListName)) {
						DialogHelper.showInvalidSymbol(this.defaultListName);
						if (this.quote == null) {
							requestSymbol(this.defaultListName = this.pendingListName, 2);
							reset = false;
						}
					}
				} else {
					DialogHelper.showInvalidSymbol(this.defaultListName);
				}
				// Settles the exchange. pendingListName becomes the symbol now shown, the box is
				// redrawn, and no request is marked in flight.
				if (reset) {
					StockQuote current = this.quote;
					this.pendingListName = current != null ? current.symbol : null;
					refreshSymbolField();
					this.defaultListName = null;
				}
			}
		}
	}

	/**
	 * Leaves the screen, undoing markPaused. It clears pausedFlag, drops the watchlist and client
	 * group registrations, and clears the quote through setQuote(null).
	 */
	@Override
	public void onLeaveHandled(boolean resetDate) {
		if (!this.isStarted) {
			postRefresh();
		}
		this.pausedFlag = false;
		Watchlist list = this.watchList;
		if (list != null) {
			list.removeKey(this);
			this.watchList = null;
		}
		this.tradeSettings.unregister(this, AppDataKey.ClientGroups);
		this.tradeSettings.unregister(this, AppDataKey.ClientFuturesGroups);
		setQuote(null);
		if (resetDate) {
			StockQuote current = this.quote;
			this.pendingListName = current != null ? current.symbol : null;
			android.support.v4.media.session.DateUtils.resetDate(this.lastUpdateDate);
		}
	}

	/**
	 * Inflates the compact or full layout and caches its subviews in the holder. An id missing
	 * from the chosen layout leaves that holder field null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		View view = inflater.inflate(this.compact ? LayoutRes.quote_compact_vn_view_ctrl : LayoutRes.quote_vn_view_ctrl,
				group, false);
		this.views.indexTypeImage = (ImageView) view.findViewById(ViewIds.img_IndexType);
		this.views.stockSearchButton = (ImageButton) view.findViewById(ViewIds.btn_StockSearch);
		this.views.bidOfferContainer = (ViewGroup) view.findViewById(ViewIds.container_BidOffer);
		ViewGroup indexChartContainer = (ViewGroup) view.findViewById(ViewIds.container_IndexChart);
		this.views.indexDataContainer = (ViewGroup) view.findViewById(ViewIds.container_IndexData);
		this.views.wntLinkContainer = (ViewGroup) view.findViewById(ViewIds.container_WntLink);
		this.views.rightContainer = (ViewGroup) view.findViewById(ViewIds.container_right);
		this.views.bidOfferImage = (ViewGroup) view.findViewById(ViewIds.img_BidOffer);
		this.views.orderBidView = (ViewGroup) view.findViewById(ViewIds.view_OrderBid);
		this.views.orderOfferView = (ViewGroup) view.findViewById(ViewIds.view_OrderOffer);
		this.views.addToMyQuoteButton = (ImageButton) view.findViewById(ViewIds.btn_AddToMyQuote);
		this.views.myQuoteImage = (ImageView) view.findViewById(ViewIds.img_myquote);
		this.views.scrollView = (VScrollView) view.findViewById(ViewIds.viewScroll);
		this.views.bidBackground = (CustLinearLayout) view.findViewById(ViewIds.view_bg_Bid);
		this.views.offerBackground = (CustLinearLayout) view.findViewById(ViewIds.view_bg_Offer);
		this.views.symbolText = (CustEditText) view.findViewById(ViewIds.txt_Symbol);
		this.views.companyNameLabel = (TextView) view.findViewById(ViewIds.lbl_CompanyName);
		this.views.bidValue = (TextView) view.findViewById(ViewIds.lblVal_Bid);
		this.views.offerValue = (TextView) view.findViewById(ViewIds.lblVal_Offer);
		this.views.ceilingCountValue = (TextView) view.findViewById(ViewIds.lblVal_CE);
		this.views.floorCountValue = (TextView) view.findViewById(ViewIds.lblVal_FL);
		this.views.upCountValue = (TextView) view.findViewById(ViewIds.lblVal_Up);
		this.views.downCountValue = (TextView) view.findViewById(ViewIds.lblVal_Dn);
		this.views.noChangeCountValue = (TextView) view.findViewById(ViewIds.lblVal_NC);
		this.views.foreignBuyVolValue = (TextView) view.findViewById(ViewIds.lblVal_FBuyVol);
		this.views.foreignSellVolValue = (TextView) view.findViewById(ViewIds.lblVal_FSellVol);
		this.views.foreignBuyPriceValue = (TextView) view.findViewById(ViewIds.lblVal_FBuyPrice);
		this.views.foreignSellPriceValue = (TextView) view.findViewById(ViewIds.lblVal_FSellPrice);
		this.views.separator1 = view.findViewById(ViewIds.view_sep1);
		this.views.separator2 = view.findViewById(ViewIds.view_sep2);
		this.views.separator3 = view.findViewById(ViewIds.view_sep3);
		this.views.separator4 = view.findViewById(ViewIds.view_sep4);
		this.views.separator5 = view.findViewById(ViewIds.view_sep5);
		this.views.separator6 = view.findViewById(ViewIds.view_sep6);
		this.views.separator7 = view.findViewById(ViewIds.view_sep7);
		this.views.separator8 = view.findViewById(ViewIds.view_sep8);
		this.views.separator9 = view.findViewById(ViewIds.view_sep9);
		this.views.separator10 = view.findViewById(ViewIds.view_sep10);
		this.views.separator11 = view.findViewById(ViewIds.view_sep11);
		this.views.tradeLogSeparator = view.findViewById(ViewIds.view_sep_view_TLog);
		this.views.tabSeparator1 = view.findViewById(ViewIds.view_sep1_Tab);
		this.views.tabSeparator2 = view.findViewById(ViewIds.view_sep1_Tab2);
		this.views.bidOfferBar = view.findViewById(ViewIds.view_BidOfferBar);
		this.views.bidCaption = (TextView) view.findViewById(ViewIds.lblCap_Bid);
		this.views.offerCaption = (TextView) view.findViewById(ViewIds.lblCap_Offer);
		this.views.orderBidCaption = (TextView) view.findViewById(ViewIds.lblCap_OrderBid);
		this.views.orderOfferCaption = (TextView) view.findViewById(ViewIds.lblCap_OrderOffer);
		this.views.orderBidVolCaption = (TextView) view.findViewById(ViewIds.lblCap_OrderBVol);
		this.views.orderOfferVolCaption = (TextView) view.findViewById(ViewIds.lblCap_OrderOVol);
		this.views.foreignBuyCaption = (TextView) view.findViewById(ViewIds.lblCap_FBuy);
		this.views.foreignSellCaption = (TextView) view.findViewById(ViewIds.lblCap_FSell);
		this.views.foreignBuyLeftBracket = (TextView) view.findViewById(ViewIds.lblCap_FBuyLBracket);
		this.views.foreignBuyRightBracket = (TextView) view.findViewById(ViewIds.lblCap_FBuyRBracket);
		this.views.foreignSellLeftBracket = (TextView) view.findViewById(ViewIds.lblCap_FSellLBracket);
		this.views.foreignSellRightBracket = (TextView) view.findViewById(ViewIds.lblCap_FSellRBracket);
		this.views.tradeLogButton = (Button) view.findViewById(ViewIds.btn_TLog);
		this.views.mtcButton = (Button) view.findViewById(ViewIds.btn_MTC);
		this.views.mthButton = (Button) view.findViewById(ViewIds.btn_MTH);
		this.views.warrantButton = (Button) view.findViewById(ViewIds.btn_Wnt);
		this.views.futuresButton = (Button) view.findViewById(ViewIds.btn_Fut);
		this.views.tradeLogView = (UCTLogTableView) view.findViewById(ViewIds.view_TLog);
		this.views.mtcChartView = (UCChartMTCView) view.findViewById(ViewIds.view_ChartMTC);
		this.views.mthChartView = (UCChartMthView) view.findViewById(ViewIds.view_ChartMth);
		this.views.priceChgView = (UCPriceChgViewV2) view.findViewById(ViewIds.view_PriceChg);
		this.views.stockDataView = (QuoteVNStockDataView) view.findViewById(ViewIds.pairView_StockData);
		this.views.stockDataRightView = (QuoteVNStockDataView) view.findViewById(ViewIds.pairView_StockData_R);
		this.views.bidQueueView = (UCOrderQueueView) view.findViewById(ViewIds.wsview_OrderBidQ);
		this.views.offerQueueView = (UCOrderQueueView) view.findViewById(ViewIds.wsview_OrderOfferQ);
		this.views.wntLinkCaption = (TextView) view.findViewById(ViewIds.lblCap_WntLink);
		this.views.wntLinkView = (UCWntLinkView) view.findViewById(ViewIds.wsview_WntLink);
		this.views.underlyingStockButton = (Button) view.findViewById(ViewIds.btn_UdrlyStock);
		this.views.footerView = view.findViewById(ViewIds.view_Footer);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Re-localizes the captions and data panels. The panels reset their rows on the UI thread and
	 * then refresh.
	 */
	@Override
	public void onLanguageChanged(Language language) {
		updateTitleWidth();
		TextView bidCaption = this.views.bidCaption;
		int bidRes = StringResIds.LBL_BID;
		setViewTextRes(bidCaption, bidRes);
		TextView offerCaption = this.views.offerCaption;
		int askRes = StringResIds.LBL_ASK;
		setViewTextRes(offerCaption, askRes);
		setViewTextRes(this.views.orderBidCaption, bidRes);
		setViewTextRes(this.views.orderOfferCaption, askRes);
		setViewTextRes(this.views.orderBidVolCaption, StringResIds.LBL_BID_QTY);
		setViewTextRes(this.views.orderOfferVolCaption, StringResIds.LBL_ASK_QTY);
		setViewTextRes(this.views.foreignBuyCaption, StringResIds.LBL_FBUY);
		setViewTextRes(this.views.foreignSellCaption, StringResIds.LBL_FSELL);
		setViewTextRes(this.views.wntLinkCaption, StringResIds.LBL_TITLE_WNTLINK);
		setViewTextRes(this.views.underlyingStockButton, StringResIds.BTN_UNDRLY_STOCK);

		PairDataView stockDataView = this.views.stockDataView;
		if (stockDataView != null) {
			stockDataView.displayMode = language;
			AppUtils.runOnUiThread(stockDataView::resetRows, stockDataView.activity);
			this.views.stockDataView.refresh();
		}
		PairDataView stockDataRightView = this.views.stockDataRightView;
		if (stockDataRightView != null) {
			stockDataRightView.displayMode = language;
			AppUtils.runOnUiThread(stockDataRightView::resetRows, stockDataRightView.activity);
			this.views.stockDataRightView.refresh();
		}
		// With no quote shown, a placeholder quote still lets the name and exchange fields redraw.
		StockQuote stockQuote = this.quote;
		if (stockQuote == null) {
			stockQuote = new StockQuote(null);
		}
		updateField(AppDataKey.LongName, stockQuote);
		updateField(AppDataKey.Exchange, stockQuote);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The trade log layout update is posted 100 ms later. The queue views are given their current
	 * measured sizes, which stay 0 until a layout pass has measured them.
	 */
	@Override
	public void onReady() {
		FrameLayout tradeLogView = this.views.tradeLogView;
		if (tradeLogView != null) {
			tradeLogView.postDelayed(new LayoutUpdater(this, 1), 100L);
		}
		RelativeLayout bidQueueView = this.views.bidQueueView;
		if (bidQueueView != null) {
			int width = bidQueueView.getMeasuredWidth();
			int height = this.views.bidQueueView.getMeasuredHeight();
			this.views.bidQueueView.setSize(width, height);
		}
		RelativeLayout offerQueueView = this.views.offerQueueView;
		if (offerQueueView != null) {
			int width = offerQueueView.getMeasuredWidth();
			int height = this.views.offerQueueView.getMeasuredHeight();
			this.views.offerQueueView.setSize(width, height);
		}
	}

	/**
	 * Re-reads every theme color into captions, separators, buttons, queues, the trade log and
	 * both charts.
	 */
	@Override
	public void onThemeChanged(ThemeColor theme) {
		super.onThemeChanged(theme);
		int defWhite = ResourceIds.FGCOLOR_TEXT_DEF_WHITE;
		setViewTextColorId(this.views.companyNameLabel, defWhite);
		setViewTextColorId(this.views.wntLinkCaption, defWhite);
		setBackgroundColorId(this.views.orderBidView, ResourceIds.BGCOLOR_ROW_BID_HEAD);
		setBackgroundColorId(this.views.orderOfferView, ResourceIds.BGCOLOR_ROW_ASK_HEAD);
		setViewTextColorId(this.views.bidCaption, ResourceIds.FGCOLOR_TEXT_BID);
		setViewTextColorId(this.views.offerCaption, ResourceIds.FGCOLOR_TEXT_ASK);
		int capColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
		setViewTextColor(this.views.foreignBuyCaption, capColor);
		setViewTextColor(this.views.foreignSellCaption, capColor);
		setViewTextColor(this.views.foreignBuyLeftBracket, capColor);
		setViewTextColor(this.views.foreignBuyRightBracket, capColor);
		setViewTextColor(this.views.foreignSellLeftBracket, capColor);
		setViewTextColor(this.views.foreignSellRightBracket, capColor);
		int valColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
		setViewTextColor(this.views.orderBidCaption, valColor);
		setViewTextColor(this.views.orderBidVolCaption, valColor);
		setViewTextColor(this.views.orderOfferCaption, valColor);
		setViewTextColor(this.views.orderOfferVolCaption, valColor);
		setViewTextColor(this.views.ceilingCountValue, valColor);
		setViewTextColor(this.views.floorCountValue, valColor);
		setViewTextColor(this.views.upCountValue, valColor);
		setViewTextColor(this.views.downCountValue, valColor);
		setViewTextColor(this.views.noChangeCountValue, valColor);
		setViewTextColor(this.views.foreignBuyVolValue, valColor);
		setViewTextColor(this.views.foreignBuyPriceValue, valColor);
		setViewTextColor(this.views.foreignSellVolValue, valColor);
		setViewTextColor(this.views.foreignSellPriceValue, valColor);
		int sepColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
		setViewTextColor(this.views.separator1, sepColor);
		setViewTextColor(this.views.separator2, sepColor);
		setViewTextColor(this.views.separator3, sepColor);
		setViewTextColor(this.views.separator4, sepColor);
		setViewTextColor(this.views.separator5, sepColor);
		setViewTextColor(this.views.separator6, sepColor);
		setViewTextColor(this.views.separator7, sepColor);
		setViewTextColor(this.views.separator8, sepColor);
		setViewTextColor(this.views.separator9, sepColor);
		setViewTextColor(this.views.separator10, sepColor);
		setViewTextColor(this.views.separator11, sepColor);
		setViewTextColor(this.views.tradeLogSeparator, sepColor);
		int tabColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_VIEW_TAB);
		View tabSeparator1 = this.views.tabSeparator1;
		if (tabSeparator1 != null) {
			tabSeparator1.setBackgroundColor(tabColor);
		}
		View tabSeparator2 = this.views.tabSeparator2;
		if (tabSeparator2 != null) {
			tabSeparator2.setBackgroundColor(tabColor);
		}
		int statusColor = ResourceIds.BGCOLOR_QUOTE_STATUS;
		setBackgroundColorId(this.views.wntLinkCaption, statusColor);
		setImageResourceId(this.views.stockSearchButton, ResourceIds.DRAW_BTN_SEARCH_TITLE);
		setBackgroundResource(this.views.bidOfferImage, ResourceIds.DRAW_BG_BIDASK);
		Button tradeLogButton = this.views.tradeLogButton;
		int tabDrawable = ResourceIds.DRAW_BTN_TAB;
		setBackgroundResource(tradeLogButton, tabDrawable);
		setBackgroundResource(this.views.mtcButton, tabDrawable);
		setBackgroundResource(this.views.mthButton, tabDrawable);
		setBackgroundResource(this.views.warrantButton, tabDrawable);
		setBackgroundResource(this.views.futuresButton, tabDrawable);
		setBackgroundResource(this.views.underlyingStockButton, ResourceIds.DRAW_BTN_UDRLY);
		CustLinearLayout bidBackground = this.views.bidBackground;
		if (bidBackground != null) {
			bidBackground.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
		}
		CustLinearLayout offerBackground = this.views.offerBackground;
		if (offerBackground != null) {
			offerBackground.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
		}
		PairDataView stockDataView = this.views.stockDataView;
		if (stockDataView != null) {
			stockDataView.onBind(theme);
		}
		PairDataView stockDataRightView = this.views.stockDataRightView;
		if (stockDataRightView != null) {
			stockDataRightView.onBind(theme);
		}
		UCOrderQueueView offerQueueView = this.views.offerQueueView;
		if (offerQueueView != null) {
			offerQueueView.applyStyle(theme);
		}
		UCOrderQueueView bidQueueView = this.views.bidQueueView;
		if (bidQueueView != null) {
			bidQueueView.applyStyle(theme);
		}
		TableBaseView tradeLogView = this.views.tradeLogView;
		if (tradeLogView != null) {
			tradeLogView.applyTheme(theme);
		}
		UCChartMTCView mtcChartView = this.views.mtcChartView;
		if (mtcChartView != null) {
			mtcChartView.priceColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_MTC_PRICE);
			this.views.mtcChartView.prevCloseColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_MTC_PCLOSE);
			this.views.mtcChartView.volumeColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_MTC_VOL);
			this.views.mtcChartView.labelColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_CHART_LABEL);
			this.views.mtcChartView.gridColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_GRID);
			this.views.mtcChartView.gridDotColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_GRID_DOT);
			this.views.mtcChartView.touchColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_TOUCH);
			this.views.mtcChartView.valueColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_CHART_VALUE);
			this.views.mtcChartView.upColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_MTC_UP);
			this.views.mtcChartView.downColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_MTC_DOWN);
			this.views.mtcChartView.noChangeColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_MTC_NOCHG);
			this.views.mtcChartView.refresh();
		}
		UCChartMthView mthChartView = this.views.mthChartView;
		if (mthChartView != null) {
			mthChartView.upColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_30D_UP);
			this.views.mthChartView.downColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_30D_DOWN);
			this.views.mthChartView.noChgColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_30D_NOCHG);
			this.views.mthChartView.labelColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_CHART_LABEL);
			this.views.mthChartView.gridColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_GRID);
			this.views.mthChartView.gridDotColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_GRID_DOT);
			this.views.mthChartView.touchColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_TOUCH);
			this.views.mthChartView.valColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_CHART_VALUE);
			this.views.mthChartView.panelColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_PANEL);
			this.views.mthChartView.refresh();
		}
		UCWntLinkView wntLinkView = this.views.wntLinkView;
		if (wntLinkView != null) {
			wntLinkView.refreshButtons();
		}
		// Redraws every field last, so the styles chosen inside updateField pick up the new theme.
		refreshAllFields();
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Routes change notifications. Each branch acts only when the source is the quote, watchlist
	 * or board currently held, so late notifications from a replaced object are dropped.
	 */
	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey key) {
		super.onDataChanged(source, key);
		if (source instanceof StockQuote) {
			StockQuote stockQuote = (StockQuote) source;
			if (stockQuote.equals(this.quote)) {
				updateField(key, stockQuote);
			}
		} else if (source instanceof Watchlist) {
			if (((Watchlist) source).equals(this.watchList)) {
				updateWatchState();
			}
		} else if (source instanceof Board) {
			// A board change with key ordinal 185 redraws the nominal, market flag, bid and ask
			// fields, whose text depends on the board status.
			if (((Board) source).equals(this.marketStatus) && key.ordinal() == 185) {
				updateField(AppDataKey.Nominal, this.quote);
				updateField(AppDataKey.MktFlag, this.quote);
				updateField(AppDataKey.BidPrice, this.quote);
				updateField(AppDataKey.AskPrice, this.quote);
			}
		} else if (source instanceof TradeSettings) {
			int ordinal = key.ordinal();
			// Trade settings keys with ordinals 141 and 142 only change the footer inset.
			if (ordinal == 141 || ordinal == 142) {
				refreshPanelInset();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshPanelInset();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Normalizes the text (upper-cased with Locale.US, trailing spaces trimmed) and requests it
	 * when it is valid and differs from pendingListName. For example, "abc " becomes "ABC".
	 * Validity also goes through isValidQuote on a fresh quote, so the index permission rule
	 * applies.
	 */
	public final void searchSymbol(String text) {
		String symbol = DataUtils.trimTrailing(text.toUpperCase(Locale.US), " ");
		boolean valid = AppUtils.isValidCode(symbol) && isValidQuote(new StockQuote(symbol));
		boolean same = AppUtils.isSameStock(symbol, this.pendingListName);
		if (valid) {
			if (!same) {
				this.defaultListName = symbol;
				requestSymbol(symbol, 2);
				return;
			}
		} else {
			DialogHelper.showInvalidSymbol(symbol);
		}
		// Reached for an invalid symbol, after the dialog, and for a repeat of pendingListName.
		// Both redraw the shown symbol.
		refreshSymbolField();
	}

	/**
	 * Maps board status to an order type code. No board gives "04", status ordinal 3 gives "01", 4
	 * gives "06", and every other status gives "04".
	 */
	public final String getOrderTypeCode() {
		Board board = this.marketStatus;
		String code = "04";
		if (board == null) {
			return "04";
		}
		int status = IntEnums.ordinal(board.status);
		if (status != 3) {
			if (status == 4) {
				code = "06";
			}
		} else {
			code = "01";
		}
		return code;
	}

	@Override
	public void onTextEntered(CustEditText editText, String text) {
	}

	/**
	 * Redraws every column with animation off so a bulk refresh does not flash, then turns it back
	 * on. Nested updateField calls made during the replay see the same flag.
	 */
	public final void refreshAllFields() {
		StockQuote stockQuote = this.quote;
		if (stockQuote == null) {
			stockQuote = new StockQuote("");
		}
		this.animateEnabled = false;
		for (AppDataKey key : (ArrayList<AppDataKey>) this.quoteColumns) {
			updateField(key, stockQuote);
		}
		this.animateEnabled = true;
	}

	public final void refreshPanelInset() {
		// The inset is the footer height for the current display mode when the footer is visible,
		// and 0 otherwise.
		int height = isFooterVisible() ? AppUtils.getFooterHeight(this.displayMode) : 0;
		AppUtils.runOnUiThread(new app.chart2.DispatchRunnable(this, height, 5), this.activity);
	}

	/**
	 * Redraws only the symbol box, from the shown quote or an empty placeholder.
	 */
	public final void refreshSymbolField() {
		StockQuote stockQuote = this.quote;
		StockQuote current = stockQuote == null ? new StockQuote(null) : stockQuote;
		updateField(AppDataKey.Symbol, current);
	}

	/**
	 * The IME action submits the box text as a search, then dismisses the keyboard.
	 */
	@Override
	public void onImeAction(CustEditText editText, int action) {
		if (editText == null) {
			return;
		}
		searchSymbol(editText.getText().toString());
		handleKeyboardDismiss(editText, false);
	}

	/**
	 * Resolves an unset mode 1 to 3 for compact screens or indices, and to 2 otherwise. It then
	 * posts which tab buttons to show. For example, a full-size stock gets mode 2 and only the
	 * first flag set. A compact index gets mode 3, with the second and third flags set and the
	 * first cleared.
	 */
	public final void updateLayoutMode() {
		if (this.layoutMode == 1) {
			this.layoutMode = this.compact || this.isIndex ? 3 : 2;
		}
		int mode = this.layoutMode;
		boolean showFirst = mode == 2 || this.compact && !this.isIndex;
		boolean showSecond = mode == 3 || this.compact;
		boolean showThird = mode == 4 || this.compact;
		AppUtils.runOnUiThread(
				new ButtonStateUpdater(this, showFirst, showSecond, showThird, mode == 5, mode == 6),
				this.activity);
	}

	public final void updateWatchState() {
		StockQuote stockQuote = this.quote;
		// The symbol is normalized the same way before the list lookup, so the in-list mark
		// follows the shown quote.
		String symbol = stockQuote != null ? AppUtils.normalizeSymbol(stockQuote.symbol, Exchange2.None, 4) : null;
		Watchlist list = this.watchList;
		boolean watched = list != null && list.containsSymbol(symbol, false);
		AppUtils.runOnUiThread(() -> {
			// The in-list mark stands in for the add button once the symbol is in the list.
			if (this.views.myQuoteImage != null) {
				// The in-list mark and the add button are shown in turn, never both at once.
				this.views.myQuoteImage.setVisibility(!watched ? View.INVISIBLE : View.VISIBLE);
			}
			if (this.views.addToMyQuoteButton != null) {
				this.views.addToMyQuoteButton.setVisibility(!watched ? View.VISIBLE : View.INVISIBLE);
			}
		}, this.activity);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemSelected(View view, AppDataKey key, int position, SortOrder order) {
	}

	@Override
	public void onItemAction(View view, int row, int column, AppDataKey key, int action) {
	}

	@Override
	public void onRowSelected(StockSearchFragment source) {
		postRefresh();
	}

	/**
	 * Text coming from the search rows goes through the same validation path as the symbol box.
	 */
	@Override
	public void onRowTextChanged(StockSearchFragment source, String text) {
		postRefresh();
		searchSymbol(DataUtils.trimTrailing(text.toUpperCase(Locale.US), " "));
	}

	/**
	 * Empty text is ignored. Otherwise the text is normalized for the local exchange and requested
	 * directly, without searchSymbol's validity check, and the reply is judged in onOrderResponse.
	 */
	@Override
	public void onTextChanged(String text) {
		if (android.support.v4.media.SharedHelpers.isEmpty(text)) {
			return;
		}
		String symbol = AppUtils.normalizeSymbol(text, Exchange2.Local, 2);
		if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
			this.defaultListName = symbol;
			requestSymbol(symbol, 2);
		}
	}

	@Override
	public void setLastUpdateDate(Date date) {
		super.setLastUpdateDate(date);
	}

	@Override
	public void onItemSwipe(View view, int row, int column) {
	}

	@Override
	public void onTextCleared(CustEditText editText) {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onHandleBack() {
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
