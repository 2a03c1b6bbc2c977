/*
 * A Runnable that stores a target, an argument and an integer kind, and performs one small task
 * chosen by kind when run. The tasks are: stopping an activity through reflection, removing an
 * entry from two collections, setting or showing text on views, unsubscribing quote streams,
 * replacing adapter contents and notifying, applying a theme, refreshing and selecting news, and
 * focusing an edit field. The target and the argument are cast to the types each kind expects. A
 * target of another type throws ClassCastException when run.
 */
package app.ui4;

import app.layout.QuoteHost;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.d2_2;
import androidx.fragment.app.g2_2;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

import app.ui3.ListItemCheckTask;
import app.ui3.SectionedListAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import app.workspace.WorkspaceFragment;
import app.workspace.BaseScreenFragment;

import app.message.Message;

import app.orderbook.OrderMiniFragment;

import app.model4.Exchange2;

import app.ticket.OrderTicketFragment;

import app.trade.NetworkManager;

import app.quote.session.StreamClient;

import app.equity2.QuoteListAdapter;

import app.futures.hkex.FuturesHkexFragment;

import app.settings2.ProfileListAdapter;

import app.portfolio.OrderBookAdapter;

import app.tradehistory.TradeHistoryFragment;

import app.trade.settings.AppSettings;

import app.fields.AppUtils;
import app.fields.PriceColorizer;

import app.news.NewsFragment;

import app.model2.NewsStory;

import cashtransfer.CashTransferFragment2;

public class TaskRunnable implements Runnable {
	public final Object target;
	public final Object argument;
	
	/**
	 * The kind is fixed at construction. Values 0 to 13 have their own branches, and any other
	 * value falls to the default branch.
	 */
	public final int kind;
	
	/**
	 * The argument comes first here, in the opposite order to the three-argument constructor, and
	 * kind is always 0.
	 */
	public TaskRunnable(Object argument, Object target) {
		this.kind = 0;
		this.argument = argument;
		this.target = target;
	}

