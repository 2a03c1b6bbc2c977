/*
 * Drives the bottom bar of the main screen. It inflates the bar, hosts an info bar child, wires
 * the order book, holdings, layout and settings buttons to the RootActivity behind listener, and
 * colors the signal button from connection status. onAttach and onStart apply the stored display
 * metrics. onStart registers for the theme key and four connection-status keys, and onStop removes
 * them, so those registrations exist only between the two calls. onResume refreshes button
 * visibility and the signal, then starts a repeating logo timer that onPause cancels.
 * updateConnStatus alone chooses the signal state, whether it is called from onResume, theme
 * changes or status changes.
 */
package app.workspace;

import android.app.Activity;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.taltelin.mobilecore.RootActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import app.ids.QuoteViewRefs;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustViewPager;

import app.fields.AppUtils;
import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.TimerAction;
import app.ids.ViewIds;
import app.infobar.InfobarFragment;
import app.layout.LayoutFragment;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.MenuCategory;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.Date;
import java.util.Timer;

public class BottomAreaFragment extends AdapterHost implements DataObserver, BottomListener {
    public Activity activity;
    public AppBaseDelegate app = ((AppBaseDelegate) AppBaseDelegate.appContext);
    public ViewGroup bottomArea;
    public ImageButton signalButton;
    public ImageView companyLogo;
    public CustImageButton orderBookButton;
    public CustImageButton stockHoldButton;
    public CustImageButton layoutButton;
    public CustImageButton settingsButton;
    public AppSettings settings = AppSettings.getInstance();
    public TradeSettings statusHolder = TradeSettings.getInstance();
    public BottomAreaListener listener;
    public InfobarFragment infobarFragment;
    /**
     * Null until the first onResume that finds a logo; after that it is replaced by a fresh Timer
     * on each resume.
     */
    public Timer timer = null;

