package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.config2.DialogHelper;
import app.display2.TradeActivity;
import app.equity.EquityHkFragment;
import app.equity.PairListAdapter;
import app.equity.ui.EquityFragment;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.trade.settings.TradeSettings;

import brokerstub.InfoMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.taltelin.mobilecore.MarketScreens.texts;

/**
 * Top rankings in the phone shell, from its start and its equity login: Equity Info's HK
 * page, its ranking picker (the board on the left, the ranking on the right), two rankings of the
 * main board and one of GEM, each listing the stand-in's ranking in its order; then the profile's
 * account menu (an options dialog). A class of its own: the shell's info login is once a process.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
// the start's phone screen, at which the HSI's box wrapped its change (drawn text has its true width)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class PhoneTopRankJobTest extends StandInJobs {
    static {
        // the volumes, turnovers and changes hold still, so that a ranking's order can be held against the stand-in's
        STUB.info.setTickMillis(3600000L);
        // after a few moves of their own, so that the volume and the turnover rankings differ
        for (int i = 0; i < 5; i++) {
            STUB.info.tick();
        }
    }

    @Test
    public void topRankingsOfTwoBoardsAndTwoTypesInThePhoneShell() throws Exception {
        TradeActivity activity = QuoteJobsTest.phoneLogin();
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(ProgramStarter.until(() -> state.upcomStatus == ConnectionState.Connected, 60000L));
        // the menu's Equity Info, its HK page: the main board's top volume first
        ProgramStarter.tap(((View) activity.layoutRefs.menuView).findViewWithTag(ScreenType2.EquityInfo));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, EquityFragment.class), 30000L));
        ViewGroup pages = (ViewGroup) ((ViewGroup) activity.infoFragment.getView().findViewById(ViewIds.view_select)).getChildAt(0);
        ProgramStarter.tap(pages.getChildAt(1));
        EquityHkFragment hk = (EquityHkFragment) activity.infoFragment.hkPage;
        shows(hk, "RANK.VOL.HK", "Top Volume");
        // the ranking's caption (its board) and its title stand apart
        assertTrue(hk.views.changeLabel.getLeft() > hk.views.statusLabel.getRight());
        // and the US page's, laid out beside it (the page picker's next)
        assertTrue(((app.equity2.EquityUsFragment) activity.infoFragment.usPage).viewHolder13.subtitleView.getLeft() > ((app.equity2.EquityUsFragment) activity.infoFragment.usPage).viewHolder13.titleView.getRight());
        // the HSI's box shows its change and per cent whole, each on one line
        View hsi = hk.getView().findViewById(ViewIds.viewPriceBox1);
        TextView change = hsi.findViewById(ViewIds.lblVal_NChg);
        TextView percent = hsi.findViewById(ViewIds.lblVal_PChg);
        InfoMarket.Quote index = STUB.info.market.find(".HSI");
        assertTrue(ProgramStarter.until(() -> WorkspaceQuoteTest.same(change.getText().toString(), index.change())
                && percent.getText().toString().endsWith("%") && !percent.isLayoutRequested(), 30000L));
        assertTrue(change.getText() + " " + percent.getText(), whole(change) && whole(percent));
        // the picker: the main board's second ranking, its turnover
        PairListAdapter picker = hk.views.quote;
        ProgramStarter.tap(hk.views.rightPanel);
        ProgramStarter.step();
        assertTrue(hk.views.symbolData.isShowing());
        // demo has real-time rights: the picker's rankings carry no delay note
        ListView rankings = (ListView) picker.panels.rightList;
        assertTrue(ProgramStarter.until(() -> texts(rankings).contains("Top Turnover\n"), 30000L));
        assertTrue(texts(rankings), !texts(rankings).contains("LBL_DELAY"));
        ProgramStarter.tapRow(rankings, 1);
        shows(hk, "RANK.VAL.HK", "Top Turnover");
        // the picker: GEM on the left, then its top gainers
        ProgramStarter.tap(hk.views.rightPanel);
        ProgramStarter.step();
        int gem = picker.leftCodes.indexOf((short) 3);
        ProgramStarter.tapRow((ListView) picker.panels.leftList, gem);
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) picker.panels.rightList, 1);
        shows(hk, "RANK.GAIN.GEM", "GEM Top Gainers");
        assertTrue(!texts(hk.getView()).contains("HSBC HOLDINGS"));
        // the profile's account menu, an options dialog: its title and account on the dialog's own ground
        ProgramStarter.tap(((View) activity.layoutRefs.menuView).findViewWithTag(ScreenType2.Main));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, app.equity.ui.MainFragment.class), 30000L));
        ProgramStarter.tap(activity.equityFragment.getView().findViewById(ViewIds.btn_Account));
        String equity = app.fields.AppUtils.getStringRes(app.ids.StringResIds.LBL_ACCOUNT_EQUITY);
        assertTrue(ProgramStarter.until(() -> PhoneLanguageTest.rowOf(activity.getWindow().getDecorView(), equity) != null, 30000L));
        ProgramStarter.tap(PhoneLanguageTest.rowOf(activity.getWindow().getDecorView(), equity));
        assertTrue(ProgramStarter.until(() -> DialogHelper.optionsDialog != null && DialogHelper.optionsDialog.isShowing(), 30000L));
        ViewGroup dialog = (ViewGroup) DialogHelper.optionsDialog.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
        dialog.draw(new Canvas(shot));
        for (int id : new int[] {ViewIds.lblVal_Title, ViewIds.lblVal_Message}) {
            TextView text = dialog.findViewById(id);
            Rect spot = new Rect();
            dialog.offsetDescendantRectToMyCoords(text, spot);
            int ground = shot.getPixel(spot.left + 1, spot.top + text.getHeight() / 2);
            assertTrue(text.getText() + " on " + Integer.toHexString(ground), Color.alpha(ground) == 255 && ground != text.getCurrentTextColor());
        }
    }

    /** Whether the text view shows its text on one line, within its width. */
    static boolean whole(TextView view) {
        return view.getLineCount() == 1 && view.getPaint().measureText(view.getText().toString())
                <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
    }

    /** The page's ranking table lists the stand-in's ranking, in its order, under the ranking's name, with the first stock's price. */
    static void shows(EquityHkFragment hk, String ranking, String name) throws InterruptedException {
        List<String> ranked = new ArrayList<>();
        for (InfoMarket.Quote q : STUB.info.market.list(ranking, 5)) {
            ranked.add(q.ric);
        }
        double first = STUB.info.market.find(ranked.get(0)).last;
        boolean listed = ProgramStarter.until(() -> hk.listAdapter.items.size() >= ranked.size()
                && hk.listAdapter.items.subList(0, ranked.size()).equals(ranked) && texts(hk.getView()).contains("\n" + name + "\n")
                && TradeShellJobsTest.numbers(hk.views.table, ViewIds.txt_Price, new ArrayList<>()).contains(first), 60000L);
        System.out.println("PHONE TOPRANK " + ranking + ": " + texts(hk.getView()).replace('\n', '|'));
        assertTrue(hk.listAdapter.items + " " + ranked + " " + STUB.info.log, listed);
        assertEquals(ranked, hk.listAdapter.items.subList(0, ranked.size()));
    }
}
