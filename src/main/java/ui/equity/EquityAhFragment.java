/*
 * Shows a workspace screen of four balance boxes and six price boxes. They are grouped into two
 * balance sections and two price sections, which are moved into a composite control. onCreateView
 * inflates the layout and caches every view in viewHolder9, and onViewCreated reparents the
 * sections and commits them. onReady sizes two price boxes, onWorkspaceShown binds quotes and
 * requests their streaming, and onWorkspaceHidden clears those bindings. The box fields are used
 * without null checks, so all of these steps need onCreateView to have run first.
 */
package ui.equity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.ui3.ObserverRegistry;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.workspace.WorkspaceFragment;

public class EquityAhFragment extends WorkspaceFragment {
    /**
     * Holds this screen's own views; the inherited viewHolder only gets rootView.
     */
    public final EquityAhViews viewHolder9 = new EquityAhViews();

    /**
     * The inherited mainType and subType are set at construction, before any lifecycle callback
     * runs.
     */
    public EquityAhFragment() {
        mainType = ScreenType.EquityInfo;
        subType = OrderKind.AH;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWorkspaceHidden() {
        // Undoes onWorkspaceShown by setting the data contexts of all ten boxes to null.
        viewHolder9.balanceBox1.setDataContext(null);
        viewHolder9.balanceBox2.setDataContext(null);
        viewHolder9.balanceBox3.setDataContext(null);
        viewHolder9.balanceBox4.setDataContext(null);

        viewHolder9.priceBox1.setDataContext(null);
        viewHolder9.priceBox2.setDataContext(null);
        viewHolder9.priceBox3.setDataContext(null);
        viewHolder9.priceBox4.setDataContext(null);
        viewHolder9.priceBox5.setDataContext(null);
        viewHolder9.priceBox6.setDataContext(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                   final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        final View rootView = inflater.inflate(LayoutRes.equity_ah_view_ctrl, container, false);
        // rootView is kept for onViewCreated, which removes sections from it, and for onResume,
        // which posts to it.
        viewHolder.rootView = (ViewGroup) rootView;
        // findViewById returns null for an id missing from the layout; the sections and the
        // composite control are null-checked later, but the boxes are not.
        viewHolder9.compositeCtrl = rootView.findViewById(ViewIds.compCtrl);
        viewHolder9.firstBalanceView = rootView.findViewById(ViewIds.view_firstBalance);
        viewHolder9.balanceBox1 = rootView.findViewById(ViewIds.viewBalanceBox1);
        viewHolder9.balanceBox2 = rootView.findViewById(ViewIds.viewBalanceBox2);
        rootView.findViewById(ViewIds.view_Container_sep1);
        rootView.findViewById(ViewIds.view_Container_sep2);

        viewHolder9.priceView = rootView.findViewById(ViewIds.view_Price);
        viewHolder9.priceBox1 = rootView.findViewById(ViewIds.viewPriceBox1);
        viewHolder9.priceBox2 = rootView.findViewById(ViewIds.viewPriceBox2);
        viewHolder9.priceBox3 = rootView.findViewById(ViewIds.viewPriceBox3);

        viewHolder9.secondBalanceView = rootView.findViewById(ViewIds.view_SecondBalance);
        viewHolder9.balanceBox3 = rootView.findViewById(ViewIds.viewBalanceBox3);
        viewHolder9.balanceBox4 = rootView.findViewById(ViewIds.viewBalanceBox4);
        rootView.findViewById(ViewIds.view_Container_sep3);
        rootView.findViewById(ViewIds.view_Container_sep4);

        viewHolder9.priceView2 = rootView.findViewById(ViewIds.view_Price2);
        viewHolder9.priceBox4 = rootView.findViewById(ViewIds.viewPriceBox4);
        viewHolder9.priceBox5 = rootView.findViewById(ViewIds.viewPriceBox5);
        viewHolder9.priceBox6 = rootView.findViewById(ViewIds.viewPriceBox6);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Detach the sections from the root layout so the composite control can host them
        if (viewHolder9.firstBalanceView != null) {
            ((ViewGroup) viewHolder.rootView).removeView(viewHolder9.firstBalanceView);
        }
        if (viewHolder9.secondBalanceView != null) {
            ((ViewGroup) viewHolder.rootView).removeView(viewHolder9.secondBalanceView);
        }
        if (viewHolder9.priceView != null) {
            ((ViewGroup) viewHolder.rootView).removeView(viewHolder9.priceView);
        }
        if (viewHolder9.priceView2 != null) {
            ((ViewGroup) viewHolder.rootView).removeView(viewHolder9.priceView2);
        }
        // Giving the control the child fragment manager ties its fragments to this fragment;
        // fillLastChild is turned off before any children are added.
        if (viewHolder9.compositeCtrl != null) {
            viewHolder9.compositeCtrl.setFragmentManager(getChildFragmentManager());
            viewHolder9.compositeCtrl.fillLastChild = false;
        }
        // Children are added in the order first balance, first price, second balance, second
        // price, each call passing Integer.MAX_VALUE.
        if (viewHolder9.firstBalanceView != null) {
            viewHolder9.compositeCtrl.addChildView(viewHolder9.firstBalanceView, Integer.MAX_VALUE);
        }
        if (viewHolder9.priceView != null) {
            viewHolder9.compositeCtrl.addChildView(viewHolder9.priceView, Integer.MAX_VALUE);
        }
        if (viewHolder9.secondBalanceView != null) {
            viewHolder9.compositeCtrl.addChildView(viewHolder9.secondBalanceView, Integer.MAX_VALUE);
        }
        if (viewHolder9.priceView2 != null) {
            viewHolder9.compositeCtrl.addChildView(viewHolder9.priceView2, Integer.MAX_VALUE);
        }
        if (viewHolder9.compositeCtrl != null) {
            // commitFragments runs only after every section has been added.
            viewHolder9.compositeCtrl.commitFragments();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The composite control is cleared before the base class destroys the view, while its
        // children still exist.
        if (viewHolder9.compositeCtrl != null) {
            viewHolder9.compositeCtrl.clearAll();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // activity is only replaced when the context is an Activity; any other context leaves the
        // inherited field unchanged.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReady() {
        // applyChildHeights runs first; the widths below read firstBalanceView's measured width,
        // so that section must already be measured and non-null.
        if (viewHolder9.compositeCtrl != null) {
            viewHolder9.compositeCtrl.applyChildHeights();
        }
        // Only priceBox2 and priceBox5, the second box of each price section, are resized, and
        // each gets a third of w minus 46 dp. With w = 1080 px and dpToPx(46) = 138 px, the width
        // is (1080 - 138) / 3 = 314 px, with integer division dropping any remainder.
        final int w = viewHolder9.firstBalanceView.getMeasuredWidth();
        final int extraWidth = AppUtils.dpToPx(46);
        RelativeLayout.LayoutParams lpParams = (RelativeLayout.LayoutParams) viewHolder9.priceBox2.getLayoutParams();
        lpParams.width = (w - extraWidth) / 3;
        viewHolder9.priceBox2.setLayoutParams(lpParams);
        lpParams = (RelativeLayout.LayoutParams) viewHolder9.priceBox5.getLayoutParams();
        lpParams.width = (w - extraWidth) / 3;
        viewHolder9.priceBox5.setLayoutParams(lpParams);

    }

    @Override
    public void onDataChanged(final ObserverRegistry registry, final AppDataKey key) {
        super.onDataChanged(registry, key);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ViewGroup) viewHolder.rootView).post(() -> {
            if (viewHolder9.compositeCtrl != null) {
                viewHolder9.compositeCtrl.scrollToTop(true);
            }
        });
    }

    @Override
    public void onThemeChanged(final ThemeColor theme) {
        super.onThemeChanged(theme);

        // The composite background is refreshed, then only the six price boxes get the theme; the
        // balance boxes are not passed it here.
        if (viewHolder9.compositeCtrl != null) {
            viewHolder9.compositeCtrl.refreshBackground();
        }
        viewHolder9.priceBox1.onThemeChanged(theme);
        viewHolder9.priceBox2.onThemeChanged(theme);
        viewHolder9.priceBox3.onThemeChanged(theme);
        viewHolder9.priceBox4.onThemeChanged(theme);
        viewHolder9.priceBox5.onThemeChanged(theme);
        viewHolder9.priceBox6.onThemeChanged(theme);
    }

    @Override
    public void onLanguageChanged(final Language language) {
        // A language change recomputes the title width and rewrites the boxes' names in it.
        updateTitleWidth();
        // All ten boxes, the balance boxes included, are run through onReady again after the title
        // width update.
        viewHolder9.priceBox1.onReady();
        viewHolder9.priceBox2.onReady();
        viewHolder9.priceBox3.onReady();
        viewHolder9.priceBox4.onReady();
        viewHolder9.priceBox5.onReady();
        viewHolder9.priceBox6.onReady();
        viewHolder9.balanceBox1.onReady();
        viewHolder9.balanceBox2.onReady();
        viewHolder9.balanceBox3.onReady();
        viewHolder9.balanceBox4.onReady();
    }

    @Override
    public void onWorkspaceShown() {
        // The four balance quotes come from fixed symbols passed straight to getQuote; box1 and
        // box2 take the first pair, and box3 and box4 the second pair.
        StockQuote quote = tradeSettings.getQuote("NBDQBAL", true);
        StockQuote btQuote = tradeSettings.getQuote(".SQUOTA.HS", true);

        StockQuote sQuote = tradeSettings.getQuote("NBSZDQBAL", true);
        StockQuote stQuote = tradeSettings.getQuote(".SQUOTA.HZ", true);

        viewHolder9.balanceBox1.setDataContext(quote);
        viewHolder9.balanceBox2.setDataContext(btQuote);

        viewHolder9.balanceBox3.setDataContext(sQuote);
        viewHolder9.balanceBox4.setDataContext(stQuote);

        // The price symbols are normalized first; the first three pass 3 and the last three pass 2
        // as the final argument, matching the two price sections.
        String symbol1 = AppUtils.normalizeSymbol(".SSEA", Exchange2.None, 3);
        String symbol2 = AppUtils.normalizeSymbol(".SSEC", Exchange2.None, 3);
        String symbol3 = AppUtils.normalizeSymbol("/.CSI300", Exchange2.None, 3);
        String symbol4 = AppUtils.normalizeSymbol(".SZSC1", Exchange2.None, 2);
        String symbol5 = AppUtils.normalizeSymbol(".SZS100", Exchange2.None, 2);
        String symbol6 = AppUtils.normalizeSymbol(".CHINEXTP", Exchange2.None, 2);

        StockQuote qts1 = tradeSettings.getQuote(symbol1, true);
        StockQuote qts2 = tradeSettings.getQuote(symbol2, true);
        StockQuote qts3 = tradeSettings.getQuote(symbol3, true);
        StockQuote qts4 = tradeSettings.getQuote(symbol4, true);
        StockQuote qts5 = tradeSettings.getQuote(symbol5, true);
        StockQuote qts6 = tradeSettings.getQuote(symbol6, true);

        // Each box is bound to its quote before the streaming request, and that request lists the
        // four raw balance symbols together with the six normalized ones.
        viewHolder9.priceBox1.setDataContext(qts1);
        viewHolder9.priceBox2.setDataContext(qts2);
        viewHolder9.priceBox3.setDataContext(qts3);
        viewHolder9.priceBox4.setDataContext(qts4);
        viewHolder9.priceBox5.setDataContext(qts5);
        viewHolder9.priceBox6.setDataContext(qts6);

        // the boxes' quotes stream as the HK page's do (EquityHkFragment.bindPriceBoxes)
        requestQuotesStock(new java.util.ArrayList<>(java.util.Arrays.asList("NBDQBAL", ".SQUOTA.HS", "NBSZDQBAL", ".SQUOTA.HZ",
                symbol1, symbol2, symbol3, symbol4, symbol5, symbol6)), 2);
    }

}