    public BottomAreaFragment() {
        if (infobarFragment == null) {
            // Created at construction so onViewCreated finds it ready to place in frame_infobar;
            // its callback points back here, so info bar events reach the BottomListener methods
            // below.
            infobarFragment = (InfobarFragment) app.panelFactory.createPanel(ScreenType.Infobar, OrderKind.None, true);
            infobarFragment.callback = this;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the logo timer started in onResume so it does not keep firing after this callback.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Buttons for screens that the market permissions do not enable are set to GONE, so they
        // are removed from the layout rather than left as blank space.
        orderBookButton.setVisibility(app.marketPermissions.isEnabledFor(ScreenType.Orderbook, OrderKind.None, MenuCategory.None) ? View.VISIBLE : View.GONE);
        stockHoldButton.setVisibility(app.marketPermissions.isEnabledFor(ScreenType.StockHolding, OrderKind.None, MenuCategory.None) ? View.VISIBLE : View.GONE);

        // Refreshes the signal on every resume, because no status registrations exist while
        // stopped and changes made in that time were not delivered.
        updateConnStatus(AppDataKey.InfoConnStatus, statusHolder);

        if (companyLogo != null) {
            companyLogo.setTag(1);
            TimerAction task = new TimerAction(this, 1);
            // A new Timer is created each time because a java.util.Timer that has been cancelled
            // in onPause cannot schedule further tasks.
            timer = new Timer();
            // First run is immediate, then every 10000 ms (10 s) until onPause cancels it.
            timer.scheduleAtFixedRate(task, 0, 10000);
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry key, app.model4.AppDataKey appDataKey) {
        if (key instanceof AppSettings) {
            AppSettings appSettings = (AppSettings) key;
            // Only CurrTheme is handled; other keys arriving from AppSettings are ignored.
            switch (appDataKey) {
                case CurrTheme:
                    ThemeColor newTheme = appSettings.theme;
                    if (activity != null) {
                        // Invalidation is posted to the UI thread through the activity because it
                        // touches a view; updateConnStatus does its own posting.
                        activity.runOnUiThread(() -> {
                            if (bottomArea != null) {
                                bottomArea.invalidate();
                            }
                        });
                        updateConnStatus(AppDataKey.InfoConnStatus, statusHolder);
                    }
                    break;

            }
        } else if (key instanceof TradeSettings) {
            // The changed key is passed on so that updateConnStatus can ignore keys other than the
            // four connection keys.
            updateConnStatus(appDataKey, (TradeSettings) key);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // setTo overwrites the context's metrics object in place with the stored values, so later
        // lookups through these resources see them.
        DisplayMetrics m = this.getContext().getResources().getDisplayMetrics();
        m.setTo(AppSettings.getInstance().displayMetrics);

        // Unregistering first keeps repeated onStart calls from adding duplicate registrations.
        settings.unregister(this, AppDataKey.CurrTheme);
        statusHolder.removeKey(this);

        settings.register(this, AppDataKey.CurrTheme);
        // One registration per connection link, so a change on any of them ends in
        // updateConnStatus through onDataChanged.
        statusHolder.register(this, AppDataKey.TradeConnStatus);
        statusHolder.register(this, AppDataKey.G2FFConnStatus);
        statusHolder.register(this, AppDataKey.InfoConnStatus);
        statusHolder.register(this, AppDataKey.CCOGInfoConnStatus);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the registrations in onStart so no callbacks arrive while stopped.
        settings.unregister(this, AppDataKey.CurrTheme);
        statusHolder.removeKey(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (infobarFragment != null) {
            FragmentManager fragmentManager = this.getChildFragmentManager();
            FragmentTransaction transac = fragmentManager.beginTransaction();
            // replace rather than add, so a recreated view gets the same info bar in the frame
            // instead of a stacked copy.
            transac.replace(ViewIds.frame_infobar, infobarFragment);
            transac.commit();
        }

        if (orderBookButton != null) {
            // Both buttons toggle the same drawer; neither of them opens a screen of its own.
            orderBookButton.setOnClickListener(v -> toggleDrawer(this));
        }

        if (stockHoldButton != null) {
            stockHoldButton.setOnClickListener(v -> toggleDrawer(this));
        }


        if (layoutButton != null) {
            // listener is cast to RootActivity, so it must be one or the click throws
            // ClassCastException; with no listener the click does nothing.
            layoutButton.setOnClickListener(v -> {
                if (listener != null) {
                    ((RootActivity) listener).showLayoutMenu();
                }
            });
        }


        if (settingsButton != null) {
            settingsButton.setOnClickListener(v -> {
                if (listener != null) {
                    ((RootActivity) listener).openSetting(v);
                }
            });
        }
    }

    @Override
    public void onOrderSent(PanelLayout layout, ScreenType id, OrderKind kind, String payload) {
        if (listener != null) {
            // Sends the order request from the info bar to workspace 0 of the phone layout,
            // passing on screen id, kind and payload; layout is not used.
            LayoutFragment controller = ((RootActivity) listener).layoutPhone;
            if (controller != null)
                controller.selectWorkspaceAt(0, id, kind, payload, true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            activity = (Activity) context;

            DisplayMetrics m = activity.getResources().getDisplayMetrics();
            // Same metrics override as in onStart, applied as soon as the fragment attaches.
            m.setTo(AppSettings.getInstance().displayMetrics);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // deviceType 3 selects the compact layout, and any other value selects the standard one.
        int resId = settings.deviceType == 3 ? LayoutRes.bottom_area_compact_view_ctrl : LayoutRes.bottom_area_view_ctrl;
        View view = inflater.inflate(resId, container, false);
        // Each lookup is kept only if the view has the expected type; otherwise the field stays as
        // it was (null on first inflation), and the null checks in onViewCreated skip that button.
        View btn1 = view.findViewById(ViewIds.view_BottomArea);
        if (btn1 instanceof ViewGroup)
            bottomArea = (ViewGroup) btn1;

        btn1 = view.findViewById(ViewIds.btn_orderBook);
        if (btn1 instanceof CustImageButton)
            orderBookButton = (CustImageButton) btn1;

        btn1 = view.findViewById(ViewIds.btn_stockHold);
        if (btn1 instanceof CustImageButton)
            stockHoldButton = (CustImageButton) btn1;

        btn1 = view.findViewById(ViewIds.btn_Layout);
        if (btn1 instanceof CustImageButton)
            layoutButton = (CustImageButton) btn1;

        btn1 = view.findViewById(ViewIds.btn_Settings);
        if (btn1 instanceof CustImageButton)
            settingsButton = (CustImageButton) btn1;

        btn1 = view.findViewById(ViewIds.btn_Signal);
        if (btn1 instanceof ImageButton)
            signalButton = (ImageButton) btn1;

        // Unlike the buttons, the logo is cast without a type check; a null result only means
        // onResume starts no timer.
        companyLogo = (ImageView) view.findViewById(ViewIds.imgView_CompanyLogo);

        return view;
    }

  

    public final void updateConnStatus(AppDataKey appDataKey, TradeSettings statusHolder) {
        // Does nothing for a null holder, for None, or for any key other than the four connection
        // keys below.
        if (statusHolder != null && appDataKey != AppDataKey.None) {
            switch (appDataKey) {
                case InfoConnStatus:
                case CCOGInfoConnStatus:
                case TradeConnStatus:
                case G2FFConnStatus: {
                    // In trade mode 3 the status shows as connecting while the enabled links disagree
                    boolean isOk = settings.appMode == 3 && (statusHolder.upcomStatus != statusHolder.stockStatus || app.marketPermissions.isHkFullAccess() && statusHolder.upcomStatus != statusHolder.etfStatus || app.marketPermissions.allowFutures && statusHolder.upcomStatus != statusHolder.futuresStatus) ? false : true;
                    // Example: in mode 3 with upcomStatus different from stockStatus, isOk is
                    // false and Connecting is shown; once every checked link matches, upcomStatus
                    // itself is shown. ETF status counts only with HK full access, and futures
                    // status only with allowFutures; outside mode 3 isOk is always true.
                    ConnectionState state = isOk ? statusHolder.upcomStatus : ConnectionState.Connecting;
                    // Posted to the UI thread because signalButton is a view; the chosen state is
                    // captured in a final local for the lambda.
                    AppUtils.runOnUiThread(() -> PriceColorizer.applyTextStyle(StyleType.NetState, signalButton, state, false), activity);
                    break;
                }
            }
        }

    }

    /**
     * These BottomListener callbacks need no action in the bottom bar.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onStatusChanged(WorkspaceFragment agent, int status, boolean isOk) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onConnected(WorkspaceFragment agent, boolean reconnect) {

    }

    @Override
    public void onAccountUpdated(WorkspaceFragment agent, ScreenType2 screen, Message message) {

    }

    @Override
    public void onTimeUpdated(WorkspaceFragment screen, Date date, boolean is24h) {
        if (listener != null) {
            RootActivity activity = (RootActivity) listener;
            CustViewPager pager = (CustViewPager) activity.views.layoutPager;
            // The query time is stored and redisplayed only when the layout pager's last position
            // is not 0.
            if (pager != null && pager.getLastPos() != 0) {
                activity.lastQueryTime = date;
                activity.updateQueryTime();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause3() {

    }


    /**
     * Toggles the drawer of the root activity: closes it when the panel is open, otherwise opens
     * it.
     */
    public static void toggleDrawer(BottomAreaFragment self) {
        BottomAreaListener listener = self.listener;
        if (listener != null) {
            RootActivity rootActivity = (RootActivity) listener;
            QuoteViewRefs views = rootActivity.views;
            // If the panel is already open, updateDrawerState closes it; if not, the drawer is
            // opened. A null views or drawer throws at this check before the null checks below
            // are reached.
            if (((DrawerLayout) views.drawer).isDrawerOpen((ViewGroup) views.leftArea)) {
                rootActivity.updateDrawerState();
            } else {
                views = rootActivity.views;
                if (views != null) {
                    DrawerLayout drawer = (DrawerLayout) views.drawer;
                    if (drawer != null) {
                        drawer.openDrawer((ViewGroup) views.leftArea);
                    }
                }
            }
        }
    }
}