	@Override
	public void run() {
		switch (kind) {
            case 0:
                try {
                    // The three-parameter method is used when it is set, otherwise the
                    // two-parameter one. The argument is the receiver, and the target is the first
                    // parameter, followed by FALSE.
                    if (ActivityRecreateHelper.performStopActivity3Params != null) {
                        ActivityRecreateHelper.performStopActivity3Params.invoke(argument, target, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreateHelper.performStopActivity2Params.invoke(argument, target, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only an exception whose class is exactly RuntimeException and whose message
                    // starts with "Unable to stop" is rethrown. Subclasses such as
                    // NullPointerException, for example when both methods are null, and other
                    // messages are dropped.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e) {
                    // Checked exceptions, including InvocationTargetException that wraps whatever
                    // the invoked method threw, are only logged.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                }
                break;
            case 1:
                ((g2_2) target).b.remove((d2_2) argument);
                ((g2_2) target).c.remove((d2_2) argument);
                break;
            case 2:
                // When statusText is null, the text is not set and nothing else happens.
                TextView tv0 = ((RootActivity) target).views.statusText;
                if (tv0 != null) {
                    tv0.setText((String)argument);
                }
                break;
            case 3:
                NetworkManager networkManager = ((QuoteHost) target).client.networkManager;
                Message message = (Message) argument;
                // Nothing is unsubscribed for a null message or while the settings report
                // suspended.
                if (message != null && !networkManager.settings.isSuspended()) {
                    String quoteFilter = message.getQuoteFilter();
                    ArrayList<String> otherSymbols = new ArrayList<>();
                    ArrayList<String> chinaSymbols = new ArrayList<>();
                    // Symbols are split because China symbols (SZSE, SSE or a "CCOG-" prefix) may
                    // be served by a separate stream. Symbols for which SharedHelpers.isEmpty returns true are
                    // skipped.
                    for (String str: (ArrayList<String>) message.symbols) {
                        // For example, symbols ["", "CCOG-1"] skip the empty entry and put
                        // "CCOG-1" in chinaSymbols, whatever its exchange.
                        if (android.support.v4.media.SharedHelpers.isEmpty(str)) continue;
                        Exchange2 exchg = AppUtils.getExchange(str);
                        if (exchg == Exchange2.SZSE || exchg == Exchange2.SSE
                                || str.startsWith("CCOG-")) {
                            chinaSymbols.add(str);
                        } else {
                            otherSymbols.add(str);
                        }
                    }

                    // For quote requests, the whole quote filter is removed under the info request
                    // ids, and the split symbol lists are not used. An empty filter ends run
                    // without doing anything.
                    if (networkManager.isQuoteRequest(message.pageType, message.pageId)) {
                        if (android.support.v4.media.SharedHelpers.isEmpty(quoteFilter)) return;
                        StreamClient infoStream = networkManager.infoStream;
                        ArrayList<Integer> requestIds;
                        // The stream is chosen in this order: infoStream, then freeInfoStream, but
                        // only when streamMode is 2. If neither applies, nothing is removed.
                        if (infoStream != null) {
                            requestIds = new ArrayList<>(Arrays.asList(NetworkManager.infoRequestId));
                        } else if (networkManager.appConfig.streamMode == 2 && networkManager.freeInfoStream != null) {
                            infoStream = networkManager.freeInfoStream;
                            requestIds = new ArrayList<>(Arrays.asList(NetworkManager.infoRequestId));
                        } else {
                            return;
                        }
                        infoStream.removeSubscription(quoteFilter, requestIds);
                    } else {
                        if (otherSymbols.size() > 0) {
                            // The request type comes from the first symbol only and is applied to
                            // the whole list.
                            int subType = networkManager.resolveRequestType(otherSymbols.get(0), message.pageType,
                                    message.pageId, false);
                            StreamClient infoStream = networkManager.infoStream;
                            if (infoStream != null) {
                                infoStream.unsubscribe(otherSymbols, subType);
                            } else if (networkManager.appConfig.streamMode == 2 && networkManager.freeInfoStream != null) {
                                infoStream = networkManager.freeInfoStream;
                                infoStream.unsubscribe(otherSymbols, subType);
                            }
                        }

                        if (chinaSymbols.size() > 0) {
                            int subType = networkManager.resolveRequestType(chinaSymbols.get(0), message.pageType,
                                    message.pageId, false);

                            StreamClient infoStream;
                            // When the CCOG stream is in use, a null ccogInfoStream ends run
                            // without falling back to the other streams. Otherwise infoStream is
                            // tried, then freeInfoStream when streamMode is 2.
                            if (networkManager.settings.usesCcogStream()) {
                                infoStream = networkManager.ccogInfoStream;
                                if (infoStream == null) return;
                            } else {
                                infoStream = networkManager.infoStream;
                            }
                            if (infoStream == null) {
                                if (networkManager.appConfig.streamMode == 2 && networkManager.freeInfoStream != null) {
                                    infoStream = networkManager.freeInfoStream;
                                } else {
                                    return;
                                }
                            }
                            infoStream.unsubscribe(chinaSymbols, subType);
                        }
                    }
                }
                break;
            // The items are always cleared first. A null or empty list leaves the adapter empty,
            // and observers are notified in every case.
            case 4:
                ((QuoteListAdapter) target).items.clear();
                if (argument != null && ((ArrayList) argument).size() > 0) {
                    ((QuoteListAdapter) target).items.addAll((ArrayList) argument);
                }
                ((QuoteListAdapter) target).notifyDataSetChanged();
                break;
            case 5:
                ((FuturesHkexFragment) target).updateSubscriptions((ArrayList) argument);
                break;
            case 6:
                // The sections are cleared while holding their lock, then refilled from the
                // argument, and the adapter is notified.
                synchronized (((ProfileListAdapter) target).sections) {
                    if (((ProfileListAdapter) target).sections.size() > 0) {
                        ((ProfileListAdapter) target).sections.clear();
                    }
                }

                if (argument != null && ((ArrayList) argument).size() > 0) {
                    ((ProfileListAdapter) target).sections.addAll((ArrayList) argument);
                }

                ((ProfileListAdapter) target).notifyDataSetChanged();
                break;
            case 7:
                // The clear and the refill both happen under one lock on items, and notification
                // comes after the lock is released.
                synchronized (((OrderBookAdapter) target).items) {
                    if (((OrderBookAdapter) target).items.size() > 0) {
                        ((OrderBookAdapter) target).items.clear();
                    }

                    if (argument != null && ((ArrayList) argument).size() > 0) {
                        ((OrderBookAdapter) target).items.addAll((ArrayList) argument);
                    }
                }

                ((OrderBookAdapter) target).notifyDataSetChanged();
                break;
            case 8:
                UCTextSelectView statusSelect = ((TradeHistoryFragment) target).viewHolder4.statusSelect;
                if (statusSelect != null) {
                    // A null status selector skips the update.
                    statusSelect.setSelections((ArrayList) argument);
                }
                break;
            case 9:
                ((BaseScreenFragment) target).onThemeChanged(((AppSettings) argument).theme);
                break;
            case 10:
                // Animation is turned off so that colour changes made while the theme is applied
                // are not animated. Afterwards it is set to true, whatever its earlier value was.
                PriceColorizer.animateChanges = false;
                ((WorkspaceFragment) target).applyTheme(((AppSettings) argument).theme);
                PriceColorizer.animateChanges = true;
                break;
            case 11:
                // The table view is refreshed only when it exists. The selected story is still
                // passed to selectNews when tableView is null.
                CustTableBaseView ctrNews = ((NewsFragment) target).tableView;
                if (ctrNews != null) {
                    if (((CustListView)ctrNews.views.listView).getAdapter() != null) {
                        final SectionedListAdapter adapter = ctrNews.getAdapter();
                        adapter.getSectionCount();
                        // This only redraws the first visible child as row 0, and only when the
                        // list already has an adapter.
                        adapter.updateRowView(((CustListView)ctrNews.views.listView).getChildAt(0), 0);
                    }
                    CustTableBaseView refreshView = ((NewsFragment) target).tableView;
                    Activity activity = refreshView.activity;
                    if (activity != null) {
                        // The check task is posted to the activity's UI thread, so it runs after
                        // the current work there has finished.
                        activity.runOnUiThread(new ListItemCheckTask(refreshView, 0, true));
                    }
                }
                ((NewsFragment) target).selectNews((NewsStory) argument);
                break;
            case 12:
                final CustEditText focusedEdit = (CustEditText) argument;
                // A null argument leaves the current focused field unchanged.
                if (focusedEdit != null) {
                    ((CashTransferFragment2) target).focusedEdit = focusedEdit;
                    focusedEdit.setHighlight(true);
                    ((CashTransferFragment2) target).focusedEdit.requestInputFocus();
                }
                break;
            case 13:
                TextView tradeInfo = (TextView) ((OrderMiniFragment) target).views.infoText;
                if (tradeInfo != null) {
                    tradeInfo.setText((String)argument);
                    ((TextView) ((OrderMiniFragment) target).views.infoText).setVisibility(android.support.v4.media.SharedHelpers.isEmpty((String)argument) ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            // This branch covers kind 14 and every value outside 0 to 13, and it casts the target
            // to OrderTicketFragment.
            default:
                TextView tv = ((OrderTicketFragment) target).views.messageText;
                if (tv != null) {
                    tv.setText((String)argument);
                }
				break;
		}
	}

	/**
	 * The target comes first here, and any kind may be given.
	 */
	public TaskRunnable(Object target, Object argument, int kind) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}
	
}
