/*
 * One click listener class serves many screens. kind selects a branch, and target is cast to the
 * screen or row type that branch expects, so a handler built with a mismatched pair throws
 * ClassCastException on its first click. Most branches read state from the target and call back
 * into it. Kinds 17 and 21 instead forward a row button press to the row's adapter as a cell click
 * with a fixed action key. Any kind not listed falls through to the table screen's generic cell
 * click, and kind 5 does nothing.
 */
package app.table.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.account.Order;
import app.amend.MelbeLioFragment;
import app.caldalio.StockTableRow;
import cashtransfer.CashTransferConfirmFragment;
import cashtransfer.CashTransferFragment;
import app.changepassword.ForgotPasswordFragment;
import app.changepassword.OneTimePasswordFragment;
import app.config2.DialogHelper;
import app.config2.ServerUrls;
import app.dialog.Alignment;
import app.fields.AppUtils;
import app.fundamental.FundamentalFragment;
import app.velnotor.VelnoTorFragment;
import app.lang.Language;
import app.workspace.LoginFragment;
import app.albetia.hk.BrokerLoginFragment;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.news.NewsFragment;
import app.order.list.WatchlistFragment;
import app.order.ui.HistoricalOrderBookFragment;
import app.order.view2.OrderDetailsFragment;
import app.orderbook.DataBinder;
import app.orderbook.OrderBookFragment;
import app.orderbook.OrderBookHost;
import app.orderbook.OrderPanel;
import app.quote.detail.HKQuoteFragment;
import app.quote4.QuoteVNFragment;
import app.report.TransferDetail;
import app.rightsub.RightSubConfirmFragment;
import app.rightsub.RightSubTicketFragment;
import app.rightsub.SubTicketEventSink;
import app.settings.ThemeFragment;
import app.settings.TradeUserInfoFragment;
import app.table2.TableScreen;
import app.g2ff.TaskRunnable;
import app.ticket.OrderListener;
import app.ticket.TicketFragment;
import app.touch.WebPageView;
import app.trade.settings.AppSettings;
import app.view.StockChartFragment;
import app.workspace.ForgotVcTask;

public class TableClickHandler implements View.OnClickListener {

	/**
	 * Fixed at construction, so one instance always runs the same branch.
	 */
	public final int kind;
	public final Object target;

	public TableClickHandler(Object target, int flag) {
		kind = flag;
		this.target = target;
	}

