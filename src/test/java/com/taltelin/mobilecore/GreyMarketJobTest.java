package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import app.config2.DialogHelper;
import app.config2.ServerUrls;
import app.fields.AppUtils;
import app.display2.TradeActivity;
import app.equity.ui.EquityFragment;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.melvetec.detail.GreyMktDetailFragment;
import app.melvetec.detail.GreyMktFragment;
import app.melvetec.detail.MelveTecFragment;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.symbolsearch.SymbolSearchFragment;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.TradeSettings;
import app.workspace.WorkspaceFragment;

import brokerstub.BrokerData;
import brokerstub.BrokerStub;
import brokerstub.InfoMarket;

import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The phone shell's (TradeActivity's) grey market detail, from its start and its equity login. A
 * class of its own, as MarketOverviewJobTest: the shell's session is logged in once a process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreyMarketJobTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
        // the prices hold still, so that the screen can be held against the stand-in's market
        STUB.info.setTickMillis(3600000L);
    }

    @Before
    public void pointAtTheStandIn() {
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
    }

    /**
     * The search, after the equity login: a grey market code typed on its keyboard (a new
     * listing's, at Futu's grey market) opens the grey market detail, whose pages show the
     * listing's name and its prices at the stand-in's two grey markets (CODE.FUTU and CODE.PM); an
     * unknown code searched next gets the detail's message (MSG_INVALID_SYMBOL).
     * Then the market overviews' grey market page lists the new listing, and its row tapped opens
     * the listing's detail again.
     */
    @Test
    public void aGreyMarketCodeSearchedAndTheGreyMarketPagesRowShowTheListingsGreyMarketPrices() throws Exception {
        TradeActivity activity = QuoteJobsTest.phoneLogin();
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(ProgramStarter.until(() -> state.upcomStatus == ConnectionState.Connected, 60000L));
        SymbolSearchFragment search = PhoneSearchTest.openSearch(activity);
        assertTrue(ProgramStarter.until(() -> search.numPad.isShown() && search.numPad.getHeight() > 0, 30000L));
        // the pad's keyboard key, the code as a user types it, then the keyboard's done key
        ProgramStarter.tap(search.numPad.findViewById(ViewIds.btn_Default));
        EditText field = (EditText) search.numPad.findViewById(ViewIds.textview1);
        field.setText("2259.PM");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, MelveTecFragment.class) != null, 30000L));
        MelveTecFragment detail = PhoneSearchTest.shown(activity, MelveTecFragment.class);
        InfoMarket.Quote futu = STUB.info.market.find("2259.FUTU");
        InfoMarket.Quote phillip = STUB.info.market.find("2259.PM");
        // the listing's name, and the price of the page shown: Phillip's grey market, the code typed
        ViewPager2 pager = detail.getView().findViewById(ViewIds.view_CompContent);
        assertTrue(TradeShellSessionTest.texts(detail.getView()) + STUB.info.log, ProgramStarter.until(() -> futu.name.equals(PhoneSearchTest.text(detail, ViewIds.lbl_Name))
                && detail.getSymbols().size() == 2 && QuoteJobsTest.showsNumber(shownPage(detail, pager), phillip.last), 60000L));
        // its queues: the stand-in's number of orders at each level
        OrderQueueView queues = ((GreyMktDetailFragment) detail.getPageAt(pager.getCurrentItem())).views.orderQueue;
        assertTrue(OrderJobsTest.texts(queues), ProgramStarter.until(() -> OrderJobsTest.countsShown(queues.bidQueue, queues.askQueue, phillip), 30000L));
        // the other page, a finger's swipe to the left: Futu's grey market
        ProgramStarter.drag(pager, -0.7f * pager.getWidth(), 0);
        assertTrue(TradeShellSessionTest.texts(detail.getView()), ProgramStarter.until(() -> QuoteJobsTest.showsNumber(shownPage(detail, pager), futu.last), 60000L));
        // its queues: Futu's 10 levels a side, the stand-in's counts, each text a line high
        OrderQueueView deep = ((GreyMktDetailFragment) detail.getPageAt(pager.getCurrentItem())).views.orderQueue;
        assertTrue(OrderJobsTest.texts(deep), ProgramStarter.until(() -> deep.bidQueue.qtyViews.size() == 10 && OrderJobsTest.countsShown(deep.bidQueue, deep.askQueue, futu)
                && QuoteJobsTest.readable(deep).equals(TradeShellSessionTest.texts(deep)), 30000L));

        // an unknown code, searched again from home (the detail's back key): the detail's own message (MSG_INVALID_SYMBOL)
        ProgramStarter.tap(detail.getView().findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> activity.findViewById(ViewIds.view_SearchBar_overlay) != null && activity.findViewById(ViewIds.view_SearchBar_overlay).isShown(), 30000L));
        SymbolSearchFragment again = PhoneSearchTest.openSearch(activity);
        assertTrue(ProgramStarter.until(() -> again.numPad.isShown() && again.numPad.getHeight() > 0, 30000L));
        // the pad keeps the keyboard it was left on: the code typed, then done
        EditText typed = (EditText) again.numPad.findViewById(ViewIds.textview1);
        assertTrue(typed.isShown() && typed.getHeight() > 0);
        typed.setText("2261.PM");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String invalid = AppUtils.getStringRes(StringResIds.MSG_INVALID_SYMBOL);
        assertTrue(STUB.info.log.toString(), ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing()
                && TradeShellSessionTest.texts(DialogHelper.alertDialog.getWindow().getDecorView()).contains(invalid), 60000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        ProgramStarter.tap(PhoneSearchTest.shown(activity, MelveTecFragment.class).getView().findViewById(ViewIds.btn_Back));

        // (the same session: the shell logs in once a process) the market overviews' grey market
        // page lists the stand-in's new listings, which it loaded with the configuration
        ProgramStarter.tap(((View) activity.layoutRefs.menuView).findViewWithTag(ScreenType2.EquityInfo));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, EquityFragment.class), 30000L));
        // the page picker's last page: the grey market list (the stand-in's broker offers it)
        ViewGroup pages = (ViewGroup) ((ViewGroup) activity.infoFragment.getView().findViewById(ViewIds.view_select)).getChildAt(0);
        ProgramStarter.tap(pages.getChildAt(4));
        GreyMktFragment page = (GreyMktFragment) activity.infoFragment.greyMktPage;
        BrokerData.Stock listing = STUB.data.greyMarket.get(0);
        assertTrue(ProgramStarter.until(() -> page.getView() != null && rowOf(page.getView(), listing.nameEn) != null, 60000L));
        View row = rowOf(page.getView(), listing.nameEn);
        // the row tapped: the listing's detail, its name and its price at a grey market
        assertTrue(PhoneSearchTest.shown(activity, MelveTecFragment.class) == null);
        ProgramStarter.tap(row);
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, MelveTecFragment.class) != null, 30000L));
        MelveTecFragment listed = PhoneSearchTest.shown(activity, MelveTecFragment.class);
        assertTrue(TradeShellSessionTest.texts(listed.getView()), ProgramStarter.until(() -> listing.nameEn.equals(PhoneSearchTest.text(listed, ViewIds.lbl_Name))
                && (QuoteJobsTest.showsNumber(listed.getView(), futu.last) || QuoteJobsTest.showsNumber(listed.getView(), phillip.last)), 60000L));
    }

    /** The view of the detail's page that its pager shows; an empty view while the pages are built. */
    static View shownPage(MelveTecFragment detail, ViewPager2 pager) {
        WorkspaceFragment page = detail.getPageAt(pager.getCurrentItem());
        return page == null || page.getView() == null ? new View(detail.getContext()) : page.getView();
    }

    /** The shown list row (a view with a click listener) whose texts hold the text; null if none. */
    static View rowOf(View root, String text) {
        if (root.isShown() && root.hasOnClickListeners() && TradeShellSessionTest.texts(root).contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) root).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
