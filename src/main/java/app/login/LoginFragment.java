/*
 * Test screen for logging in and out of the info and trade servers and for showing values pushed
 * by those services. onAttach collects the settings singletons and the application delegate,
 * onCreateView inflates the layout, routes all thirteen buttons to onClick and caches the input
 * fields and labels, and onViewCreated clears the inputs and fetches the stock "5.HK", whose
 * object later identifies nominal-price events. propertyChange turns events from the trade
 * settings and from that stock into label updates posted to the UI thread. Every other lifecycle
 * override only calls its superclass.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ids.AppBaseDelegate;
import app.ids.ViewIds;
import app.ids.LayoutRes;

import app.model2.StockQuote;
import app.quote2.UiUpdateTask;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.view.ViewTextTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

public class LoginFragment extends Fragment implements View.OnClickListener, PropertyChangeListener {
	/**
	 * Set only in onAttach, and only when the context is an Activity; propertyChange posts every
	 * UI update through it, so it must be non-null before any event arrives.
	 */
	public Activity activity;
	
	public AppBaseDelegate appService;
    public AppSettings loginManager;
    public TradeSettings infoService;
    public FontConfig streamManager;
    public TradingCache tradeService;
    
    public TextView clockLabel;
    public TextView seckeyLabel;
    public TextView nominalLabel;
    
    public EditText loginIdField;
    public EditText loginPasswordField;
    public EditText tradeIdField;
    public EditText tradePasswordField;
    
    public Object nominalSource;
    public StockQuote nominalData;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        // With a non-Activity context none of the services are assigned, and onViewCreated would
        // then fail on the null streamManager.
        if (context instanceof Activity) {
        	this.activity = (Activity) context;
        	
        	this.loginManager = AppSettings.getInstance();
        	this.infoService = TradeSettings.getInstance();
        	this.appService = (AppBaseDelegate) AppBaseDelegate.appContext;
        	this.streamManager = FontConfig.getInstance();
        	this.tradeService = TradingCache.getInstance();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(LayoutRes.test_login, container, false);

        int[] btnIds = {
            ViewIds.btn_loginInfoApp, ViewIds.btn_loginInfoWeb, ViewIds.btn_loginInfoStream,
            ViewIds.btn_logoutInfoApp, ViewIds.btn_logoutInfoWeb, ViewIds.btn_logoutInfoStream,
            ViewIds.btn_loginTrade, ViewIds.btn_logoutTrade,
            ViewIds.btn_loginTradeStream, ViewIds.btn_logoutTradeStream,
            ViewIds.btn_loginUser1, ViewIds.btn_loginUser2, ViewIds.btn_loginUser3
        };
        for (int id : btnIds) {
            // findViewById returns null when an id is absent from the inflated layout, so every id
            // in the array must exist there or this call throws a NullPointerException.
            view.findViewById(id).setOnClickListener(this);
        }
        
        this.loginIdField = (EditText) view.findViewById(ViewIds.txt_LoginID);
        this.loginPasswordField = (EditText) view.findViewById(ViewIds.txt_LoginPassword);
        this.tradeIdField = (EditText) view.findViewById(ViewIds.txt_LoginTradeID);
        this.tradePasswordField = (EditText) view.findViewById(ViewIds.txt_LoginTradePassword);
        
        this.clockLabel = (TextView) view.findViewById(ViewIds.lbl_Clock);
        this.seckeyLabel = (TextView) view.findViewById(ViewIds.lbl_Seckey);
        
	    TextView openLabel = (TextView) view.findViewById(ViewIds.lbl_Open);
	    TextView highLabel = (TextView) view.findViewById(ViewIds.lbl_High);
	    TextView lowLabel = (TextView) view.findViewById(ViewIds.lbl_Low);
	    TextView prevCloseLabel = (TextView) view.findViewById(ViewIds.lbl_PrevClose);
	    
	    this.nominalLabel = (TextView) view.findViewById(ViewIds.lbl_Norminal);
	    return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		// Each visit starts with empty credential fields; the fields were cached in onCreateView,
		// which runs before this method.
		loginIdField.setText("");
        loginPasswordField.setText("");
        tradeIdField.setText("");
        tradePasswordField.setText("");
        
	    String symbol = "5.HK";
	    // The same stock object is kept twice: nominalSource is what propertyChange compares event
	    // sources against, and nominalData keeps the typed reference.
	    this.nominalSource = this.nominalData = streamManager.getStock(symbol, true);
	}
    
    @Override
    public void onDestroy() {
		super.onDestroy();
	}
    
    @Override
    public void onDestroyView() {
		super.onDestroyView();
	}
    
    @Override
    public void onDetach() {
		super.onDetach();
	}
    
    @Override
    public void onResume() {
		super.onResume();
	}
    
    @Override
    public void onStop() {
		super.onStop();
	}
    
    @Override
	public void onClick(View view) {
		// Ids are matched through an if-chain; any id not matched, which here means the three user
		// buttons, falls to the final branch.
		int id = view.getId();
		if (id == ViewIds.btn_loginInfoApp) {
			// 僅讀取輸入欄位
			String userIdStr = loginIdField.getText().toString();
			String passwordStr = loginPasswordField.getText().toString();
			
		} else if (id == ViewIds.btn_logoutInfoApp) {
			// 登出快取伺服器
			this.appService.networkManager.logoutInfoStream(true, true);
			
		} else if (id == ViewIds.btn_loginInfoWeb) {
		} else if (id == ViewIds.btn_logoutInfoWeb) {
		} else if (id == ViewIds.btn_loginInfoStream) {
		} else if (id == ViewIds.btn_logoutInfoStream) {
			// 登出即時推播伺服器
			this.appService.networkManager.logoutInfoStream(true, true);
			
		} else if (id == ViewIds.btn_loginTradeStream) {
			// 登入即時交易推播
			String userIdStr = tradeIdField.getText().toString();
			String passwordStr = tradePasswordField.getText().toString();
			this.appService.networkManager.tradeConnection.sendLoginStream(0, 0, 0);
			
		} else if (id == ViewIds.btn_logoutTradeStream) {
			// 登出即時交易推播
			this.appService.networkManager.tradeConnection.disconnectStream();
			
		} else if (id == ViewIds.btn_loginTrade) {
			// 登入交易伺服器
			String userIdStr = tradeIdField.getText().toString();
			String passwordStr = tradePasswordField.getText().toString();
			// Only the id and password are supplied; the remaining login arguments are passed as
			// null or zero.
			this.appService.networkManager.tradeConnection.sendLogin(userIdStr, passwordStr, null, null, 0, null, 0);
			
		} else if (id == ViewIds.btn_logoutTrade) {
			// 登出交易伺服器
			this.appService.networkManager.resetTradeSession();
			
		} else {
			// 使用者按鈕：清空輸入欄位
			loginIdField.setText("");
	        loginPasswordField.setText("");
	        tradeIdField.setText("");
	        tradePasswordField.setText("");
		}
	}
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events are routed first by source object, then by property name, and each name is
        // matched with equals, so names are case-sensitive.
        String name = evt.getPropertyName();
        Object source = evt.getSource();
        
        // Events whose source is neither the trade settings singleton nor the tracked stock fall
        // through both branches and are ignored.
        if (source.equals(infoService)) {
        	if (name.equals("infoSeckey")) {
        		// 訂閱key已刷新
        		String seckey = (String) evt.getNewValue();
            	// The value is cast to String and captured in the lambda, and runOnUiThread makes
            	// setText run on the main thread whatever thread raised the event.
            	activity.runOnUiThread(() -> seckeyLabel.setText(seckey));
        		
        	} else if (name.equals("infoServerTime")) {
        		// 伺服器時間已更新
        		Date time = (Date) evt.getNewValue();
        		// The Date is passed to UiUpdateTask together with this fragment, and the task
        		// runs on the UI thread like the seckey update.
        		activity.runOnUiThread(new UiUpdateTask(this, time, 3));
        		
        	} else if (name.equals("infoServerDate")) { 
        		// 伺服器日期變更不處理
        	}
        	
        } else if (nominalSource != null && source.equals(nominalSource)) {
        	// Only the nominal property is handled; other changes reported by the stock are
        	// ignored.
        	if (name.equals("nominal")) {
        		// 成交價已刷新
        		Double nominal = (Double) evt.getNewValue();
        		// The new value is cast to Double, so an event carrying any other type throws
        		// ClassCastException before anything is posted.
        		activity.runOnUiThread(new ViewTextTask(this, nominal, 4));
        	}
        }
    }
}
