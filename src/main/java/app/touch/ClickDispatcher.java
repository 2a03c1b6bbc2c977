/*
 * Routes clicks from many screens through one listener type. Each instance pairs a target with an
 * integer kind, and onClick switches on kind, casts target to the type that case expects, then
 * updates its fields, opens a popup or forwards the click to a callback. Most cases stop quietly
 * when a needed field or callback is null. Kinds 5 and 2 work as a pair: kind 5 opens a
 * NumPadView2 for a chart setting, and that pad's own dispatcher of kind 2 applies or discards the
 * typed value. Any kind not matched falls to the tab-switch default.
 */
package app.touch;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.uicomponent.PricePadView;
import com.taltelin.mobilecore.uicomponent.StockPadView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.account.Order;
import app.amend.MelbeLioFragment;
import app.caldalio.AnimEndListener;
import app.caldalio.CaldaLioFragment;
import app.caldalio.SizeAnimListener;
import app.caldalio.StockTableRow;
import app.brokers.BrokerRowHolder;
import cashtransfer.CashTransferFragment2;
import app.changepassword.ChangePasswordFragment;
import app.changepassword.OnCredentialsListener;
import app.changepassword.OneTimePasswordFragment;
import app.config2.DialogHelper;
import app.dialog.Alignment;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.fundamental.FundamentalFragment;
import app.ids.QuoteViewRefs;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import model.TypedCode;
import app.model2.StockQuote;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.order.list.WatchlistFragment;
import app.order.ui.HistoricalOrderBookFragment;
import app.order.view2.OrderDetailsFragment;
import app.orderbook.DataBinder;
import app.ui.NumPadListener;
import app.table.ui.TableListener;
import app.orderbook.OrderBookFragment;
import app.orderbook.OrderBookHost;
import app.orderqueue.rows.ChartSettingListener;
import app.orderqueue.rows.ChartSettingView;
import app.orderqueue.rows.OrderBookListener;
import app.orderqueue.rows.OrderBookSettingView;
import app.quote.detail.HKQuoteFragment;
import app.quote.list.FuturesOptionsFragment;
import app.quote.list.SymbolSidePanel;
import app.search.RowOwner;
import app.search.StockRowHolder;
import app.search.StockSearchFragment;
import app.settings.ClearCacheFragment;
import app.settings.ConfirmLogoutListener;
import app.settings.PinPeriodSettingFragment;
import app.settings2.HeaderViews;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableCallback;
import app.table.ui.TableListener;
import app.table.ui.TableHost;
import app.tlog.TLogFragment;
import app.trade.settings.TradeSettings;
import app.albetia.hk.LoginFragment;
import app.albetia.hk.AlbeTiaHkFragment;
import app.ui3.DropDownDialog;
import app.util.DataUtils;
import app.view.StockChartFragment;
import app.workspace.ActionListener;
import app.workspace.BottomAreaFragment;
import app.workspace.BottomAreaListener;
import app.workspace.ProfileAction;
import app.workspace.WorkspaceFragment;
import cashtransfer.CashTransferFragment;
import cashtransfer.CashTransferFragment2;

/**
 * Shared click listener; {@code kind} selects how the click on {@code target} is handled.
 */
public class ClickDispatcher implements View.OnClickListener {
	/**
	 * Fixed at construction; 0 to 28 select a case, and any other value reaches the default
	 * branch.
	 */
	public final int kind;
	/**
	 * Must be of the type the chosen kind casts it to, or the first click throws
	 * ClassCastException.
	 */
	public final Object target;

