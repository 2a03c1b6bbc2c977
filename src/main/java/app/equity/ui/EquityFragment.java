/*
 * Shows a swipeable set of market panels under a title bar, with one select view in the title and
 * another in a drawer for choosing the page. onCreateView caches the layout's views in views.
 * onViewCreated builds the panels once through host.panelFactory, queues them into
 * pendingFragments and hands that list to the pager adapter. onResume labels both select views
 * from the same list. selectedIndex is shared by the pager, the select views, the edit button and
 * updateWatchVisibility, which flips watchlistVisible and posts ViewUpdateTask mode 0 to apply it;
 * onDestroyView unhooks the select views and the adapter while the panel fields survive.
 */
package app.equity.ui;

import app.ids.AppBaseDelegate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.dispatch.TaskRunner;
import app.dispatch.UiTask;
import app.display2.TradeActivity;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.layout.ClickDispatcher;
import app.message.Message;
import app.model4.BrokerCode;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.ui.IndexedClickListener;
import app.ui2.BaseListFragment;
import app.ui2.ViewLayoutListener;
import app.ui3.EquityPagerAdapter;
import app.ui3.PagerPageChangeListener;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import java.util.ArrayList;
import java.util.Date;

public class EquityFragment extends BaseListFragment implements BottomListener, IndexedClickListener {

	/**
	 * Page fields are filled once in onViewCreated and kept when the view is recreated; they are
	 * only set back to null in finalize.
	 */
	public WorkspaceFragment greyMktPage;
	public WorkspaceFragment hkPage;
	public WorkspaceFragment usPage;
	public WorkspaceFragment ahPage;
	public WorkspaceFragment watchlistPage;
	/**
	 * Current pager position; onResume reads -1 as no selection and shows it as 0. Only position 0
	 * shows the edit button and allows the edit state.
	 */
	public Integer selectedIndex;
	public static final int INITIAL_INDEX = 0;
	public EquityPagerAdapter pagerAdapter;
	/**
	 * Filled by onCreateView; any view field may be null when the layout lacks that id, which is
	 * why the lifecycle methods check them before use.
	 */
	public final EquityViews views;
	/**
	 * Edit state of page 0, written only by updateWatchVisibility and read by ViewUpdateTask mode
	 * 0 to choose between the full and the compact title bar.
	 */
	public boolean watchlistVisible;

	public EquityFragment() {
		this.selectedIndex = INITIAL_INDEX;
		this.views = new EquityViews(null);
		this.watchlistVisible = false;
	}

