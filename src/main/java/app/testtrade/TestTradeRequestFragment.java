/*
 * Builds a test screen for trade requests. onAttach fetches the trade session and trading cache
 * singletons, and onCreateView inflates the layout, makes this fragment the click listener of the
 * listed buttons, and fills the order fields with fixed sample values plus the session's client
 * id. Clicks arrive in onClick, which switches on the view id.
 */
package app.testtrade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;

public class TestTradeRequestFragment
        extends Fragment
        implements View.OnClickListener {
    
    /**
     * Set in onAttach only when the context is an Activity; onCreateView reads its clientId, so
     * that attach must come first.
     */
    public TradeSettings tradeSession;
    
    public TradingCache tradeConfig;
    
    public TextView marketIdLabel;
    public TextView clientIdLabel;
    public TextView buySellLabel;
    public TextView orderTypeLabel;
    public TextView stockCodeLabel;
    public TextView priceLabel;
    public TextView qtyLabel;
    public TextView errorCodeLabel;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With a non-Activity context both singletons stay unset.
        if (context instanceof Activity) {
            tradeSession = TradeSettings.getInstance();
            tradeConfig = TradingCache.getInstance();
            AppBaseDelegate delegate = (AppBaseDelegate) AppBaseDelegate.appContext;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutRes.test_trade_req, container, false);
        // Every id must exist in the layout, since the lookup result is used without a null check.
        int[] viewIDs = { ViewIds.btn_new_order,
                ViewIds.btn_confirm_order,
                ViewIds.btn_amend_order,
                ViewIds.btn_cancel_order,
                ViewIds.btn_refresh_orders,
                ViewIds.btn_order_details,
                ViewIds.btn_order_exdetails,
                ViewIds.btn_submit_overriding,
                ViewIds.btn_client_basic_info,
                ViewIds.btn_spread_table,
                ViewIds.btn_order_instruction,
                ViewIds.btn_special_order,
                ViewIds.btn_logout,
                ViewIds.btn_change_password,
                ViewIds.btn_cash_holding,
                ViewIds.btn_all_stock_holding,
                ViewIds.btn_instrument_info,
                ViewIds.btn_error_msg,
                ViewIds.btn_stock_holding,
                ViewIds.btn_buying_power
        };
        for (int id: viewIDs) {
            layout.findViewById(id).setOnClickListener(this);
        }
        marketIdLabel = layout.findViewById(ViewIds.txt_marketid);
        clientIdLabel = layout.findViewById(ViewIds.txt_clientid);
        buySellLabel = layout.findViewById(ViewIds.txt_buysell);
        orderTypeLabel = layout.findViewById(ViewIds.txt_ordertype);
        stockCodeLabel = layout.findViewById(ViewIds.txt_stockcode);
        priceLabel = layout.findViewById(ViewIds.txt_price);
        qtyLabel = layout.findViewById(ViewIds.txt_qty);
        TextView orderNumLabel = layout.findViewById(ViewIds.txt_sys_order_num);
        errorCodeLabel = layout.findViewById(ViewIds.txt_errorcode);
        // The labels start with fixed sample order values; only the client id comes from the
        // session.
        marketIdLabel.setText("HK");
        marketIdLabel.setText("HK");
        clientIdLabel.setText(tradeSession.clientId);
        buySellLabel.setText("B");
        orderTypeLabel.setText("04");
        stockCodeLabel.setText("90003");
        priceLabel.setText("10");
        qtyLabel.setText("2000");
        errorCodeLabel.setText("SEE505");
        return layout;
    }
    
    @Override
    public void onClick(View v) {
        // Every button registered in onCreateView is routed here by its id.
        switch (v.getId()) {
        
        }
    }
}