	public ClickDispatcher(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(View views) {
		switch (kind) {
			case 0: {
				PricePadView.onDigitClick((PricePadView) this.target, views);
				break;
			}
			case 1: {
				// Forwards the clicked view and the pad's stock code as a string; with no listener
				// the click is dropped.
				StockPadView stockPad = (StockPadView) target;
				StockPadListener listener = stockPad.listener;
				if (listener != null) {
					listener.onItemClicked(views, stockPad.stockCode
							.toString());
				}
				break;
			}
			case 2: {
				// Confirm and cancel on the pad share this listener, so the clicked view's id
				// decides the action; any other id does nothing.
				int ids = views.getId();
				if (ids == ViewIds.btn_Confirm) {
					NumPadView2 view = (NumPadView2) target;
					NumPadListener listener = view.listener;
					if (listener != null) {
						String tag = view.tag;
						String value = view.value;
						// The listener is cast to StockChartFragment; kind 5 makes the chart
						// fragment the pad's listener when it creates the pad.
						StockChartFragment chartFragment = (StockChartFragment) listener;
						if (tag != null && tag.length() != 0) {
							// the moving averages are pushed to the chart unless another setting was edited
							boolean updateAverages = true;
							boolean isModify = false;
							if (tag.equals("ma1")) {
								int interval = DataUtils.parseInt(value);
								// Periods above 999 are rejected by keeping the stored one, so
								// entering 1200 for ma1 leaves barMarginRight as it was; the chart
								// is still refreshed.
								if (interval > 999) {
									interval = chartFragment.barMarginRight;
								}

								chartFragment.barMarginRight = interval;
								isModify = true;
							} else if (tag.equals("ma2")) {
								int interval = DataUtils.parseInt(value);
								if (interval > 999) {
									interval = chartFragment.barMarginTop;
								}

								chartFragment.barMarginTop = interval;
								isModify = true;
							} else if (tag.equals("ma3")) {
								int interval = DataUtils.parseInt(value);
								if (interval > 999) {
									interval = chartFragment.barMarginBottom;
								}

								chartFragment.barMarginBottom = interval;
								isModify = true;
							} else if (tag.equals("rsi")) {
								int rsiPeriod = DataUtils.parseInt(value);
								// RSI allows at most 100, goes straight to the chart controller
								// and skips the moving-average update.
								if (rsiPeriod > 100) {
									rsiPeriod = chartFragment.barMarginLeft;
								}

								chartFragment.barMarginLeft = rsiPeriod;
								chartFragment.chartController.setRSI(rsiPeriod);
								isModify = true;
								updateAverages = false;
							} else {
								// An unrecognised tag changes nothing, but the popover below is
								// still dismissed.
								updateAverages = false;
							}

							if (updateAverages) {
								// All three moving-average fields are sent together, so editing
								// one re-sends the other two unchanged.
								chartFragment.chartController.setMaPeriods(chartFragment.barMarginRight, chartFragment.barMarginTop, chartFragment.barMarginBottom);
							}

							if (isModify) {
								chartFragment.refreshChart();
							}
							// Only reached with a non-empty tag; a null or empty tag leaves the
							// popover open and ignores the confirm.
							chartFragment.popover.dismiss();
						}
					}
				} else if (ids == ViewIds.btn_Cancel) {
					// Cancel only dismisses the popover; the typed value stays in the pad until
					// kind 5 resets it on the next open.
					NumPadView2 numPadView = (NumPadView2) target;
					NumPadListener listener = numPadView.listener;
					if (listener != null) {
						((StockChartFragment) listener).popover.dismiss();
					}
				}
				break;
			}
			case 3: {
				// Walks row owner, table host and table callback, casting to BaseTableAdapter and
				// TableBaseView; any null link drops the swipe silently.
				StockRowHolder rowHolder = (StockRowHolder) target;
				RowOwner owner = rowHolder.owner;
				if (owner != null) {
					TableHost tableView = ((BaseTableAdapter) owner).tableView;
					if (tableView != null) {
						TableCallback listener = ((TableBaseView) tableView).callback;
						if (listener != null) {
							listener.onItemSwipe(views, rowHolder.position, rowHolder.subPosition);
						}
					}
				}
				break;
			}
			case 4: {
				StockSearchFragment searchFragment = (StockSearchFragment) target;
				// Filter mode 2 is set first so both the adapter refresh and the committed query
				// use it.
				searchFragment.filterMode = 2;
				searchFragment.updateAdapterState();
				searchFragment.commitQuery();
				break;
			}
			case 5: {
				ChartSettingView chartSettingView = (ChartSettingView) target;
				ChartSettingListener listener = chartSettingView.listener;
				if (listener != null) {
					StockChartFragment chartFragment = (StockChartFragment) listener;
					// The pad is created once per chart fragment and reused, with the fragment as
					// its listener, which kind 2 relies on.
					NumPadView2 numPad = chartFragment.numpadHelper;
					if (numPad == null) {
						numPad = new NumPadView2(chartFragment.activity, null);
						chartFragment.numpadHelper = numPad;
						numPad.listener = chartFragment;
					}

					String tag = (String) views.getTag();
					// Each open clears the value (the int overload turns 0 into an empty string),
					// sets mode 1 so the zero key shows instead of the point, and stores the
					// clicked view's tag, later matched in kind 2 against ma1, ma2, ma3 and rsi.
					chartFragment.numpadHelper.setValue(0);
					chartFragment.numpadHelper.mode = 1;
					chartFragment.numpadHelper.tag = tag;
					chartFragment.numpadHelper.refreshView();
					chartFragment.openPopoverWithViews(chartFragment.numpadHelper, views, 360, 350, Alignment.Right, true);
				}
				break;
			}
			case 6: {
				OrderBookSettingView orderBookSettingView = (OrderBookSettingView) target;
				OrderBookListener orderBookListener = orderBookSettingView.listener;
				if (orderBookListener != null) {
					HistoricalOrderBookFragment sCode = (HistoricalOrderBookFragment) orderBookListener;
					sCode.showStatusPopup(views);
				}
				break;
			}
			case 7: {
				BottomAreaFragment.toggleDrawer((BottomAreaFragment) target);
				break;
			}
			case 8: {
				SelectView selectView = (SelectView) target;
				selectView.applySelection(views);
				break;
			}
			case 9: {
				FundamentalFragment fundamentalFragment = (FundamentalFragment) target;
				String sCode = null;
				// Only Button clicks count; with no current stock, sCode stays null and is passed
				// to isFundCode as null.
				if (views instanceof Button) {
					StockQuote stockQuote = fundamentalFragment.currentStock;
					if (stockQuote != null) {
						sCode = stockQuote.udrlySymbol;
					}

					// A symbol that passes becomes the default list name and is requested with
					// mode 2.
					if (AppUtils.isFundCode(sCode)) {
						fundamentalFragment.defaultListName = sCode;
						fundamentalFragment.requestSymbol(sCode, 2);
					}
				}
				break;
			}
			case 10: {
				FuturesOptionsFragment futuresOptionsFragment = (FuturesOptionsFragment) target;
				// The dropdown opens only when both the dialog and the side panel exist, and the
				// side panel is preselected with the current contract before it shows.
				if ((DropDownDialog) futuresOptionsFragment.widgets.dataThree != null) {
					SymbolSidePanel symbolSidePanel = (SymbolSidePanel) futuresOptionsFragment.widgets.dataTwo;
					if (symbolSidePanel != null) {
						symbolSidePanel.setSelectedItem(futuresOptionsFragment.selectedContract);
						((DropDownDialog) futuresOptionsFragment.widgets.dataThree).show();
					}
				}
				break;
			}
			case 11: {
				HKQuoteFragment.onBrokerModeClick((HKQuoteFragment) target, views);
				break;
			}
			case 12: {
				TLogFragment fragment = (TLogFragment) target;
				if (fragment.views.selectDayContainer == null || fragment.dialog == null) {
					break;
				}

				// Height is 35 per day label, at least 120, plus 10: five labels give max(120,
				// 175) + 10 = 185, two give 130; width stays 150.
				int victualWidth = 150;
				int itemWidth = 35;
				int victualHeight = 120;
				int separatorHeight = 10;

				int contentHeight = fragment.dayLabels.size() * itemWidth;
				contentHeight = Math.max(victualHeight, contentHeight);
				int dialogHeight = contentHeight + separatorHeight;

				fragment.ratioView.setItems(fragment.dayLabels);
				fragment.ratioView.setSelectedItem(fragment.selectedDay);
				fragment.dialog.setSize(victualWidth, dialogHeight);
				fragment.dialog.show();

				break;
			}
			case 13: {
				WatchlistFragment watchlistFragment = (WatchlistFragment) target;
				if (watchlistFragment.profileView == null || watchlistFragment.profilePopup == null) {
					break;
				}

				int victualWidth;
				// Width is 240 on device type 3 and 280 otherwise; height follows the day-picker
				// rule with a 180 floor, so six profiles give 210 + 10 = 220.
				if (watchlistFragment.appSettings.deviceType != 3) {
					victualWidth = 280;
				} else {
					victualWidth = 240;
				}

				int itemWidth = 35;
				int victualHeight = 180;
				int separatorHeight = 10;
				int contentHeight = watchlistFragment.profiles.size() * itemWidth;
				contentHeight = Math.max(victualHeight, contentHeight);
				int dialogHeight = contentHeight + separatorHeight;

				watchlistFragment.profileView.setItems(watchlistFragment.profiles);
				Watchlist watchlist = watchlistFragment.watchlist;
				// A null key is passed when no watchlist is loaded.
				TypedCode code = watchlist != null ? watchlist.key : null;
				watchlistFragment.profileView.setSelectedItem(code);
				watchlistFragment.profilePopup.setSize(victualWidth, dialogHeight);
				watchlistFragment.profilePopup.show();

				break;
			}
			case 14: {
				BrokerRowHolder sCode = (BrokerRowHolder) target;
				BrokerRowHolder.handleRowClick(sCode, views, 0);
				break;
			}
			case 15: {
				LoginFragment loginFragment = (LoginFragment) this.target;
				// A null view or a missing root activity skips opening the settings.
				if (views != null) {
					RootActivity activity = loginFragment.rootActivity;
					if (activity != null) {
						activity.openSetting(views);
					}
				}
				break;
			}
			case 16: {
				AlbeTiaHkFragment fragment = (AlbeTiaHkFragment) this.target;
				fragment.showMessageDialog(fragment.themeData.getPopupContent(), views, Alignment.Left);
				break;
			}
			case 17: {
				HeaderViews headerViews = ((ClearCacheFragment) this.target).viewHolder;
				// Only clicks on the header title or icon ask for confirmation, through a listener
				// built from this dispatcher.
				if (views == headerViews.titleView || views == headerViews.iconView) {
					ConfirmLogoutListener listener = new ConfirmLogoutListener(this);
					String title = AppUtils.getStringRes(StringResIds.LBL_CLEAR_CACHE);
					String message = AppUtils.getStringRes(StringResIds.LBL_BROKER_LIST);
					DialogHelper.showConfirm(title, message, listener);
				}
				break;
			}
			case 18: {
				PinPeriodSettingFragment fragment = (PinPeriodSettingFragment) this.target;
				if (views instanceof TextView) {
					// Each period option carries its seconds as a Long tag; lastSyncTime is stored
					// and TradePINPeriod dispatched only when it changes, while the list is
					// rebuilt and the listener told TradeInfo on every click.
					long seconds = (long) ((TextView) views).getTag();
					TradeSettings settings = fragment.userSession;
					if (settings.lastSyncTime != seconds) {
						settings.lastSyncTime = seconds;
						settings.dispatch(AppDataKey.TradePINPeriod);
					}

					fragment.rebuildPeriods();

					Object selectedView = fragment.viewHolder.periodContainer;
					ActionListener listener = fragment.listener;
					if (listener != null) {
						listener.onActionSelected(fragment, ProfileAction.TradeInfo);
					}
				}
				break;
			}
			case 19: {
				((ChangePasswordFragment) this.target).onSubmitClicked(views);
				break;
			}
			case 20: {
				OneTimePasswordFragment fragment = (OneTimePasswordFragment) this.target;
				// Clears the OTP and shows the overlay before reporting an empty string with FALSE
				// to the callback, if one is set.
				fragment.clearOtp();
				fragment.setOverlayState(true);
				OnCredentialsListener otpWatcher = fragment.callback2;
				if (otpWatcher != null) {
					otpWatcher.onCredentials(fragment, "", Boolean.FALSE);
				}
				break;
			}
			case 21: {
				MelbeLioFragment fragment = (MelbeLioFragment) this.target;
				if (fragment.symbolList2 != null) {
					StockQuote stockQuote = fragment.stockInfo;
					if (stockQuote != null) {
						// The code is normalized with no exchange and mode 2, then checked in
						// order: already listed, not selectable, list full; only if all pass is it
						// added and the list re-requested, with a saved notice only in the HK
						// market.
						String normalizeSymbol = AppUtils.normalizeSymbol(stockQuote.code, Exchange2.None, 2);
						if (fragment.symbolList2.containsSymbol(normalizeSymbol, false)) {
							DialogHelper.showQuoteExists(normalizeSymbol);
						} else if (!AppUtils.isSelectableSymbol(normalizeSymbol)) {
							DialogHelper.showInvalidSymbol(normalizeSymbol);
						} else {
							String msg = normalizeSymbol;
							if (fragment.symbolList2.isFull()) {
								DialogHelper.showQuoteFull();
							} else {
								fragment.symbolList2.addSymbol(msg, false, false);
								fragment.requestStockList(fragment.symbolList2, false);
								if (WorkspaceFragment.isHkMarket) {
									DialogHelper.showQuoteSaved(normalizeSymbol);
								}
							}
						}
					}
				}
				break;
			}
			case 22: {
				StockTableRow row = (StockTableRow) target;
				// Only the image button of a row that has a quote dispatches, passing the row's
				// stored touch point, the BtnDetail key and Integer.MIN_VALUE to the adapter.
				if (views instanceof ImageButton && row.quote != null) {
					TableListener callback = row.listener;
					if (callback != null) {
						((BaseTableAdapter) callback).dispatchCellClick(views,
								row.touchX, row.touchY, AppDataKey.BtnDetail, Integer.MIN_VALUE);
					}
				}
				break;
			}
			case 23: {
				CaldaLioFragment fragment = (CaldaLioFragment) this.target;
				if (fragment.viewHolder.drawerButton != null) {
					// the tag holds the current expanded state
					boolean expand = !(Boolean) views.getTag();

					// Panel width is 300 dp, or 240 dp in compact mode, in pixels; expanding
					// animates from 0 to that width and collapsing goes back to 0, over 100 ms.
					int sidePanelWidth = AppUtils.dpToPx(!fragment.compactMode ? 300 : 240);

					int startValue = expand ? 0 : sidePanelWidth;
					int endValue = !expand ? 0 : sidePanelWidth;

					final int nextImageResId = expand ? ResourceIds.DRAW_BTN_EXPAND_DOWN : ResourceIds.DRAW_BTN_EXPAND_UP;

					ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
					animator.addUpdateListener(new SizeAnimListener(fragment, 0));
					animator.addListener(new AnimEndListener(fragment, nextImageResId, 0));

					animator.setDuration(100);
					animator.start();

					// The new state goes on the drawer button's tag as soon as the animation
					// starts, not when it ends.
					fragment.viewHolder.drawerButton.setTag(expand);
				}
				break;
			}
			case 24: {
				CashTransferFragment2 fragment = (CashTransferFragment2) target;
				if (fragment.contentView == null || fragment.dialog == null) {
					break;
				}

				// The account picker opens only with two or more accounts.
				if (fragment.accountList.size() <= 1) {
					break;
				}

				int victualWidth = 105;
				int itemHeight = 40;
				int extraHeight = 5, separatorHeight = 8;
				// 40 per account plus 5 plus 8, so three accounts give 133; dialog and panel both
				// get 105 by that height.
				int defaultHeight = itemHeight * fragment.accountList.size() + extraHeight + separatorHeight;

				fragment.dialog.setSize(victualWidth, defaultHeight);
				fragment.contentView.setPanelSize(victualWidth, defaultHeight);
				fragment.contentView.setItems(fragment.accountList);
				fragment.contentView.setSelectedItem(fragment.selectedAccount);
				fragment.dialog.show();

				break;
			}
			case 25: {
				CashTransferFragment fragment = (CashTransferFragment) this.target;
				if (fragment.viewHolder.drawerButton == null) {
					break;
				}

				CashTransferFragment2 fragment2 = fragment.accountFragment;
				if (fragment2 != null) {
					// Field errors on the account form are cleared before the panel moves.
					fragment2.clearFieldErrors();
				}

				// the tag holds the current expanded state
				boolean expand = !(Boolean) views.getTag();

				// Same toggle as kind 23, but with a fixed 530 dp width, left and right icons and
				// listener mode 1.
				int sidePanelWidth = AppUtils.dpToPx(530);

				int startValue = expand ? 0 : sidePanelWidth;
				int endValue = !expand ? 0 : sidePanelWidth;

				final int nextImageResId = expand ? ResourceIds.DRAW_BTN_EXPAND_RIGHT : ResourceIds.DRAW_BTN_EXPAND_LEFT;

				ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
				animator.addUpdateListener(new SizeAnimListener(fragment, 1));
				animator.addListener(new AnimEndListener(fragment, nextImageResId, 1));

				animator.setDuration(100);
				animator.start();

				fragment.viewHolder.drawerButton.setTag(expand);
				break;
			}
			case 26: {
				HistoricalOrderBookFragment fragment = (HistoricalOrderBookFragment) target;
				fragment.showBuySellPopup(views);
				break;
			}
			case 27: {
				DataBinder old = (DataBinder) this.target;
				// Loading is turned on first; if isBlocked and the selection is empty, it is
				// switched straight back off and no ticket opens.
				old.setLoading(true);
				boolean skipTicket = false;
				if (old.isBlocked() && android.support.v4.media.SharedHelpers.isEmpty(old.selection)) {
					skipTicket = true;
				}

				if (skipTicket) {
					old.setLoading(false);
				} else {
					// Otherwise the selection becomes the trade PIN and the order ticket opens for
					// the stored order; the text colour below is set in both branches.
					old.tradeSettings.tradePin = old.selection;
					OrderBookHost host = old.host;
					if (host != null) {
						Order order = old.order;
						((OrderBookFragment) host).showOrderTicket(old, true, order);
					}
				}

				((TextView) views).setTextColor(Color.parseColor("#FF555555"));
				break;
			}
			case 28: {
				OrderBookFragment fragment = (OrderBookFragment) target;
				// View mode 1 is set on every click; the cancel dialog opens only when at least
				// one order is selected, 650 by 1050, or 650 by 500 on device type 3.
				fragment.setViewMode(1);
				if (fragment.selectedOrderIds.size() > 0) {
					fragment.multiCancelDialog.setPayload(fragment.selectedOrderIds);

					int dialogWidth;

					int dialogHeight = 1050;
					if (fragment.appSettings.deviceType == 3) {
						dialogHeight = 500;
					}
					dialogWidth = 650;

					fragment.openPopoverFragment2(fragment.multiCancelDialog, null, dialogWidth, dialogHeight, Alignment.None, true);
				}
				break;
			}
			default: {
				// Every kind outside 0 to 28 lands here and needs an OrderDetailsFragment target.
				OrderDetailsFragment.onTabSwitched((OrderDetailsFragment) target, views);
			}
		}
	}
}