	@Override
	public void onClick(View view) {
		switch (kind) {
		// Only an image button in a row whose order allows amend or cancel reports BtnAmend. The
		// row's recorded touch coordinates and Integer.MIN_VALUE are passed along with it.
		case 21:
			OrderPanel target21 = (OrderPanel) target;
			if (view instanceof ImageButton) {
				Order order = target21.orderData;
				if (order != null && order.allowAmendOrCancel) {
					TableListener listener21 = target21.listener;
					if (listener21 != null) {
						((BaseTableAdapter) listener21).dispatchCellClick(view, target21.touchX, target21.touchY,
								AppDataKey.BtnAmend, Integer.MIN_VALUE);
					}
				}
			}
			break;
		// Opens the order ticket for this row through the host when one is set.
		case 20:
			DataBinder target20 = (DataBinder) target;
			OrderBookHost host = target20.host;
			if (host != null) {
				((OrderBookFragment) host).showOrderTicket(target20, false, null);
			}
			((TextView) view).setTextColor(Color.parseColor("#FF555555"));
			break;
		case 19:
			HistoricalOrderBookFragment target19 = (HistoricalOrderBookFragment) target;
			// Opens the date popup for the start of the date range, using the fragment's from-date
			// picker and current from-date.
			target19.showDatePopup(view, target19.fromDatePicker, target19.dateFrom);
			break;
		case 24:
			TicketFragment.onBidAskClick((TicketFragment) target, view);
			break;
		// Sell is reported only when the clicked view is a Button and the row has a quote.
		case 17:
			StockTableRow target17 = (StockTableRow) target;
			if (view instanceof Button && target17.quote != null) {
				TableListener listener17 = target17.listener;
				if (listener17 != null) {
					((BaseTableAdapter) listener17).dispatchCellClick(view, target17.touchX, target17.touchY,
							AppDataKey.BtnSell, Integer.MIN_VALUE);
				}
			}
			break;
		case 16:
			MelbeLioFragment.applyBestPrice((MelbeLioFragment) target, view);
			break;
		case 15:
			OneTimePasswordFragment target15 = (OneTimePasswordFragment) target;
			if (target15.views.logoView != null) {
				// The new state inverts the logo view's activation, not the clicked view's. It is
				// stored as authorized before the skip view is updated.
				final boolean activated = !target15.views.logoView.isActivated();
				target15.authorized = activated;
				target15.setSkipVisibility((ImageView) view, activated);
			}
			break;
		case 14:
			TradeUserInfoFragment targetTradeUserInfoFragment = (TradeUserInfoFragment) target;
			if (view != null) {
				// The new value inverts the clicked view's activation and is saved on the
				// session's rememberLoginId before the toggle image is redrawn.
				boolean visible = !view.isActivated();
				targetTradeUserInfoFragment.userSession.rememberLoginId = visible;
				targetTradeUserInfoFragment.updateToggle((ImageView) view, visible);
			}
			break;
		case 13:
			final ThemeFragment targetThemeFragment = (ThemeFragment) target;
			ThemeColor mode = ThemeColor.None;

			// Views are matched by id against the two labels. Any other view leaves mode as None,
			// and nothing changes.
			if (view.getId() == targetThemeFragment.blackLabel.getId()) {
				mode = ThemeColor.Black;
			} else if (view.getId() == targetThemeFragment.whiteLabel.getId()) {
				mode = ThemeColor.White;
			}

			if (mode != ThemeColor.None) {
				AppUtils.setTheme(mode, false);
				// The theme is applied first, and the fragment's views are then bound again on the
				// UI thread.
				AppUtils.runOnUiThread(targetThemeFragment::onBindViews, targetThemeFragment.activity);
			}
			break;
		case 12:
			if (view instanceof TextView) {
				// The language comes from the view's tag. A view that is not a TextView, or a null
				// tag, is ignored.
				Language language = (Language) ((TextView) view).getTag();
				if (language != null) {
					AppUtils.setLanguage(language, true);
				}
			}
			break;
		case 11:
			LoginFragment targetLoginFragment = (LoginFragment) target;
			if (view != null) {
				RootActivity activity = targetLoginFragment.rootActivity;
				if (activity != null) {
					// Settings open only when the fragment still has its root activity.
					activity.openSetting(view);
				}
			}
			break;
		case 10:
			BrokerLoginFragment targetLoginFragment10 = (BrokerLoginFragment) target;
			AppUtils.runOnUiThread(() -> {
				// The clear button empties both credential fields.
				if (targetLoginFragment10.views.editLoginId != null) ((EditText) targetLoginFragment10.views.editLoginId).setText("");
				if (targetLoginFragment10.views.editPassword != null) ((EditText) targetLoginFragment10.views.editPassword).setText("");
			}, targetLoginFragment10.activity);
			break;
		case 9:
			LoginFragment targetLoginFragment9 = (LoginFragment) target;
			int infoWidth;
			int infoHeight;
			// The forgot-password panel is created on the first click and then kept on the
			// fragment. Every click clears its login id and ssid before a TaskRunnable of kind 7
			// is queued for it.
			if (targetLoginFragment9.infoDialog == null) {
				targetLoginFragment9.infoDialog = (ForgotPasswordFragment) targetLoginFragment9.app.panelFactory
						.createPanel(ScreenType.ForgotPassword, OrderKind.None, true);
			}
			ForgotPasswordFragment infoDialog = targetLoginFragment9.infoDialog;
			if (infoDialog != null) {
				infoDialog.loginId = "";
				infoDialog.ssid = "";
				AppUtils.runOnUiThread(new TaskRunnable(
						infoDialog, 7),
						infoDialog.activity);
			}
			AppSettings settings = targetLoginFragment9.settings;
			// Device type 3 sizes the dialog from the screen, truncating: a 1000x700 screen gives
			// 800x420. Other device types get a fixed 600x380.
			if (settings.deviceType == 3) {
				infoWidth = (int) ((double) settings.screenWidth * 0.8);
				infoHeight = (int) ((double) settings.screenHeight * 0.6);
			} else {
				infoWidth = 600;
				infoHeight = 380;
			}
			AppUtils.runOnUiThread(new ForgotVcTask(targetLoginFragment9,
					infoWidth, infoHeight), targetLoginFragment9.activity);
			break;
		case 8:
			WatchlistFragment targetWatchlistFragment = (WatchlistFragment) target;
			// Syncs the watchlist, clears the selected codes and switches to mode 2. Without a
			// watchlist, nothing happens.
			if (targetWatchlistFragment.watchlist != null) {
				targetWatchlistFragment.watchlist.syncLists(true);
				targetWatchlistFragment.selectedCodes.clear();
				targetWatchlistFragment.setMode(2);
			}
			break;
		case 7:
			QuoteVNFragment target7 = (QuoteVNFragment) target;
			// The mode is stored before updateLayoutMode, which applies it.
			target7.layoutMode = 5;
			target7.updateLayoutMode();
			break;
		case 6:
			HKQuoteFragment targetHKQuoteFragment = (HKQuoteFragment) target;
			if (targetHKQuoteFragment.symbolList4 != null) {
				StockQuote stockQuote = targetHKQuoteFragment.quote;
				if (stockQuote != null) {
					// The quote's code is normalized first. The checks then run in order: already
					// listed, invalid code, list full. Only when all three pass is the symbol
					// added, the list requested again and a saved message shown.
					String symbol = AppUtils.normalizeSymbol(stockQuote.code, Exchange2.None, 2);
					if (targetHKQuoteFragment.symbolList4.containsSymbol(symbol, false)) {
						DialogHelper.showQuoteExists(symbol);
					} else if (!AppUtils.isValidCode(symbol)) {
						DialogHelper.showInvalidSymbol(symbol);
					} else if (targetHKQuoteFragment.symbolList4.isFull()) {
						DialogHelper.showQuoteFull();
					} else {
						targetHKQuoteFragment.symbolList4.addSymbol(symbol, false, false);
						targetHKQuoteFragment.requestStockList(targetHKQuoteFragment.symbolList4, false);
						DialogHelper.showQuoteSaved(symbol);
					}
				}
			}
			break;
		case 5:
			// The quote list takes no action on this click.
			break;
		case 4:
			NewsFragment targetNewsFragment = (NewsFragment) target;
			// Clears the symbol filter before refreshing, so the panel reloads without a symbol.
			targetNewsFragment.applySymbol("", true);
			targetNewsFragment.refreshPanel();
			break;
		case 3:
			VelnoTorFragment targetVelnoTorFragment = (VelnoTorFragment) target;
			// refreshListData rebuilds both columns of the drop-down list (indexes and their
			// sub-lists) before the current index is selected in it.
			((VelnoTorFragment) target).refreshListData();
			((VelnoTorFragment) target).viewHolder.dropDownList
					.setSelectedItem(((VelnoTorFragment) target).selectedStock);
			((VelnoTorFragment) target).viewHolder.dropDownDialog
					.show();
			break;
		case 2:
			FundamentalFragment targetFundamentalFragment = (FundamentalFragment) target;
			String url = "";
			ServerUrls serverUrls = targetFundamentalFragment.serverUrls;
			Language currentLanguage = targetFundamentalFragment.appSettings.language;
			// The URL comes from the feed cache in the current language, with English as the
			// fallback. With no cached strings, or no activity, nothing opens.
			if (serverUrls.feedCache.hasStrings()) {
				url = serverUrls.feedCache.getStringOrFallback(currentLanguage, Language.English);
			}
			if (!android.support.v4.media.SharedHelpers.isEmpty(url) && targetFundamentalFragment.activity != null) {
				// A new web view is built on each click and kept as loadingDialog, then shown in
				// an 840x560 popover aligned Down against the clicked view.
				targetFundamentalFragment.loadingDialog = new WebPageView(targetFundamentalFragment.activity);
				targetFundamentalFragment.loadingDialog.loadUrl(url);
				targetFundamentalFragment.openPopoverWithViews(targetFundamentalFragment.loadingDialog, view, 840, 560,
						Alignment.Down, true);
			}
			break;
		case 1:
			StockChartFragment.onDayRangeClicked((StockChartFragment) target, view);
			break;
		case 23:
			RightSubConfirmFragment targetRightSubConfirmFragment = (RightSubConfirmFragment) target;
			// Input is reset first. The ticket fragment continues only if this confirm fragment is
			// still its helper.
			targetRightSubConfirmFragment.resetInput();
			SubTicketEventSink eventSink = targetRightSubConfirmFragment.listener5;
			if (eventSink != null) {
				RightSubTicketFragment ticketFragment = (RightSubTicketFragment) eventSink;
				if (targetRightSubConfirmFragment == ticketFragment.helper) {
					// The overlay is shown before subscribing and hidden again when subscribeQuote
					// returns false.
					ticketFragment.setOverlayState(true);
					if (!ticketFragment.subscribeQuote()) {
						ticketFragment.setOverlayState(false);
					}
				}
			}
			break;
		case 18:
			CashTransferConfirmFragment targetCashTransferConfirmFragment = (CashTransferConfirmFragment) target;
			// Nothing happens unless there is transfer info, a presenter and a non-empty account
			// number on the record.
			if (targetCashTransferConfirmFragment.transferInfo != null) {
				// The password box loses its error mark before the one-time password is asked
				// for again.
				targetCashTransferConfirmFragment.highlightField(targetCashTransferConfirmFragment.views.secKeyEdit,
						false);
				OrderListener presenter = targetCashTransferConfirmFragment.presenter;
				if (presenter != null) {
					TransferDetail record = targetCashTransferConfirmFragment.transferInfo;
					CashTransferFragment transferFragment = (CashTransferFragment) presenter;
					if (record != null && !android.support.v4.media.SharedHelpers.isEmpty(record.accountNo)) {
						transferFragment.setOverlayState(true);
						// sendTransfer picks the message by the fragment's transfer mode; a failed
						// send hides the loading indicator again.
						if (!transferFragment.sendTransfer()) {
							transferFragment.setOverlayState(false);
						}
					}
				}
			}
			break;
		case 22:
			OrderDetailsFragment targetOrderDetailsFragment = (OrderDetailsFragment) target;
			targetOrderDetailsFragment.loadTableData();
			break;
		case 0:
			TableBaseView target0 = (TableBaseView) target;
			// Passes true to restoreScroll on the table view.
			target0.restoreScroll(true);
			break;
		default:
			// Reports the screen's stored row and column, not values read from the clicked view.
			TableScreen target1 = (TableScreen) target;
			target1.onCellClick(view, target1.row, target1.column);
			break;
		}
	}
}
