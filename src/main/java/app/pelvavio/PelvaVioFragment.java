package app.pelvavio;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;
import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.brokers.BrokerListFragment;
import app.brokers.BrokerRowListener;


import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.ui3.ObserverRegistry;


import app.workspace.WorkspaceFragment;

import app.table.ui.UiTask;

import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ThemeColor;

import app.lang.Language;

import app.trade.settings.TradeSettings;

import app.config2.BrokerListManager;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.broker.BrokerEntry;

import java.util.ArrayList;
import java.util.Locale;

/** Shows the broker list and the web page of the selected broker.
 * */
public class PelvaVioFragment extends WorkspaceFragment
		implements BrokerRowListener {

	public static final int DEFAULT_MODE = 0;

	// view object
    public final PelvaVioViews views = new PelvaVioViews(null);

    // A list of definition of desired items per row
    public final ArrayList<AppDataKey> requiredFields = new ArrayList<>();

    // data source.
    public BrokerListManager dataManager = BrokerListManager.getInstance();

    public BrokerListFragment brokerListFragment = null;

    public WebView webView = null;

    public boolean webMode = false;

    // selected broker info
    public BrokerEntry selectedBroker = null;

	/* ****************************************** */
	// method body
	/* ****************************************** */

	/** Constructor for PelvaVioFragment class.*/
	public PelvaVioFragment () {
		mainType = ScreenType.PelvaVio;

        // Data keys observed on BrokerListManager: the modify date and the broker list.
        requiredFields.clear();
        requiredFields.add(AppDataKey.ModifyDate);
        requiredFields.add(AppDataKey.BrokerList);
    }

    public final void loadChildFragments() {
        AppUtils.runOnUiThread(new UiTask(this, 1), activity);

        AppUtils.runOnUiThread(() -> {
            // A fresh web view replaces the one just dismissed.
            if (activity != null && views.webContainer != null && webView == null) {
                webView = new WebView(activity);
                views.webContainer.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, activity);
    }

	// ************************************************************
	// 				life cycle or virtual methods.
	// ************************************************************

	/** Create Fragment View. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Load layout(*.xml) for this View Control
		View contentView = inflater.inflate(LayoutRes.pelvavio_view_ctrl, null, false);

		// Get the controls for this View Control
		views.titleLabel = (TextView)contentView.findViewById(ViewIds.lblCap_Broker);

		View mainContainer = contentView.findViewById(ViewIds.view_MainContainer);

		// get control instances
		views.scrollView				= (CustHorizontalScrollView) contentView.findViewById(ViewIds.scrollView_H);
		views.brokerListContainer	= (FrameLayout)contentView.findViewById(ViewIds.view_brokerList);
		views.webContainer		= (RelativeLayout)contentView.findViewById(ViewIds.view_Web);

        views.backButton = (Button)contentView.findViewById(ViewIds.btn_Back);
        views.refreshButton = (CustImageButton)contentView.findViewById(ViewIds.btn_Refresh);

		views.bottomContainer = (ViewGroup) contentView.findViewById(ViewIds.container_bottom);
		views.modifiedTimeCaption = (TextView) contentView.findViewById(ViewIds.lblCap_ModifiedTime);
		views.modifiedTimeValue = (TextView) contentView.findViewById(ViewIds.lblVal_ModifiedTime);

		views.bottomSnapContainer = (ViewGroup) contentView.findViewById(ViewIds.container_bottom_snap);
		views.modifiedTimeSnapValue = (TextView) contentView.findViewById(ViewIds.lblVal_ModifiedTime_snap);
		views.footerSnap = contentView.findViewById(ViewIds.footer_snap);

		return contentView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		if (views.scrollView != null) {
			views.scrollView.setSmoothScrollingEnabled(true);
			views.scrollView.freeScroll = false;
		}
        
        if (views.backButton != null) {
            views.backButton.setOnClickListener(v -> showBrokerList());
        }

        if (views.refreshButton != null) {
            views.refreshButton.setOnClickListener(v -> appDelegate.networkManager.loadBrokerList(false));
        }

        if (brokerListFragment == null) {
            brokerListFragment = new BrokerListFragment();

            brokerListFragment.listener = this;
            brokerListFragment.selectable = false;

            brokerListFragment.rowMode = 1;
        }
        
        // Adds the broker list fragment to its container with no animations and a back-stack
        // entry.
        FragmentTransaction trx = getChildFragmentManager().beginTransaction();

        trx.setCustomAnimations(0, 0);

        trx.addToBackStack(null);

        // place the broker list in its container
        trx.replace(ViewIds.view_brokerList, brokerListFragment);

        trx.commit();

        // load broker list automatically
        loadChildFragments();
    }

    public final void refreshWebVisibility() {
        ViewGroup child_1 = null;

        // the web container in web mode, otherwise the broker list
        child_1 = webMode ? views.webContainer : views.brokerListContainer;

        final ViewGroup shown = child_1;
        AppUtils.runOnUiThread(() -> {
            // The page shown is scrolled into view.
            if (views.scrollView != null && shown != null) {
                views.scrollView.smoothScrollTo(shown.getLeft(), 0);
            }
        }, activity);

        AppUtils.runOnUiThread(() -> {
            // The back button is shown only with the web page.
            if (views.backButton != null) {
                views.backButton.setVisibility(webMode ? View.VISIBLE : View.GONE);
            }
        }, activity);
    }

    public final void updateModifiedTime() {
		// Shows "-" when no date is available.
		String modifiedTime = DateUtils.isUnset(dataManager.currentDate) ? "-" :
		QuoteFormatter.formatDate(QuoteColumn.DateWithTimeNoSec, dataManager.currentDate);

		String caption = AppUtils.getStringRes(StringResIds.LBL_LAST_UPDATE_DATE);

		setViewText(views.modifiedTimeCaption, caption);
		setViewText(views.modifiedTimeValue, modifiedTime);
		// Snap footer shows the caption and value joined with no separator.
		setViewText(views.modifiedTimeSnapValue, String.format(Locale.US, "%s%s", caption, modifiedTime));
    }
    
    @Override
    public void onReset(View view) {
    	if (rootActivity != null) rootActivity.setMenuVisible(false);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Observation starts here and stops in onHiddenChanged, so the two must stay paired.
    	pausedFlag = true;
    	
        updateFooterLayout();

        dataManager.registerAll(this, requiredFields);

        updateModifiedTime();
        
        // for sub-page
        if (webMode) {
            showWebPage(false);
        } else {
            showBrokerList();
        }

		CustImageButton refreshButton = views.refreshButton;
		if (!overlayVisible) {
			// shown only while the broker list loads, as its load status sets it (onDataChanged)
			setOverlayState(tradeSettings.brokerListStatus == ConnectionState.Connecting || tradeSettings.brokerListStatus == ConnectionState.Send);
		}
	}
    
    /** the panel collapsed.*/
    @Override
    public void onWorkspaceHidden() {
    	if (rootActivity != null) rootActivity.setMenuVisible(false);
    }
    
    /** Stops observing the broker data.
     * @param showed set to true to go back to the broker list.
     */
    @Override
    public void onHiddenChanged(boolean showed) {
    	
    	if (!isStarted) {
    		postRefresh();
    	}
    	
    	pausedFlag = false;

        dataManager.removeKey(this);
        
        // request goto list
        if (showed) {
            showBrokerList();
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    

    // ************************************************************
    // 			life cycle or virtual methods.
    // ************************************************************
    
    /** invoked once data arrived.
     * @param values the language settings.*/
    @Override
    public void onLanguageChanged(Language values) {
		updateTitleWidth();

		setViewTextRes(views.titleLabel, StringResIds.LBL_BROKER);
        setViewTextRes(views.backButton, StringResIds.BTN_BACK);

		updateModifiedTime();
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    }
    
    /** invoked once layout changed.*/
    @Override
    public void onReady() {
    	
    	if (views == null) return;
    	
        AppUtils.runOnUiThread(() -> fitPageWidth(views.brokerListContainer), activity);
        AppUtils.runOnUiThread(() -> fitPageWidth(views.webContainer), activity);
    	
    } 

	/** invoked once theme changed*/
	@Override
	public void onThemeChanged(ThemeColor fontColor) {
		super.onThemeChanged(fontColor);

		setViewTextColorId(views.titleLabel, ResourceIds.FGCOLOR_TEXT_WS_TITLE);
		setViewTextColorId(views.modifiedTimeCaption, ResourceIds.FGCOLOR_TEXT_CAP);
		setViewTextColorId(views.modifiedTimeValue, ResourceIds.FGCOLOR_TEXT_VAL);
		setViewTextColorId(views.modifiedTimeSnapValue, ResourceIds.FGCOLOR_TEXT_VAL);

		setBackgroundColorId(views.bottomContainer, ResourceIds.BGCOLOR_VIEW_TITLE);
		setBackgroundColorId(views.bottomSnapContainer, ResourceIds.BGCOLOR_VIEW_TITLE);

		setBackgroundResource(views.backButton, ResourceIds.DRAW_BTN_UDRLY);
	}

    @Override
    public void onPause() {
    	super.onPause();
    	// the screen is left: its stop routine ends the observation that onResume starts again
    	onHiddenChanged(false);
    }
    
    
    @Override
    public void onDataChanged(ObserverRegistry src, AppDataKey msgCode) {

    	super.onDataChanged(src, msgCode);

        if (src instanceof BrokerListManager) {

        	BrokerListManager dataSource = (BrokerListManager)src;

            switch (msgCode.ordinal()) {
            
            case 157:
            	
				// the selected broker is still listed: keep its web page
            	if (webMode && selectedBroker != null && dataSource.findOrAdd(selectedBroker.code, false) != null) {
            		return;
            	}

				showBrokerList();

                break;
            
            case 473:

                updateModifiedTime();
                
            	break;

            default: break;
            }

        } else if (src instanceof TradeSettings) {
			TradeSettings uiSettings = (TradeSettings) src;
        	if (msgCode.ordinal() == 43) {
        		// The overlay stays up while connecting or sending.
        		setOverlayState(uiSettings.brokerListStatus == ConnectionState.Connecting ||
						uiSettings.brokerListStatus == ConnectionState.Send);
			}
		}
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }

    // *************************************** //
    // broker fragment
    // *************************************** //

    /** show broker list.*/
    public final void showBrokerList() {

    	webMode = false;

        // Leaving web mode drops the selection, so a later resume does not reopen that page.
        selectedBroker = null;
        
        refreshWebVisibility();
        
        loadChildFragments();
    }
    
    /** load web page.
     * @param reload set to true to reload even when the web view already has a page, otherwise not. */
    public final void showWebPage(boolean reload) {
    	
        webMode = true;
        
		if (webView != null) {

			// nothing to load?
			if (selectedBroker != null && URLUtil.isValidUrl(selectedBroker.url)) {

				// nothing loaded yet, or reload requested
				if (SharedHelpers.isEmpty(webView.getOriginalUrl())
						|| reload) {
					webView.loadUrl(selectedBroker.url);
				}
			}
		}

        refreshWebVisibility();
    }

    /** Lays out the footer and the bottom bars for the current display mode. */
    public final void updateFooterLayout() {
		// In a platform layout other than Drawer, the bar is hidden, the snap bar is shown, and
		// the list margin is 32 dp instead of 50 dp.
		boolean isInPlat = hasPlatform() && displayMode != PanelLayout.Drawer;
		int margin_bottom = AppUtils.dpToPx(isInPlat ? 32: 50);
		int target = AppUtils.getFooterHeight(displayMode);

		AppUtils.runOnUiThread(new PanelLayoutRunnable(this, target, isInPlat, margin_bottom), activity);
	}
    
	// ***********************************************************
	//		App Broker Order Listener
	// ***********************************************************
	
    /** 
     * Event Handler of broker selected
	 * @param brokerInfo the brokerInfo selected
     */
    @Override
    public void onBrokerBound(View view, BrokerEntry brokerInfo) {

		// A null broker is ignored and the current page stays.
		if (brokerInfo == null) return;

		selectedBroker = brokerInfo;

        showWebPage(true);
    }

	/** Invoked once myFragment connected to hosting activity.*/
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


    /** Gives the view the page's width. */
    public final void fitPageWidth(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = pageWidth;
            view.setLayoutParams(params);
        }
    }
}