	@Override
	public void onPause() {
		// With oldIndex -1 only the current panel is touched, and it receives onWorkspaceHidden
		// before the fragment pauses.
		this.updatePageFocus(this.selectedIndex, -1);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Labels come from the queued panels in queue order, so each label matches the pager page
		// at the same position as long as every queued item is a WorkspaceFragment.
		ArrayList<String> contentItems = new ArrayList<String>();
		for (Fragment content: (ArrayList<Fragment>) this.pendingFragments) {
			if (content instanceof WorkspaceFragment) {
				contentItems.add(QuoteFormatter.tooltipName(((WorkspaceFragment) content).mainType, ((WorkspaceFragment) content).subType));
			}
		}
		final int position;
		// For example, a selectedIndex of -1 selects label 0, while 2 selects the third label.
		if (this.selectedIndex != -1) {
			position = this.selectedIndex;
		} else {
			position = 0;
		}
		if (this.views.selectView != null) {
			this.views.selectView.setSelections(contentItems);
			this.views.selectView.setSelected(position);
		}
		if (this.views.drawerSelectView != null) {
			this.views.drawerSelectView.setSelections(contentItems);
			this.views.drawerSelectView.setSelected(position);
		}
		((ViewGroup) this.rootHolder.rootView).post(new UiTask(this, 13));
		// Comes after UiTask mode 13 has been posted to the root view's queue, so that task runs
		// on the UI thread after onResume returns. forceShow false with forceUpdate true always
		// leaves the edit state off and reapplies the title bars on every resume.
		this.updateWatchVisibility(false, true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, view));
		CustImageButton menuButton = this.views.menuButton;
		if (menuButton != null) {
			menuButton.setOnClickListener(new ClickAction(this, 4));
		}
		CustImageButton searchButton = this.views.searchButton;
		if (searchButton != null) {
			searchButton.setOnClickListener(new ClickDispatcher(this, 1));
		}
		CustImageButton editButton = this.views.editButton;
		if (editButton != null) {
			editButton.setOnClickListener(new app.ids.ClickDispatcher(this, 4));
		}
		CustImageButton backButton = this.views.backButton;
		if (backButton != null) {
			// Back leaves the edit state by the same call that onResume makes.
			backButton.setOnClickListener(v -> updateWatchVisibility(false, true));
		}
		RelativeLayout drawerView = this.views.drawerView;
		// The drawer is taken out of this fragment's layout; it and drawerSelectView stay
		// reachable through views.
		if (drawerView != null) {
			((ViewGroup) this.rootHolder.rootView).removeView(drawerView);
		}
		final OrderKind orderKind = OrderKind.None;
		final ScreenType watchListType = ScreenType.EquityInfo;
		if (this.views.selectView != null) {
			// This fragment becomes the select view's callback so that taps arrive at
			// onIndexedClick.
			this.views.selectView.callback = this;
			this.views.selectView.selectMode = 3;
		}
		if (this.views.drawerSelectView != null) {
			this.views.drawerSelectView.clickable = true;
			this.views.drawerSelectView.selectMode = 2;
			this.views.drawerSelectView.callback = this;
		}
		// Each panel is built only when its field is null, so a recreated view reuses the same
		// panels. Queue order sets the pager order: watchlist, HK, US, AH, then grey market.
		if (this.watchlistPage == null) {
			this.watchlistPage = (WorkspaceFragment) this.host.panelFactory.createPanel(ScreenType.Watchlist, orderKind, true);
			this.watchlistPage.isDetached = true;
			this.watchlistPage.callback = this;
			this.queueFragment(this.watchlistPage, false);
		}
		if (this.hkPage == null) {
			this.hkPage = (WorkspaceFragment) this.host.panelFactory.createPanel(watchListType, OrderKind.HK, true);
			this.hkPage.isDetached = true;
			this.hkPage.callback = this;
			this.queueFragment(this.hkPage, false);
		}
		if (this.usPage == null) {
			this.usPage = (WorkspaceFragment) this.host.panelFactory.createPanel(watchListType, OrderKind.US, true);
			this.usPage.isDetached = true;
			this.usPage.callback = this;
			this.queueFragment(this.usPage, false);
		}
		if (this.ahPage == null) {
			this.ahPage = (WorkspaceFragment) this.host.panelFactory.createPanel(watchListType, OrderKind.AH, true);
			this.ahPage.isDetached = true;
			this.ahPage.callback = this;
			this.queueFragment(this.ahPage, false);
		}
		// The grey market page is created only for the AFEDEMO broker code and, unlike the other
		// pages, is not marked isDetached.
		if (tradeSettings.brokerCode == BrokerCode.AFEDEMO && this.greyMktPage == null) {
			this.greyMktPage = (WorkspaceFragment) this.host.panelFactory.createPanel(ScreenType.GreyMkt, orderKind, true);
			this.greyMktPage.callback = this;
			this.queueFragment(this.greyMktPage, false);
		}
		if (editButton != null) {
			// Edit is offered only on page 0, the same page rule that updateWatchVisibility
			// applies.
			editButton.setVisibility(this.selectedIndex != 0 ? View.GONE : View.VISIBLE);
		}
		// The adapter is built only when there is a pager and at least one queued panel. Pager
		// state saving is turned off, so the start page always comes from selectedIndex rather
		// than from saved view state.
		if (this.views.contentPager != null && this.pendingFragments.size() > 0) {
			this.pagerAdapter = new EquityPagerAdapter(getChildFragmentManager(), this.pendingFragments);
			this.views.contentPager.setSaveEnabled(false);
			this.views.contentPager.setAdapter(this.pagerAdapter);
			this.views.contentPager.setCurrentItem(this.selectedIndex);
			this.views.contentPager.addOnPageChangeListener(new PagerPageChangeListener(this, 1));
		}
	}

	/**
	 * Turns the page 0 edit state on or off and posts the view changes. The state is on only when
	 * selectedIndex is 0 and forceShow is true. For example, with selectedIndex 2 and forceShow
	 * true it is off, and if it was already off and forceUpdate is false, nothing is posted.
	 */
	public final void updateWatchVisibility(boolean forceShow, boolean forceUpdate) {
		final boolean enabled = this.selectedIndex == 0 && forceShow;
		if (forceUpdate || enabled != this.watchlistVisible) {
			// Stored before posting, because ViewUpdateTask mode 0 reads watchlistVisible from the
			// fragment when it runs.
			this.watchlistVisible = enabled;
			AppUtils.runOnUiThread(new ViewUpdateTask(this, enabled, 0), AppBaseDelegate.currentActivity);
			AppUtils.runOnUiThread(new TaskRunner(this, 10), AppBaseDelegate.currentActivity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to container, because the fragment manager adds the returned
		// view. The root is kept in rootHolder so that later lifecycle methods can reach it.
		this.rootHolder.rootView = (ViewGroup) inflater.inflate(LayoutRes.equity_comp_ctrl, container, false);
		this.views.titleBar = ((View) this.rootHolder.rootView).findViewById(ViewIds.viewTitle);
		this.views.compactTitleBar = ((View) this.rootHolder.rootView).findViewById(ViewIds.viewTitleCompact);
		this.views.menuButton = ((View) this.rootHolder.rootView).findViewById(ViewIds.btn_Menu);
		this.views.searchButton = ((View) this.rootHolder.rootView).findViewById(ViewIds.btn_Search);
		this.views.backButton = ((View) this.rootHolder.rootView).findViewById(ViewIds.btn_Back);
		this.views.editButton = ((View) this.rootHolder.rootView).findViewById(ViewIds.btn_Edit);
		this.views.selectView = ((View) this.rootHolder.rootView).findViewById(ViewIds.view_select);
		this.views.contentPager = ((View) this.rootHolder.rootView).findViewById(ViewIds.view_CompContent);
		this.views.drawerView = ((View) this.rootHolder.rootView).findViewById(ViewIds.viewDrawer);
		((View) this.rootHolder.rootView).findViewById(ViewIds.lbl_DrawerTitle);
		this.views.drawerSelectView = ((View) this.rootHolder.rootView).findViewById(ViewIds.viewDrawerSelect);
		return (View) this.rootHolder.rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAccountUpdated(WorkspaceFragment context, ScreenType2 status, Message message) {
		// Navigation is passed to pageSettings, cast to TradeActivity, and is dropped when
		// pageSettings is null.
		if (this.pageSettings != null) {
			((TradeActivity) this.pageSettings).navigate(status, message);
		}
	}

	@Override
	public void onDestroyView() {
		// After the selection list is cleared, Integer.MAX_VALUE is passed as the selected index,
		// past the end of any list.
		final int n = Integer.MAX_VALUE;
		if (this.views.selectView != null) {
			// Callbacks are cleared first so the select views stop calling into this fragment once
			// its view is gone.
			this.views.selectView.callback = null;
			this.views.selectView.setSelections(null);
			this.views.selectView.setSelected(n);
		}
		if (this.views.drawerSelectView != null) {
			this.views.drawerSelectView.callback = null;
			this.views.drawerSelectView.setSelections(null);
			this.views.drawerSelectView.setSelected(n);
		}
		if (this.pagerAdapter != null) {
			this.pagerAdapter = null;
		}
		if (this.views.contentPager != null) {
			// The pager lets go of the adapter; the queued panels and page fields remain for the
			// next onViewCreated.
			this.views.contentPager.setAdapter(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onOrderSent(PanelLayout type, ScreenType marketType, OrderKind orderKind, String feedKey) {
	}

	@Override
	public void onStatusChanged(WorkspaceFragment context, int connectionStatus, boolean isChanged) {
	}

	@Override
	public void onIndexedClick(View view, int index) {
		// A tap past the last queued panel does not move the pager; otherwise PageScrollTask mode
		// 0 scrolls smoothly on the UI thread. showSlideMenu(null, false) is called on the active
		// controller in both cases.
		if (index < pendingFragments.size()) {
			AppUtils.runOnUiThread(new PageScrollTask(this, index, true, 0), AppBaseDelegate.currentActivity);
		}
		final TradeActivity activity = host.activeController;
		if (activity != null) {
			activity.showSlideMenu(null, false);
		}
	}

	@Override
	public void onItemChanged(Object feedInfo) {
		// Only a ScreenType2 with ordinal 17 resets the selection to 0; the pager itself is not
		// moved here.
		if (feedInfo instanceof ScreenType2 && ((ScreenType2)feedInfo).ordinal() == 17) {
			this.selectedIndex = 0;
		}
	}

	@Override
	public void onPause3() {
	}

	@Override
	public void onConnected(WorkspaceFragment context, boolean isChange) {
		// A connected panel triggers onDataReady.
		this.onDataReady();
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	/**
	 * Sends onWorkspaceShown to the panel at oldIndex and onWorkspaceHidden to the panel at
	 * newIndex; an index of -1 or a null panel skips that side. onPause passes (selectedIndex,
	 * -1).
	 */
	public final void updatePageFocus(int newIndex, int oldIndex) {
		if (oldIndex > -1) {
			final WorkspaceFragment fragment = this.getPendingAt(oldIndex);
			if (fragment != null) {
				fragment.onWorkspaceShown();
			}
		}
		if (newIndex > -1) {
			final WorkspaceFragment fragment = this.getPendingAt(newIndex);
			if (fragment != null) {
				fragment.onWorkspaceHidden();
			}
		}
	}

	@Override
	public void onTimeUpdated(WorkspaceFragment paramFragment, Date paramTextView, boolean paramBoolean) {
	}

	/**
	 * Runs when the object is collected: super.finalize first, then flushPending, then the page
	 * references are dropped.
	 */
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		this.flushPending();
		if (this.watchlistPage != null) {
			this.watchlistPage = null;
		}
		if (this.hkPage != null) {
			this.hkPage = null;
		}
		if (this.usPage != null) {
			this.usPage = null;
		}
		if (this.ahPage != null) {
			this.ahPage = null;
		}
		if (this.greyMktPage != null) {
			this.greyMktPage = null;
		}
	}
}
