/*
 * Base screen fragment for the trading workspace. It keeps a list of symbols and sends quote,
 * trade, info and watchlist requests to its host, the listener cast to QuoteHost. It reports
 * screen events upward through the BottomListener callback. Lifecycle hooks register it as a
 * DataObserver with AppSettings and TradeSettings, and onDataChanged turns setting changes into
 * language, theme, connection and alert hooks that screens fill in. Most view updates are wrapped
 * in tasks and posted through AppUtils.runOnUiThread rather than applied directly. While
 * isRestoring is true, the start, stop, resume and pause hooks skip their registration work.
 */
package app.workspace;

import android.app.Activity;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.uicomponent.UCUpdatingView;

import app.chart3.StateUpdater;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.fields.StyleType;
import app.config2.DialogHelper;
import app.config2.ProfileManager;
import app.config2.ServerUrls;
import app.util.DataUtils;
import app.dialog.Alignment;
import app.dialog.PopoverFragment;
import app.dialog.StateListener;
import app.dispatch.TaskRunner;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.display2.TradeActivity;
import app.ids.AppBaseDelegate;
import app.ids.ResourceIds;
import app.ids.AnimationIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.layout.ClickDispatcher;
import app.layout.QuoteHost;
import app.model2.StockQuote;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ConnectionState;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.model4.ScreenType2;
import app.message.LedgerUpdate;
import app.message.Message;
import app.text.LocalizedStrings;
import app.brivitor.TextAndStyleRunnable;
import app.trade.NetworkManager;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui.TextUpdateTask2;
import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

import trademodel.MessageType;
import trademodel.TradeMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * The empty methods are hooks a screen fills in. The final helpers stamp outgoing messages with
 * sourceId, mainType and subType, and post view changes to the UI thread.
 */
public class WorkspaceFragment extends AdapterHost implements StateListener, DataObserver {

	/**
	 * Shared by every instance and filled once by the first constructor call. onResume registers
	 * this fragment with AppSettings for each key, and onPause removes it again.
	 */
	public static final ArrayList globalSettingKeys = new ArrayList<>();
	/**
	 * Same pattern for the TradeSettings connection keys, which the TradeSettings branch of
	 * onDataChanged handles.
	 */
	public static final ArrayList connStatusKeys = new ArrayList<>();

	/**
	 * Bounds used by updateTitleWidth. Measured title text is raised to minTextWidth. The upper
	 * bound is narrowTextWidth when orientation is 3 and maxTextWidth otherwise.
	 */
	public static final int minTextWidth = AppUtils.dpToPx(60);
	public static final int maxTextWidth = AppUtils.dpToPx(122);
	public static final int narrowTextWidth = AppUtils.dpToPx(95);

	/**
	 * Read once when the class loads, so a later change of AppSettings.region does not update
	 * either flag.
	 */
	public static final boolean isVnMarket = AppSettings.getInstance().region == Region.VN;
	public static final boolean isHkMarket = AppSettings.getInstance().region == Region.HK;

	/**
	 * Static, so every screen shares it. setEditTextFocus stores a field here, and onDestroyView
	 * clears it when that field sits inside the destroyed view.
	 */
	public static CustEditText focusedEditText = null;

	public Activity activity;
	/**
	 * Created once in onAttach with this fragment as its dismissListener, then reused by the
	 * openPopover methods.
	 */
	public PopoverFragment popover;
	/**
	 * Non-null while an overlay shown by showOverlay is up. showOverlay refuses a second overlay
	 * until hideOverlay clears this field.
	 */
	public Fragment overlayFragment;
	/**
	 * Every request method casts this to QuoteHost and does nothing when it is null. A listener
	 * that is not a QuoteHost makes the cast throw.
	 */
	public RefreshListener listener;
	/**
	 * Receives the screen's outgoing events: sent orders, close, connect, status and time updates.
	 * Every call checks it for null first.
	 */
	public BottomListener callback;
	/**
	 * Filled in onViewCreated with the root, title and button views. The theme, title-width and
	 * keyboard code read from it.
	 */
	public final RightSubTicketViews viewHolder = new RightSubTicketViews();
	/**
	 * The application object, cast in onAttach. onResume and onPause read its activeController,
	 * which may be null.
	 */
	public AppBaseDelegate appDelegate = null;

	public final AppSettings appSettings = AppSettings.getInstance();
	public final TradeSettings tradeSettings = TradeSettings.getInstance();
	public final FontConfig fontConfig = FontConfig.getInstance();
	public final TradingCache tradingCache = TradingCache.getInstance();
	public final ServerUrls serverUrls = ServerUrls.getInstance();
	public final ProfileManager profileManager = ProfileManager.getInstance();

	/**
	 * Most readers and writers lock on this list itself. getSymbols hands out a copy so callers
	 * can iterate without holding the lock.
	 */
	public ArrayList symbolList = new ArrayList<>();

	/**
	 * Stamped into each outgoing Message. sendEvent fills it in only when the message's own
	 * sourceId is negative.
	 */
	public int sourceId = -1;
	/**
	 * Saved and restored by name under the bundle keys "MainType" and "SubType".
	 */
	public ScreenType mainType = ScreenType.None;
	public OrderKind subType = OrderKind.None;
	/**
	 * Picks which title buttons onStart shows and the footer height checked in isFooterVisible.
	 * showActionPopover sets it to Popover on the screens it creates.
	 */
	public PanelLayout displayMode = PanelLayout.None;
	public String pendingSymbol = null;
	public String pendingListName = null;

	public String defaultListName = "";
	/**
	 * When false, onLeaveHandled posts the refresh that closes the screen's popover.
	 */
	public boolean isStarted = false;
	public boolean isVisibleFlag = true;
	public boolean isDetached = false;
	/**
	 * Applied in onViewCreated only for values strictly between 0 and 1; any other value leaves
	 * the view unscaled.
	 */
	public float scaleFactor = 1.0F;

	/**
	 * Final and changed in place by setLastUpdateDate, so notifyDataChanged always hands the same
	 * Date object to the callback.
	 */
	public final Date lastUpdateDate = android.support.v4.media.session.DateUtils.epochDate();

	public int pageWidth = 0;
	public int pageHeight = 0;
	/**
	 * Title width plus its padding, written by updateTitleWidth.
	 */
	public int contentWidth = 0;
	public boolean isResumed = false;
	public boolean animateEnabled = true;
	public boolean overlayVisible = false;
	public boolean hasCustomPadding = false;
	/**
	 * True between onWorkspaceShown and onWorkspaceHidden. This makes markPaused and
	 * onLeaveHandled each run once per show and hide.
	 */
	public boolean pausedFlag = false;
	/**
	 * While true, onStart, onStop, onResume and onPause return before touching listeners or
	 * registrations.
	 */
	public boolean isRestoring = false;
	/**
	 * Set at the end of onStart and cleared first thing in onStop.
	 */
	public boolean isViewCreated = false;

	public ArrayList pendingSymbols = new ArrayList<>();

	public UCUpdatingView updatingView = null;
	public WorkspaceView workspaceView = null;
	public RootActivity rootActivity = null;

	public WorkspaceFragment() {
		ArrayList list = globalSettingKeys;
		// The lock and the empty-size check let only the first constructed instance fill the
		// shared lists. Later instances leave them alone, so no key is listed twice even when
		// fragments are built on several threads.
		synchronized (list) {
			if (list.size() == 0) {
				list.add(AppDataKey.CurrLang);
				list.add(AppDataKey.CurrTheme);
				list.add(AppDataKey.IsUpDownColor);
			}
		}
		ArrayList list1 = connStatusKeys;
		synchronized (list1) {
			if (list1.size() == 0) {
				list1.add(AppDataKey.InfoConnStatus);
				list1.add(AppDataKey.FreeInfoConnStatus);
				list1.add(AppDataKey.TradeConnStatus);
				list1.add(AppDataKey.G2FFConnStatus);
				list1.add(AppDataKey.G2SOFConnStatus);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing else runs while restoring. When not detached, the screen is marked shown and
		// joins the active controller's listeners. It then observes the global-setting keys on
		// AppSettings and the connection keys on TradeSettings. onPause undoes these steps in
		// reverse order.
		if (isRestoring) {
			return;
		}
		if (!isDetached) {
			onWorkspaceShown();
			// activeController is null when no TradeActivity is active. In that case only the
			// settings registrations below happen.
			TradeActivity mainActivity = appDelegate.activeController;
			if (mainActivity != null) {
				mainActivity.addListener(this);
			}
		}
		ArrayList list = globalSettingKeys;
		// These size checks only skip lists the constructor has not filled.
		if (list.size() > 0) {
			appSettings.registerAll(this, list);
		}
		ArrayList list1 = connStatusKeys;
		if (list1.size() > 0) {
			tradeSettings.registerAll(this, list1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isRestoring) {
			return;
		}
		// Drops both settings registrations before leaving the controller and running the hidden
		// hook. This is the reverse of the order onResume used.
		ArrayList list = globalSettingKeys;
		if (list.size() > 0) {
			appSettings.unregisterAll(this, list);
		}
		ArrayList list1 = connStatusKeys;
		if (list1.size() > 0) {
			tradeSettings.unregisterAll(this, list1);
		}
		if (!isDetached) {
			TradeActivity mainActivity = appDelegate.activeController;
			if (mainActivity != null) {
				mainActivity.removeListener(this);
			}
			onWorkspaceHidden();
		}
	}

	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey key) {
		ConnectionState end = ConnectionState.End;
		// AppSettings keys are dispatched by ordinal. Ordinal 4 runs onLanguageChanged with the
		// current language, 5 and 7 run onThemeChanged with the current theme, and 14 runs
		// updateTitleWidth. Any other key is ignored.
		if (source instanceof AppSettings) {
			AppSettings settings = (AppSettings) source;
			int ordinal = key.ordinal();
			Runnable runnable;
			if (ordinal != 4) {
				if (ordinal != 5 && ordinal != 7) {
					if (ordinal != 14) {
						return;
					}
					// Posted against AppBaseDelegate.currentActivity rather than this fragment's
					// activity, unlike the language and theme handlers.
					AppUtils.runOnUiThread(this::updateTitleWidth, AppBaseDelegate.currentActivity);
					return;
				}
				// The lambdas read settings.theme and settings.language when they run on the UI
				// thread, not at notification time.
				runnable = () -> onThemeChanged(settings.theme);
			} else {
				runnable = () -> onLanguageChanged(settings.language);
			}
			AppUtils.runOnUiThread(runnable, activity);
		} else if (source instanceof TradeSettings) {
			TradeSettings settings = (TradeSettings) source;
			int ordinal = key.ordinal();
			// Each connection case follows one rule. A state with ordinal 1 or 6 calls the
			// matching connection hook with true only when the state is End, and false otherwise.
			// Ordinal 4 calls the matching alert hook, and other states are ignored. For example,
			// key 26 with bondStatus at End calls onSofConnectionChanged(true), provided End has
			// ordinal 1 or 6.
			boolean defaultFlag = false;
			// Ordinals 24..28 are the connection status keys
			switch (ordinal) {
				case 24:
					{
						if (settings == null) {
							break;
						}
						settings.hoseStatus.ordinal();
						break;
					}
				case 25:
					{
						if (settings == null) {
							break;
						}
						// Key 25 reports futuresStatus to the Ff hooks.
						ConnectionState state = settings.futuresStatus;
						int stateOrdinal = state.ordinal();
						if (stateOrdinal != 1) {
							if (stateOrdinal == 4) {
								onFfStatusAlert();
								break;
							}
							if (stateOrdinal != 6) {
								break;
							}
						}
						onFfConnectionChanged(state == end ? true : defaultFlag);
						break;
					}
				case 26:
					{
						if (settings == null) {
							break;
						}
						// Key 26 reports bondStatus to the Sof hooks.
						ConnectionState state = settings.bondStatus;
						int stateOrdinal = state.ordinal();
						if (stateOrdinal != 1) {
							if (stateOrdinal == 4) {
								onSofStatusAlert();
								break;
							}
							if (stateOrdinal != 6) {
								break;
							}
						}
						onSofConnectionChanged(state == end ? true : defaultFlag);
						break;
					}
				case 27:
					{
						if (settings == null) {
							break;
						}
						// Keys 27 and 28 both feed the Info hooks, from upcomStatus and
						// derivativeStatus respectively.
						ConnectionState state = settings.upcomStatus;
						int stateOrdinal = state.ordinal();
						if (stateOrdinal != 1) {
							if (stateOrdinal == 4) {
								onInfoStatusAlert();
								break;
							}
							if (stateOrdinal != 6) {
								break;
							}
						}
						onInfoConnectionChanged(state == end ? true : defaultFlag);
						break;
					}
				case 28:
					{
						if (settings == null) {
							break;
						}
						ConnectionState state = settings.derivativeStatus;
						int stateOrdinal = state.ordinal();
						if (stateOrdinal != 1) {
							if (stateOrdinal == 4) {
								onInfoStatusAlert();
								break;
							}
							if (stateOrdinal != 6) {
								break;
							}
						}
						onInfoConnectionChanged(state == end ? true : defaultFlag);
						break;
					}
				default:
					break;
			}
		}
	}

	public final void openPopoverFragment(Fragment fragment, View arrowView, int width, int height, Alignment position, boolean hasStatusBar, boolean roundedBg) {
		// First posts the refresh that closes any popover the screen has open. Then it shows the
		// fragment inside the shared popover and posts a PopoverShowTask with the same size. The
		// popover's own roundedBg is reset to false, while the roundedBg argument goes to
		// showFragment.
		postRefresh();
		PopoverFragment popover = this.popover;
		popover.roundedBg = false;
		popover.showFragment(fragment, arrowView, width, height, hasStatusBar, position, roundedBg);
		AppUtils.runOnUiThread(new PopoverShowTask(this, fragment, width, height), activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Copies the app-wide display metrics into this context's resources on every start, before
		// the isRestoring check. This way the screen resolves sizes with the AppSettings metrics
		// even during a restore.
		getContext().getResources().getDisplayMetrics().setTo(AppSettings.getInstance().displayMetrics);
		if (isRestoring) {
			return;
		}
		// Observes language, theme and orientation while started, and applies the current language
		// and theme right away. A screen that starts after a change therefore still shows it.
		// onStop drops the same three observers.
		appSettings.register(this, AppDataKey.CurrLang);
		appSettings.register(this, AppDataKey.CurrTheme);
		appSettings.register(this, AppDataKey.CurrOrientation);
		onLanguageChanged(appSettings.language);
		onThemeChanged(appSettings.theme);
		// Chooses three button flags from displayMode's ordinal. Ordinals 0, 3 and 8 show only the
		// third button, and 1, 2 and 7 show only the second. Any other mode shows the first and
		// third, plus the second when the screen is not resumed. For example, ordinal 5 with
		// isResumed false gives true, true, true.
		int ordinal = displayMode.ordinal();
		boolean firstView;
		boolean thirdView;
		boolean secondView;
		if (ordinal != 0) {
			if (ordinal != 1 && ordinal != 2) {
				if (ordinal == 3) {
					thirdView = true;
					firstView = false;
					secondView = false;
				} else if (ordinal != 7) {
					if (ordinal != 8) {
						secondView = !isResumed;
						firstView = true;
						thirdView = true;
					} else {
						thirdView = true;
						firstView = false;
						secondView = false;
					}
				} else {
					secondView = true;
					firstView = false;
					thirdView = false;
				}
			} else {
				secondView = true;
				firstView = false;
				thirdView = false;
			}
		} else {
			thirdView = true;
			firstView = false;
			secondView = false;
		}
		// ButtonVisibilityTask applies the flags on the UI thread. isViewCreated is set after the
		// task has been handed over.
		AppUtils.runOnUiThread(new ButtonVisibilityTask(this, firstView, secondView, thirdView, 0), activity);
		isViewCreated = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cleared even while restoring, unlike the unregistering below.
		isViewCreated = false;
		if (isRestoring) {
			return;
		}
		appSettings.unregister(this, AppDataKey.CurrLang);
		appSettings.unregister(this, AppDataKey.CurrTheme);
		appSettings.unregister(this, AppDataKey.CurrOrientation);
	}

	public final void hideOverlay(boolean popBackStack) {
		// Does nothing when no overlay is up. With no active TradeActivity and a PopoverFragment
		// parent, the overlay is removed through the parent's fragment manager. Otherwise
		// frame_Overlay gets an empty Fragment with slide animations, recorded on the back stack.
		if (overlayFragment == null) {
			return;
		}
		FragmentActivity mainActivity = appDelegate.activeController;
		if (mainActivity == null && getParentFragment() instanceof PopoverFragment) {
			// RootActivity's screen in a popover: its overlay lay over it in the popover (showOverlay)
			getParentFragmentManager().beginTransaction().remove(overlayFragment).commit();
			setOverlayState(false);
			overlayFragment = null;
		}
		if (mainActivity == null) {
			return;
		}
		FragmentManager manager = mainActivity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Slides in from the left and out to the right, the reverse of showOverlay, so closing
		// plays the opening motion backwards.
		transaction.setCustomAnimations(AnimationIds.slide_in_left, AnimationIds.slide_out_right);
		// Replacing with a blank Fragment, rather than removing, leaves frame_Overlay holding a
		// fragment after the close.
		transaction.replace(ViewIds.frame_Overlay, new Fragment());
		transaction.addToBackStack(null);
		transaction.commit();
		setOverlayState(false);
		overlayFragment = null;
	}

	public final void showOverlay(Fragment fragment, boolean addToStack) {
		// Ignores a null fragment, and does nothing while another overlay is already shown.
		if (fragment != null && overlayFragment == null) {
			setOverlayState(false);
			TradeActivity mainActivity = appDelegate.activeController;
			if (mainActivity == null && getParentFragment() instanceof PopoverFragment) {
				// RootActivity shows its screens in popovers: the overlay lies over the screen in its popover
				overlayFragment = fragment;
				getParentFragmentManager().beginTransaction().add(ViewIds.content, fragment).commit();
			}
			if (mainActivity == null) {
				return;
			}
			int frameOverlay = ViewIds.frame_Overlay;
			FrameLayout layout = (FrameLayout) mainActivity.findViewById(frameOverlay);
			// frame_Overlay is made visible before the transaction swaps in the overlay and adds
			// it to the back stack.
			if (layout != null) {
				layout.setVisibility(View.VISIBLE);
			}
			overlayFragment = fragment;
			FragmentManager manager = mainActivity.getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.setCustomAnimations(AnimationIds.slide_in_right, AnimationIds.slide_out_left);
			transaction.replace(frameOverlay, overlayFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	@Override
	public void onViewStateRestored(Bundle bundle) {
		super.onViewStateRestored(bundle);
	}

	public final void requestTradeOrder(TradeMessage message, Message request) {
		// Stamps the request with this screen's sourceId, mainType and subType. The failure
		// response below copies these values back out.
		request.sourceId = sourceId;
		request.screenType = mainType;
		OrderKind orderKind = request.orderKind = subType;
		RefreshListener listener = this.listener;
		if (listener != null) {
			// listener must be a QuoteHost; the cast throws otherwise.
			QuoteHost host = (QuoteHost) listener;
			ConnectionState forceChangePassword = ConnectionState.ForceChgPW;
			ConnectionState connected = ConnectionState.Connected;
			MessageType none = MessageType.None;
			boolean isStockOptions = orderKind == OrderKind.StockOpts;
			NetworkManager network = host.core.networkManager;
			boolean sent;
			// Stock options go through the G2SOF session, everything else through G2FF
			if (isStockOptions) {
				if (network.g2sofSession != null) {
					MessageType type = message.type;
					if (type != none) {
						ConnectionState state = network.state.bondStatus;
						// A send is tried only when the session exists, the message type is not
						// None, and the session status is Connected or ForceChgPW. Every other
						// case counts as not sent. The request must be a LedgerUpdate, since it is
						// cast to receive the message type.
						if (state == connected || state == forceChangePassword) {
							((LedgerUpdate) request).messageType = type;
							int requestId = network.nextRequestId(request);
							// The session's return value decides whether the failure path below
							// runs.
							sent = network.g2sofSession.sendRequest(message, requestId);
						} else {
							sent = false;
						}
					} else {
						sent = false;
					}
				} else {
					sent = false;
				}
			} else if (network.g2ffClient != null) {
				MessageType type = message.type;
				if (type != none) {
					ConnectionState state = network.state.futuresStatus;
					if (state == connected || state == forceChangePassword) {
						((LedgerUpdate) request).messageType = type;
						int requestId = network.nextRequestId(request);
						sent = network.g2ffClient.sendRequest(message, requestId);
					} else {
						sent = false;
					}
				} else {
					sent = false;
				}
			} else {
				sent = false;
			}
			// On failure the user sees a dialog naming the session. The host still gets a
			// BalanceReport with a false result, carrying the request's clientId, screenType,
			// orderKind and requestCode, so the response path runs even when nothing was sent.
			if (!sent) {
				String session;
				if (isStockOptions) {
					session = "G2SOF";
				} else {
					session = "G2FF";
				}
				Log.d("CORE:UIMgr", String.format(Locale.US, "Cannot Request %s", session));
				DialogHelper.showMessage(null, session + " Trade currently not available!");
				OrderEvent2 response = new BalanceReport(request.sourceId, message.type, false);
				response.clientId = request.clientId;
				response.screenType = request.screenType;
				response.orderKind = request.orderKind;
				response.requestCode = request.requestCode;
				host.dispatchResponse(response);
			}
		}
	}

	public final void requestInfoQuote(FixMessage message, Message request) {
		request.sourceId = sourceId;
		request.screenType = mainType;
		request.orderKind = subType;
		// Info requests always carry requestCode 1.
		request.requestCode = 1;
		RefreshListener listener = this.listener;
		if (listener != null) {
			QuoteHost host = (QuoteHost) listener;
			// When sendInfoRequest returns false, an ERRNET "No Internet" report with the
			// request's ids goes to dispatchError. The request must be a LedgerUpdate for the
			// cast.
			if (!host.core.networkManager.sendInfoRequest(message, request)) {
				Message original = (LedgerUpdate) request;
				BalanceReport report = new BalanceReport(original.sourceId, message.session, false);
				report.screenType = original.screenType;
				report.orderKind = original.orderKind;
				report.requestCode = original.requestCode;
				report.errorCode = "ERRNET";
				report.errorMessage = "No Internet";
				host.dispatchError(report);
			}
		}
	}

	public final void showActionPopover(View view, ScreenType screenType, OrderKind orderKind, String symbol, String listCode, Object payload) {
		ArrayList subCodes = new ArrayList<>();
		android.support.v4.media.session.DateUtils.epochDate();
		if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
			ArrayList list = new ArrayList<>();
			list.add(symbol);
			synchronized (subCodes) {
				if (subCodes.size() > 0) {
					subCodes.clear();
				}
				if (list.size() > 0) {
					subCodes.addAll(list);
				}
			}
		}
		RefreshListener listener = this.listener;
		if (listener != null) {
			QuoteHost host = (QuoteHost) listener;
			boolean landscape = true;
			// Creates a new screen for screenType and orderKind through the panel factory and
			// shows it in RootActivity's common popover. Nothing is shown when the factory returns
			// null or when the host has no RootActivity.
			WorkspaceFragment fragment = (WorkspaceFragment) host.core.panelFactory.createPanel(screenType, orderKind, true);
			if (fragment != null) {
				fragment.displayMode = PanelLayout.Popover;
				AppSettings settings = host.settings;
				// The default box is 90% by 80% of the screen; for example, 1080 by 1920 gives 972
				// by 1536.
				int width = (int) (settings.screenWidth * 0.9);
				int height = (int) (settings.screenHeight * 0.8);
				int orientation = settings.orientation;
				// Orientation 3 counts as landscape and uses Alignment.None. Any other orientation
				// aligns Right.
				Alignment alignment = orientation == 3 ? Alignment.None : Alignment.Right;
				if (orientation != 3) {
					landscape = false;
				}
				// Screen ordinals 21, 22 and 44 get fixed boxes. Ordinal 21 uses -2 for both width
				// and height. Ordinals 22 and 44 use a height of 650 on large screens and 586
				// otherwise. Every other screen keeps the 90% by 80% box.
				int ordinal = screenType.ordinal();
				int boxWidth = -2;
				if (ordinal != 21) {
					int boxHeight = 650;
					boxWidth = 840;
					if (ordinal != 22) {
						if (ordinal != 44) {
							boxWidth = width;
						} else {
							boolean largeScreen = QuoteHost.isLargeScreen;
							if (largeScreen || landscape) {
								boxWidth = 420;
							}
							if (!largeScreen) {
								boxHeight = 586;
							}
							height = boxHeight;
						}
					} else {
						// Ordinal 22 takes width 915 on a large portrait screen and 420 in
						// landscape, and keeps 840 on a small portrait screen.
						boolean largeScreen = QuoteHost.isLargeScreen;
						if (largeScreen) {
							if (!landscape) {
								boxWidth = 915;
							} else {
								boxWidth = 420;
							}
						} else if (landscape) {
							boxWidth = 420;
						}
						if (!largeScreen) {
							boxHeight = 586;
						}
						height = boxHeight;
					}
				} else {
					height = -2;
				}
				// The payload is set before the popover opens. onRefresh is posted to the main
				// looper 100 ms after showCommonPopover has been called.
				fragment.setPayload(payload);
				RootActivity rootActivity = host.rootActivity;
				if (rootActivity != null) {
					rootActivity.showCommonPopover(fragment, view, boxWidth, height, true, alignment, false);
				}
				new Handler(Looper.getMainLooper()).postDelayed(fragment::onRefresh, 100L);
			}
		}
	}

	/** Releases the quote subscriptions of the symbols. */
	public void requestQuotes(ArrayList symbols, int source) {
		// Null or empty lists are ignored. The release is handed to the host's requests executor
		// rather than called directly.
		if (symbols != null && symbols.size() != 0) {
			Message request = new Message(mainType, subType);
			request.sourceId = sourceId;
			request.requestCode = source;
			request.addSymbols(symbols, true);
			RefreshListener listener = this.listener;
			if (listener != null) {
				QuoteHost host = (QuoteHost) listener;
				host.requests.execute(() -> host.releaseQuotes(request));
			}
		}
	}

	/** Releases the quote subscription of one symbol. */
	public final void requestQuote(String symbol, int source) {
		// Single-symbol form of requestQuotes; an empty symbol sends nothing.
		if (android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
			return;
		}
		Message request = new Message(mainType, subType);
		request.sourceId = sourceId;
		request.requestCode = source;
		request.addSymbol(symbol, true);
		RefreshListener listener = this.listener;
		if (listener != null) {
			QuoteHost host = (QuoteHost) listener;
			host.requests.execute(() -> host.releaseQuotes(request));
		}
	}

	public final void requestSymbolInfo(String code, Message request) {
		if (android.support.v4.media.SharedHelpers.isEmpty(code)) {
			return;
		}
		// The caller supplies the Message and its requestCode. This method only adds the screen's
		// ids and the code as content before handing the request to requestWeb in the background.
		request.screenType = mainType;
		request.orderKind = subType;
		request.sourceId = sourceId;
		request.content = code;
		RefreshListener listener = this.listener;
		if (listener != null) {
			QuoteHost host = (QuoteHost) listener;
			AppUtils.runInBackground(() -> host.core.networkManager.requestWeb(request, request.content, null), Integer.MIN_VALUE);
		}
	}

	public final void requestStockList(Watchlist watchlist, boolean delete) {
		// Only a non-delete call for a watchlist whose keyId ordinal is 3 builds and sends a save
		// request.
		if (watchlist == null) {
			return;
		}
		Message request = new Message(mainType, subType);
		request.sourceId = sourceId;
		// requestCode 33 is set here and set again on the server path.
		request.requestCode = 33;
		RefreshListener listener = this.listener;
		if (listener != null) {
			if (delete) {
				if (watchlist.keyName != null) {
					IntEnums.ordinal(watchlist.keyId);
				}
			} else {
				QuoteHost host = (QuoteHost) listener;
				if (IntEnums.ordinal(watchlist.keyId) == 3) {
					LocalizedStrings names = watchlist.sorter;
					Language english = Language.English;
					// The list name is the English entry of the sorter strings, with English also
					// as the fallback.
					String listName = names.getStringOrFallback(english, english);
					ArrayList symbols = new ArrayList<>();
					// Copies the symbols under the watchlist's lock, so the encoding below works
					// on a snapshot.
					synchronized (watchlist.symbols) {
						if (watchlist.symbols.size() > 0) {
							for (String symbol : (ArrayList<String>) watchlist.symbols) {
								symbols.add(symbol);
							}
						}
					}
					if (QuoteHost.watchlistSyncEnabled) {
						host.core.profileManager.cacheProfile(watchlist, true);
					}
					Runnable runnable;
					// There are two ways to save. When useServerWatchlist is set, an HTTP URL goes
					// to the stock-list update page. Otherwise a FIX SaveInfoReq message goes
					// through sendInfoRequest.
					if (QuoteHost.useServerWatchlist) {
						request.requestCode = 33;
						ServerUrls urls = host.core.serverUrls;
						String groupId = watchlist.keyName;
						HashMap notes = watchlist.attributes;
						Objects.requireNonNull(urls);
						// The encoded name replaces the raw name unless
						// ServerUrls.keepOriginalText is set.
						String converted = DataUtils.urlEncode(listName);
						if (!ServerUrls.keepOriginalText) {
							listName = converted;
						}
						// Entries are "index^code", joined by encoded new lines
						StringBuilder builder = new StringBuilder();
						int index = 0;
						while (true) {
							int size = symbols.size();
							String formatted = "";
							if (index >= size) {
								break;
							}
							String symbol = (String) symbols.get(index);
							if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
								// Symbols whose exchange ordinal is not 2 are normalized.
								// Ordinal-2 symbols become a number, raised by priceStep when
								// below it, and are written with ".SS1"; for example, code 5 with
								// priceStep 1000 gives "1005.SS1". A code that does not parse
								// above 0 leaves the symbol unchanged, and an empty symbol becomes
								// an empty entry.
								if (AppUtils.getExchange(symbol).ordinal() != 2) {
									formatted = AppUtils.normalizeSymbol(symbol, Exchange2.None, 2);
								} else {
									int code = DataUtils.parseInt(AppUtils.formatSymbol(symbol, 3), 0);
									if (code > 0) {
										int offset = ServerUrls.userSession.priceStep;
										if (code < offset) {
											code += offset;
										}
										formatted = String.format(Locale.US, "%d%s", Integer.valueOf(code), ".SS1");
									} else {
										formatted = null;
									}
								}
								if (formatted != null) {
									symbol = formatted;
								}
							} else {
								symbol = formatted;
							}
							// Symbols A and B produce "0%5EA%0A1%5EB" after formatting. A note
							// stored under the formatted symbol is appended, encoded, after a "|".
							if (builder.length() > 0) {
								builder.append("%0A");
							}
							builder.append(index);
							builder.append("%5E");
							builder.append(symbol);
							if (notes != null && notes.size() > 0 && notes.containsKey(symbol)) {
								builder.append(DataUtils.encode(String.format(Locale.US, "|%s", notes.get(symbol))));
							}
							index++;
						}
						// An empty list still sends one entry, "0%5E".
						if (builder.length() == 0) {
							builder.append(0);
							builder.append("%5E");
						}
						StringBuilder url = new StringBuilder();
						String serverHost = urls.mainHost;
						TradeSettings settings = ServerUrls.userSession;
						String userId = settings.dbUserId;
						String sessionId = settings.dbSessionId;
						// The URL is built only when host, user id, session id and group are all
						// non-empty. Otherwise the request content is an empty string, and
						// requestWeb still runs with it.
						if (!android.support.v4.media.SharedHelpers.isEmpty(serverHost) && !android.support.v4.media.SharedHelpers.isEmpty(userId)
								&& !android.support.v4.media.SharedHelpers.isEmpty(sessionId) && !android.support.v4.media.SharedHelpers.isEmpty(groupId)) {
							Locale locale = Locale.US;
							url.append(String.format(locale, "%s://%s/%s?", "http", serverHost,
									"dbasp/update_stock_list.asp"));
							url.append(String.format(locale, "DBUid=%s", userId));
							url.append(String.format(locale, "&DBSid=%s", sessionId));
							url.append(String.format(locale, "&grp=%s", DataUtils.urlEncode(groupId)));
							url.append(String.format(locale, "&listname=%s", listName == null ? "" : listName));
							url.append(String.format(locale, "&stock_lists=%s", builder.toString()));
						}
						request.content = url.toString();
						runnable = () -> host.core.networkManager.requestWeb(request.requestCode, request.content, null);
					} else {
						String clientId;
						// The first client group is preferred over the account's clientId. With no
						// client id at all, the method returns without sending anything.
						if (host.account.clientGroups.size() > 0) {
							clientId = (String) host.account.clientGroups.get(0);
						} else {
							clientId = host.account.clientId;
						}
						Region region = host.settings.region;
						FixMessage message;
						if (!android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
							StringBuilder builder = new StringBuilder();
							if (symbols.size() > 0) {
								// Entries are "index^symbol" joined by "~", and indices count
								// every position. For example, A, an empty entry and C give
								// "0^A~2^C". An empty list is sent as a single space.
								for (int i = 0; i < symbols.size(); i++) {
									String symbol = (String) symbols.get(i);
									if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
										builder.append(String.format(Locale.US, "%s%d^%s", i > 0 ? "~" : "",
												Integer.valueOf(i), symbol));
									}
								}
							} else {
								builder.append(" ");
							}
							// The message holds two record groups in order. First comes a DEFAULT
							// header with the client, country, WATCHLIST and SAVE. Then comes a
							// CLIENT_WATCHLIST record with list id 1, the name WALIST1 and the
							// encoded value.
							ValueStore header = new ValueStore();
							FieldId clientIdField = FieldId.CLIENT_ID;
							header.putString(clientIdField, clientId);
							header.putString(FieldId.COUNTRY, RequestFactory.marketToCountry(region));
							header.putString(FieldId.INFO_TYPE, "WATCHLIST");
							header.putString(FieldId.INFO_ACTION, "SAVE");
							ValueStore values = new ValueStore();
							values.putString(clientIdField, clientId);
							values.putString(FieldId.LIST_ID, "1");
							values.putString(FieldId.LIST_NAME, "WALIST1");
							values.putString(FieldId.LIST_VALUE, builder.toString());
							RecordGroup defaultGroup = new RecordGroup(DataType.DEFAULT);
							defaultGroup.addItem(header, false);
							RecordGroup watchlistGroup = new RecordGroup(DataType.CLIENT_WATCHLIST);
							watchlistGroup.addItem(values, false);
							message = new FixMessage(RequestType.SaveInfoReq);
							RecordGroup[] groups = {defaultGroup, watchlistGroup};
							for (int i = 0; i < 2; i++) {
								RecordGroup group = groups[i];
								if (group == null) {
									break;
								}
								message.entries.add(group);
							}
						} else {
							message = null;
						}
						if (message == null) {
							return;
						}
						// The LedgerUpdate travels with the message to sendInfoRequest, carrying
						// the client id and the WATCHLIST info type.
						LedgerUpdate update = new LedgerUpdate(request.sourceId, request.screenType, request.orderKind);
						update.clientId = clientId;
						update.infoType = "WATCHLIST";
						FixMessage saveMessage = message;
						runnable = () -> host.core.networkManager.sendInfoRequest(saveMessage, update);
					}
					// Both save paths run in the background through AppUtils.runInBackground.
					AppUtils.runInBackground(runnable, Integer.MIN_VALUE);
				}
			}
		}
	}

	public void addSymbol(String symbol, boolean replace) {
		synchronized (symbolList) {
			// With replace set, the list is cleared first. The symbol is then added only when it
			// is non-empty and not already present by exact match, so it is stored once.
			if (hasSymbols() && replace) {
				symbolList.clear();
			}
			if (!android.support.v4.media.SharedHelpers.isEmpty(symbol) && !containsSymbolMatch(symbol, false)) {
				symbolList.add(symbol);
			}
			if (symbol != null && symbol.length() > 0 && !symbolList.contains(symbol)) {
				symbolList.add(symbol);
			}
		}
	}

	public void removeSymbols(ArrayList symbols) {
		// symbols must not be null. Each non-empty symbol that is present by exact match has its
		// entry removed.
		if (symbols.size() == 0) {
			return;
		}
		synchronized (symbolList) {
			for (String symbol : (ArrayList<String>) symbols) {
				if (containsSymbol(symbol) && !android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
					synchronized (symbolList) {
						if (containsSymbolMatch(symbol, false)) {
							symbolList.remove(symbol);
						}
					}
				}
			}
		}
	}

	public final void setTextLater(TextView view, String text) {
		// Posts plain text with StyleType.None and no animation, against
		// AppBaseDelegate.currentActivity.
		StyleType style = StyleType.None;
		TextUpdateTask2 task = new TextUpdateTask2(this, view, text, style, false);
		AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
	}

	public boolean handleKeyboardDismiss(View view, boolean force) {
		// Returns true only when the soft keyboard was hidden for a CustEditText. When dataMode is
		// 2, the keyboard is hidden through hideKeyboard but false is returned. Views that are not
		// CustEditText also return false.
		boolean hidden = false;
		if (view == null) {
			return false;
		}
		if (appSettings.dataMode == 2) {
			hideKeyboard(view);
		} else if (view instanceof CustEditText) {
			CustEditText.InnerEditText editText = ((CustEditText) view).getEditText();
			// Hides the keyboard when the field's IME options contain all the bits of 6, or when
			// force is set. It does so only while the input method is accepting text.
			if ((editText.getImeOptions() & 6) == 6 || force) {
				RootActivity rootActivity = this.rootActivity;
				// onAttach leaves rootActivity null when dataMode is 2. This branch runs only for
				// other modes, but a null value would still throw here.
				Objects.requireNonNull(rootActivity);
				InputMethodManager manager = (InputMethodManager) rootActivity.app.getSystemService("input_method");
				if (manager.isAcceptingText()) {
					hidden = manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
			// Focus moves to the root, which onViewCreated made focusable, so the field loses it.
			// Without a focusable root, the field just clears its own focus.
			if (hidden) {
				ViewGroup root = (ViewGroup) viewHolder.rootView;
				if (root != null && root.isFocusable()) {
					((ViewGroup) viewHolder.rootView).requestFocus();
				} else {
					editText.clearFocus();
				}
			}
		}
		return hidden;
	}

	public final void setStyledTextAnim(TextView view, String text, StyleType style, Object data, boolean animate) {
		// Animation runs only when both the caller's flag and animateEnabled are true.
		boolean doAnimate = animate && animateEnabled;
		TextUpdateTask task = new TextUpdateTask(this, view, text, style, data, doAnimate);
		AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
	}

	public final void setNumberValue(TextView view, StyleType style, Number number, boolean animate) {
		// Same animation rule for numbers, which go to ViewUpdateTask.
		boolean doAnimate = animate && animateEnabled;
		ViewUpdateTask task = new ViewUpdateTask(this, view, style, number, doAnimate);
		AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context sets the fragment up. It also copies the app display metrics
		// onto that activity's resources.
		if (context instanceof Activity) {
			(activity = (Activity) context).getResources().getDisplayMetrics().setTo(AppSettings.getInstance().displayMetrics);
			// The popover is made once per fragment instance and is kept across detach and
			// reattach.
			if (popover == null) {
				(popover = new PopoverFragment()).dismissListener = this;
			}
			// The application context must be an AppBaseDelegate. rootActivity is taken from it
			// unless dataMode is 2.
			RootActivity root = (appDelegate = (AppBaseDelegate) activity.getApplicationContext()).rootActivity;
			if (appSettings.dataMode != 2) {
				rootActivity = root;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the types that onSaveInstanceState wrote. A missing key reaches parseEnum as
		// null.
		if (savedInstanceState != null) {
			mainType = DataUtils.parseEnum(ScreenType.class, savedInstanceState.getString("MainType"));
			subType = DataUtils.parseEnum(OrderKind.class, savedInstanceState.getString("SubType"));
		}
		// Both views are made once per fragment instance and kept across view recreation.
		// onViewCreated moves workspaceView into each new root.
		if (updatingView == null) {
			updatingView = new UCUpdatingView(activity);
		}
		if (workspaceView == null) {
			workspaceView = new WorkspaceView(this, activity);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Clears the button listeners, which refer back to this fragment, before the view goes
		// away.
		ImageButton zoomButton = (ImageButton) viewHolder.zoomButton;
		if (zoomButton != null) {
			zoomButton.setOnClickListener(null);
		}
		ImageButton menuButton = (ImageButton) viewHolder.menuButton;
		if (menuButton != null) {
			menuButton.setOnClickListener(null);
		}
		// Walks up from the shared focusedEditText. If any ancestor is this root, the field
		// belongs to the view being destroyed and the static reference is dropped; fields of other
		// screens are left alone.
		for (ViewParent parent = focusedEditText == null ? null : focusedEditText.getParent(); parent != null; parent = parent.getParent()) {
			if (parent == viewHolder.rootView) {
				focusedEditText = null;
				break;
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public final void openPopoverWithViews(View activeView, View arrowView, int width, int height, Alignment position, boolean hasStatusBar) {
		// Shows the views with a mask and without rounded corners.
		openPopoverFull(activeView, arrowView, width, height, position, hasStatusBar, true, false);
	}

	public final void setViewTextStyleAnim(View view, String text, StyleType style, boolean animate) {
		applyViewText(view, text, style, null, animate);
	}

	public final void openPopoverFull(View activeView, View arrowView, int width, int height, Alignment position, boolean hasStatusBar, boolean hasMask, boolean roundedBg) {
		postRefresh();
		// The close refresh is posted in every case, but the popover opens only for a non-null
		// view with positive width and height. A height of 0, for example, just closes the current
		// popover.
		if (activeView != null && width > 0 && height > 0) {
			PopoverFragment popover = this.popover;
			popover.roundedBg = roundedBg;
			popover.showAt(activeView, arrowView, width, height, hasStatusBar, position);
			// Shown on the child fragment manager under the tag "popover_ws".
			this.popover.show(getChildFragmentManager(), "popover_ws");
		}
	}

	public final void setViewTextRes(View view, int resId) {
		// The text is set directly, not posted, so call this on the UI thread.
		setViewTextDirect(view, AppUtils.getStringRes(resId));
	}

	public final void openPopoverFragment2(Fragment fragment, View arrowView, int width, int height, Alignment position, boolean hasStatusBar) {
		// Same as openPopoverFragment with roundedBg false.
		openPopoverFragment(fragment, arrowView, width, height, position, hasStatusBar, false);
	}

	public final void updateTitleWidth() {
		// Sizes the title label for the screen's tooltip name and posts the result in a
		// LayoutUpdateTask. With a paint, the text is measured at 14dp, raised to minTextWidth and
		// capped at the bound for the orientation. Text wider than the cap keeps the cap and sets
		// overflow. With a 120px minimum and a 244px cap, a 40px title gets 120, a 200px title
		// gets 200, and a 300px title gets 244 with overflow set.
		RightSubTicketViews views = viewHolder;
		if (views != null) {
			TextView titleLabel = views.titleLabel;
			if (titleLabel != null) {
				boolean overflow = false;
				int leftPadding = AppUtils.dpToPx(0);
				int rightPadding = AppUtils.dpToPx(5);
				String title = QuoteFormatter.tooltipName(this.mainType, subType);
				ViewGroup.LayoutParams layoutParams = titleLabel.getLayoutParams();
				TextPaint paint = titleLabel.getPaint();
				if (layoutParams != null) {
					int defaultWidth = AppUtils.dpToPx(100);
					int titleWidth;
					if (AppSettings.getInstance().orientation == 3) {
						titleWidth = narrowTextWidth;
					} else {
						titleWidth = maxTextWidth;
					}
					boolean isNews = true;
					if (paint != null) {
						// Measure the title at 14dp, clamped between the minimum and maximum widths
						Paint measurePaint = new Paint(paint);
						measurePaint.setTextSize(AppUtils.dpToPx(14));
						int textWidth = (int) measurePaint.measureText(title);
						int minWidth = minTextWidth;
						if (textWidth < minWidth) {
							textWidth = minWidth;
						}
						if (textWidth > titleWidth) {
							overflow = true;
						} else {
							titleWidth = textWidth;
						}
					} else {
						// Without a paint, VelnoTor and TLog screens take the cap, News takes
						// minTextWidth, and every other screen takes 100dp.
						ScreenType mainType = this.mainType;
						boolean wide = mainType == ScreenType.VelnoTor || mainType == ScreenType.TLog;
						if (mainType != ScreenType.News) {
							isNews = false;
						}
						if (wide) {
							defaultWidth = titleWidth;
						} else if (isNews) {
							defaultWidth = minTextWidth;
						}
						titleWidth = defaultWidth;
					}
					// Adds the 0dp left and 5dp right padding to the chosen width. contentWidth
					// keeps its old value when the label has no layout params.
					contentWidth = titleWidth + leftPadding + rightPadding;
				}
				// Posted even when layoutParams is null.
				AppUtils.runOnUiThread(new LayoutUpdateTask(this, titleLabel, layoutParams, leftPadding, rightPadding, overflow, title), activity);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Writes the enum names that onCreate reads back through parseEnum.
		bundle.putString("MainType", mainType.toString());
		bundle.putString("SubType", subType.toString());
	}

	/** The shells' hooks (onResume/onPause): a screen shown runs its markPaused, one hidden its onLeaveHandled, each once. */
	public void onWorkspaceHidden() {
		// Runs onLeaveHandled only after a matching onWorkspaceShown, so repeated pauses run it
		// once.
		if (pausedFlag) {
			onLeaveHandled(false);
			pausedFlag = false;
		}
	}

	public void onOptionSelected(int option) {}

	public void onWorkspaceShown() {
		// Runs markPaused only on the first show after a hide.
		if (!pausedFlag) {
			markPaused();
			pausedFlag = true;
		}
	}

	/** Called once the screen's view has been laid out (LayoutSizeListener). */
	public void onReady() {}

	/** Called when the host handles a back action for this screen. */
	public void onHandleBack() {}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		RightSubTicketViews views = viewHolder;
		// Caches the root and title views. Any view missing from the layout is stored as null, and
		// the theme and title code skip nulls.
		views.rootView = (ViewGroup) view;
		views.container = (ViewGroup) view.findViewById(ViewIds.view_Workspace);
		viewHolder.titleView = view.findViewById(ViewIds.view_WSTitle);
		viewHolder.titleCenterView = view.findViewById(ViewIds.view_WSTitleCenter);
		viewHolder.titleLabel = (TextView) view.findViewById(ViewIds.lblCap_WSTitle);
		viewHolder.zoomButton = (ImageButton) view.findViewById(ViewIds.btn_Zoom);
		viewHolder.menuButton = (ImageButton) view.findViewById(ViewIds.btn_WSMenu);
		((ViewGroup) viewHolder.rootView).setFocusable(true);
		((ViewGroup) viewHolder.rootView).setFocusableInTouchMode(true);
		// workspaceView is detached from any earlier parent before it fills the new root, since an
		// Android view can have only one parent.
		RelativeLayout layout = workspaceView;
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(workspaceView);
			}
			((ViewGroup) viewHolder.rootView).addView(workspaceView, -1, -1);
		}
		ImageButton zoomButton = (ImageButton) viewHolder.zoomButton;
		if (zoomButton != null) {
			// The zoom button goes through a ClickDispatcher with code 19. The menu button calls
			// the callback's onPause3 when a callback is set.
			zoomButton.setOnClickListener(new ClickDispatcher(this, 19));
		}
		ImageButton menuButton = (ImageButton) viewHolder.menuButton;
		if (menuButton != null) {
			menuButton.setOnClickListener(v -> {
				if (callback != null) {
					callback.onPause3();
				}
			});
		}
		float scaleFactor = this.scaleFactor;
		// Scaling pivots on the top-left corner, so the scaled view stays anchored there; 0.5
		// halves it toward that corner.
		if (scaleFactor > 0.0F && scaleFactor < 1.0F) {
			view.setPivotX(0.0F);
			view.setPivotY(0.0F);
			view.setScaleX(this.scaleFactor);
			view.setScaleY(this.scaleFactor);
		}
		view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this, view));
	}

	public final void notifyListener(Message request) {
		BottomListener callback = this.callback;
		if (callback != null) {
			// Forwards displayMode together with the request's screen type, order kind and symbol.
			callback.onOrderSent(displayMode, request.screenType, request.orderKind, request.symbol);
		}
	}

	public void sendEvent(ScreenType2 type, Message content) {
		// A null message becomes an empty Message. Its sourceId, screen type and order kind fall
		// back to this screen's values only when unset (negative or None); values the caller set
		// are kept.
		if (content == null) {
			content = new Message();
		}
		if (content.sourceId < 0) {
			content.sourceId = sourceId;
		}
		if (content.screenType == ScreenType.None) {
			content.screenType = mainType;
		}
		if (content.orderKind == OrderKind.None) {
			content.orderKind = subType;
		}
		BottomListener callback = this.callback;
		if (callback != null) {
			callback.onAccountUpdated(this, type, content);
		}
	}

	/** The screen asks its host to close it (TradeActivity goes back to the previous screen). */
	public final void refreshListener() {
		BottomListener callback = this.callback;
		if (callback != null) {
			callback.onPanelClosed(this, true);
		}
	}

	public final void notifyConnected(boolean reconnect) {
		BottomListener callback = this.callback;
		if (callback != null) {
			// Passes this screen and the reconnect flag to the callback's onConnected.
			callback.onConnected(this, reconnect);
		}
	}

	@Override
	public void onStateChange(PopoverFragment popover) {}

	public final void closeWorkspace(boolean animate) {
		BottomListener callback = this.callback;
		if (callback != null) {
			// Reports this screen, its sourceId and the animate flag through the callback's
			// onStatusChanged.
			callback.onStatusChanged(this, sourceId, animate);
		}
	}

	/** Subscribes the quotes of the symbols. */
	public void requestQuotesStock(ArrayList symbols, int source) {
		// Null or empty lists send nothing. Unlike the release methods, routeRequest is called
		// directly on the host rather than through its executor.
		if (symbols != null && symbols.size() != 0) {
			Message request = new Message(mainType, subType);
			request.sourceId = sourceId;
			request.requestCode = source;
			request.addSymbols(symbols, true);
			RefreshListener listener = this.listener;
			if (listener != null) {
				((QuoteHost) listener).routeRequest(this, request);
			}
		}
	}

	/** Subscribes the quote of one symbol. */
	public final void requestSymbol(String code, int source) {
		// Single-symbol form of requestQuotesStock; an empty code sends nothing.
		if (android.support.v4.media.SharedHelpers.isEmpty(code)) {
			return;
		}
		Message request = new Message(mainType, subType);
		request.sourceId = sourceId;
		request.requestCode = source;
		request.addSymbol(code, true);
		RefreshListener listener = this.listener;
		if (listener != null) {
			((QuoteHost) listener).routeRequest(this, request);
		}
	}

	public final void notifyDataChanged(boolean refresh) {
		BottomListener callback = this.callback;
		if (callback != null) {
			// Sends the shared lastUpdateDate instance, so the receiver sees later
			// setLastUpdateDate changes in the same object.
			callback.onTimeUpdated(this, lastUpdateDate, refresh);
		}
	}

	public void onFfStatusAlert() {}

	public void onInfoStatusAlert() {}

	public void onSofStatusAlert() {}

	public void markPaused() {
		// onWorkspaceShown sets pausedFlag again after calling this, so an override that skips
		// this line still leaves the flag set.
		pausedFlag = true;
	}

	public void replaceSymbols(ArrayList newItems, boolean replace) {
		synchronized (symbolList) {
			// newItems must not be null. Items already held by exact match are skipped, and an
			// item repeated within newItems is added once. containsSymbol returns false for empty
			// strings, so they are not filtered by this check.
			if (hasSymbols() && replace) {
				symbolList.clear();
			}
			for (String symbol : (ArrayList<String>) newItems) {
				if (!containsSymbol(symbol)) {
					symbolList.add(symbol);
				}
			}
		}
	}

	public void onReloadRequested() {}

	public void setEditTextFocus(View view) {
		// Only CustEditText views are remembered; a null or other view leaves the shared field
		// unchanged.
		if (view == null) {
			return;
		}
		if (view instanceof CustEditText) {
			focusedEditText = (CustEditText) view;
		}
	}

	public void refreshViews(int updateOption) {
		// 0 reapplies both theme and language, 1 only the theme, 2 only the language, and any
		// other value nothing.
		if (updateOption == 0 || updateOption == 1) {
			onThemeChanged(appSettings.theme);
		}
		if (updateOption == 0 || updateOption == 2) {
			onLanguageChanged(appSettings.language);
		}
	}

	public void clearSymbols() {
		// The list is cleared under its lock, so concurrent readers never see a half-cleared list.
		synchronized (symbolList) {
			if (hasSymbols()) {
				symbolList.clear();
			}
		}
	}

	public final void hideKeyboard(View view) {
		if (view == null) {
			return;
		}
		// Uses the application's input method service. A view with no window token, such as one
		// not attached to a window, is skipped.
		InputMethodManager manager = (InputMethodManager) appDelegate.getSystemService("input_method");
		IBinder windowToken = view.getWindowToken();
		if (windowToken != null) {
			manager.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public void setPayload(Object data) {}

	public final void postRefresh() {
		// closes the screen's popover (a pad's Go, a search's pick: TaskRunner's default kind)
		AppUtils.runOnUiThread(new TaskRunner(this, 29), activity);
	}

	public void onPayloadChanged(Object data, boolean refresh) {
		// Forwards to the Object overload of onDataChanged, not the DataObserver one.
		onDataChanged(data, refresh);
	}

	/** The same payload hook under the name that some screens override (chart, quote, t-log, cancel-order...). */
	public void onDataChanged(Object data, boolean refresh) {}

	public void onFfConnectionChanged(boolean ended) {}

	public void onResponse(OrderEvent2 event) {}

	public void onInfoConnectionChanged(boolean ended) {}

	public void onOrderResponse(OrderEvent2 event, StockQuote record) {}

	public void onSofConnectionChanged(boolean ended) {}

	public void setOverlayState(boolean overlayVisible) {
		// Stores the flag immediately and posts a StateUpdater with code 3 to apply it on the UI
		// thread.
		this.overlayVisible = overlayVisible;
		AppUtils.runOnUiThread(new StateUpdater(this, overlayVisible, 3), activity);
	}

	public void onLeaveHandled(boolean resumeLater) {
		// When the screen is not started, the popover-closing refresh is posted before the flag is
		// cleared.
		if (!isStarted) {
			postRefresh();
		}
		pausedFlag = false;
	}

	public void onErrorResponse(OrderEvent2 event) {}

	public void onStatusChanged(Boolean status) {}

	public final void setBackgroundColorId(View view, int colorId) {
		// Integer.MIN_VALUE means no color, and a null view is skipped. The id is resolved through
		// the current theme.
		if (colorId != Integer.MIN_VALUE && view != null) {
			view.setBackgroundColor(AppUtils.getThemeColor(colorId));
		}
	}

	public String getSymbol(int index) {
		// Returns null past the end of the list. index must not be negative, since ArrayList.get
		// throws for negative indices.
		synchronized (symbolList) {
			return index < symbolList.size() ? (String) symbolList.get(index) : null;
		}
	}

	public final void setBackgroundDrawable(View view, Drawable drawable) {
		if (view == null) {
			return;
		}
		// Applied directly rather than posted; setBackgroundAsync is the posting form.
		view.setBackground(drawable);
	}

	public ArrayList getSymbols() {
		// The copy is taken under the lock, so later changes to symbolList do not affect it.
		ArrayList list = new ArrayList<>();
		synchronized (symbolList) {
			list.addAll(symbolList);
			return list;
		}
	}

	public final void setBackgroundAsync(View view, Drawable drawable) {
		AppUtils.runOnUiThread(() -> setBackgroundDrawable(view, drawable), activity);
	}

	public ArrayList filterOutSymbols(ArrayList removeItems) {
		// Returns the given symbols that match none of the held ones by isSameStock. Holding A and
		// given A and B, it returns B. Null or empty input gives an empty list.
		ArrayList newItems = new ArrayList<>();
		if (removeItems != null && removeItems.size() > 0) {
			for (String symbol : (ArrayList<String>) removeItems) {
				if (!containsSymbolMatch(symbol, true)) {
					newItems.add(symbol);
				}
			}
		}
		return newItems;
	}

	public final void setBackgroundResource(View view, int resId) {
		if (view != null && resId != Integer.MIN_VALUE) {
			// Setting a background resource resets the padding, so keep it
			int paddingLeft = view.getPaddingLeft();
			int paddingRight = view.getPaddingRight();
			int paddingTop = view.getPaddingTop();
			int paddingBottom = view.getPaddingBottom();
			// The resource id is resolved through the current theme before it is applied.
			view.setBackgroundResource(AppUtils.getThemeResId(resId));
			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	public ArrayList getMatchingSymbols(ArrayList excluded) {
		// The reverse filter: returns the held symbols, in list order, that match none of
		// excluded. A null or empty excluded list returns a copy of all of them.
		ArrayList result = new ArrayList<>();
		synchronized (symbolList) {
			if (excluded != null && excluded.size() != 0) {
				for (String symbol : (ArrayList<String>) symbolList) {
					boolean matched = false;
					for (String other : (ArrayList<String>) excluded) {
						if (AppUtils.isSameStock(other, symbol)) {
							matched = true;
							break;
						}
					}
					if (!matched) {
						result.add(symbol);
					}
				}
			} else {
				result.addAll(symbolList);
			}
			return result;
		}
	}

	public final void setImageResourceId(View view, int resId) {
		if (view != null && resId != Integer.MIN_VALUE) {
			// The id is resolved through the theme. Views other than ImageButton or ImageView are
			// ignored.
			int drawableId = AppUtils.getThemeResId(resId);
			if (view instanceof ImageButton) {
				((ImageButton) view).setImageResource(drawableId);
			} else if (view instanceof ImageView) {
				((ImageView) view).setImageResource(drawableId);
			}
		}
	}

	public boolean hasSymbols() {
		return symbolList.size() > 0;
	}

	public final void setStyledText(TextView view, String text, StyleType style, Object data) {
		setStyledTextAnim(view, text, style, data, false);
	}

	public void setCustomSize(int width, int height) {
		// Takes dp and stores pixels. hasCustomPadding records that a custom size was given.
		hasCustomPadding = true;
		pageWidth = AppUtils.dpToPx(width);
		pageHeight = AppUtils.dpToPx(height);
	}

	public boolean isConnected() {
		// Checks only futuresStatus. ForceChgPW counts as not connected here, although
		// requestTradeOrder still sends in that state.
		return tradeSettings.futuresStatus == ConnectionState.Connected;
	}

	public void setLastUpdateDate(Date date) {
		// null resets the shared Date through DateUtils.resetDate. Otherwise only the time is
		// copied, so the same object is kept.
		if (date == null) {
			android.support.v4.media.session.DateUtils.resetDate(lastUpdateDate);
		} else {
			lastUpdateDate.setTime(date.getTime());
		}
	}

	public boolean isAnyConnected() {
		// True when either upcomStatus or derivativeStatus is Connected.
		TradeSettings settings = tradeSettings;
		ConnectionState infoStatus = settings.upcomStatus;
		ConnectionState connected = ConnectionState.Connected;
		return infoStatus == connected || settings.derivativeStatus == connected;
	}

	public final void setValueStyle(View view, StyleType style, Object data, boolean animate) {
		boolean doAnimate = animate && animateEnabled;
		// Animation needs both the caller's flag and animateEnabled, as in the other setters.
		AppUtils.runOnUiThread(new ViewUpdateTask(this, view, style, data, doAnimate), activity);
	}

	public boolean isFreeConnected() {
		// Checks only bondStatus.
		return tradeSettings.bondStatus == ConnectionState.Connected;
	}

	public boolean isFooterVisible() {
		// The footer counts as visible when AppUtils gives a positive footer height for
		// displayMode.
		return AppUtils.getFooterHeight(displayMode) > 0;
	}

	public final void setViewTextDirect(View view, String text) {
		// Sets text directly, without posting. Views of other types are ignored.
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		} else if (view instanceof CustEditText) {
			((CustEditText) view).setText(text);
		} else if (view instanceof Button) {
			((Button) view).setText(text);
		}
	}

	public boolean hasPlatform() {
		// Delegates to the application's marketPermissions.
		return appDelegate.marketPermissions.isPackSnap();
	}

	public final void setViewTextColor(View view, int color) {
		// Integer.MIN_VALUE means no color. Views of other types are ignored.
		if (color == Integer.MIN_VALUE) {
			return;
		}
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof CustEditText) {
			((CustEditText) view).setTextColor(color);
		} else if (view instanceof Button) {
			((Button) view).setTextColor(color);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns no view. AndroidX calls onViewCreated only when onCreateView returns a non-null
		// view.
		return null;
	}

	public boolean containsSymbol(String symbol) {
		// Exact-match form of containsSymbolMatch.
		return containsSymbolMatch(symbol, false);
	}

	public final void setViewTextColorId(View view, int colorId) {
		// Skips both Integer.MIN_VALUE and 0. Other ids are resolved through the theme.
		if (colorId != Integer.MIN_VALUE && colorId != 0) {
			setViewTextColor(view, AppUtils.getThemeColor(colorId));
		}
	}

	public boolean containsSymbolMatch(String symbol, boolean fuzzy) {
		// Null or empty symbols are never found. Fuzzy matching compares with isSameStock under
		// the list lock; exact matching uses ArrayList.contains.
		boolean empty = android.support.v4.media.SharedHelpers.isEmpty(symbol);
		boolean found = false;
		if (empty) {
			return false;
		}
		if (fuzzy) {
			synchronized (symbolList) {
				for (String other : (ArrayList<String>) symbolList) {
					if (AppUtils.isSameStock(other, symbol)) {
						found = true;
						break;
					}
				}
				return found;
			}
		}
		found = symbolList.contains(symbol);
		return found;
	}

	public final void setViewText(View view, String text) {
		applyViewText(view, text, StyleType.None, null, false);
	}

	public void onLanguageChanged(Language language) {
		// The base version only recomputes the title width for the new language.
		updateTitleWidth();
	}

	public final void setViewTextStyle(View view, String text, StyleType style) {
		applyViewText(view, text, style, null, false);
	}

	public void onRefresh() {}

	public final void setViewTextStyleData(View view, String text, StyleType style, Object data) {
		applyViewText(view, text, style, data, false);
	}

	public void onThemeChanged(ThemeColor themeColor) {
		// Skipped when dataMode is 2. Otherwise the root, title, title center, label color and
		// menu icon take theme resources on the UI thread; themeColor itself is not read here.
		if (appSettings.dataMode != 2) {
			AppUtils.runOnUiThread(() -> {
				setBackgroundColorId((View) viewHolder.rootView, ResourceIds.BGCOLOR_VIEW_WS);
				setBackgroundColorId(viewHolder.titleView, ResourceIds.BGCOLOR_TITLE_WS);
				setBackgroundResource(viewHolder.titleCenterView, ResourceIds.DRAW_WS_TITLE_CENTER);
				setViewTextColorId(viewHolder.titleLabel, ResourceIds.FGCOLOR_TEXT_WS_TITLE);
				setImageResourceId((View) viewHolder.menuButton, ResourceIds.DRAW_BTN_WSMENU);
			}, activity);
		}
	}

	public final void applyViewText(View view, String text, StyleType style, Object data, boolean animate) {
		// null text is sent as an empty string, together with code 1, to TextAndStyleRunnable.
		boolean doAnimate = animate && animateEnabled;
		String value = text == null ? "" : text;
		AppUtils.runOnUiThread(new TextAndStyleRunnable(this, view, value, style, data, doAnimate, 1), activity);
	}
}
