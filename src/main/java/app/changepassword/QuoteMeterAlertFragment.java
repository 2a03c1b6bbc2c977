/*
 * Shows a quote-usage dialog that checks the session quote's free and chargeable amounts against
 * quoteLimit, then either sends the pending order request or reports its symbols back as pending.
 * onResume copies the session quote from TradeSettings. refreshState turns that quote into
 * alertState 0 to 3, and showAlertDialog maps the state to message and button texts posted to the
 * UI thread. A button click and a plain dismissal both end in performAction, which sets actionDone
 * so the dismissal default runs only when no button acted. performAction does nothing while host
 * is null.
 */
package app.changepassword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;
import androidx.fragment.app.DialogFragment;

import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.layout.QuoteHost;
import app.message.Message;
import app.model2.Quota;
import app.model4.AppDataKey;
import app.workspace.WorkspaceFragment;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.ui2.BrowserViewHolder;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.uicomponent.wsview.UCQuoteMeterView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Takes input three ways: button clicks, java.beans property changes whose source is the quote,
 * and AppSettings notifications for the language and theme keys registered in onResume.
 */
public class QuoteMeterAlertFragment extends DialogFragment 
    implements View.OnClickListener, PropertyChangeListener, DataObserver
{
	/**
	 * Workspace that owns the order; performAction reads its listener, tradeSettings and
	 * rootActivity, and returns at once while this is null.
	 */
	public WorkspaceFragment host;
	
	/**
	 * Filled in onCreateView: the meter sits in titleIcon, btn_L in backButton and btn_R in
	 * webView.
	 */
	public final AlertViews viewHolder = new AlertViews();
	/**
	 * Taken from AppSettings.getInstance and TradeSettings.getInstance in onAttach, and only when
	 * the context is an Activity; onCreateView and onResume read both without a null check.
	 */
	public AppSettings settings;
	
	public TradeSettings quoteModel;
	/**
	 * Quote being judged; while it is null refreshState yields state 0 and showAlertDialog posts
	 * nothing.
	 */
	public Quota quote;
    /**
     * Amount the order needs; 0 turns every check in refreshState off, so alertState stays 0.
     */
    public int quoteLimit = 0;
    /**
     * Set by refreshState: 1 when the quote is exceeded or nothing is left, 2 when freeLeft is
     * below quoteLimit, 3 when freeLeft plus chargeLeft is below quoteLimit, 0 otherwise.
     */
    public int alertState = 0;
    /**
     * Nothing in this class sets it back to false, so once an action has run no later dismissal
     * repeats the default.
     */
    public boolean actionDone = false;
    /**
     * When false, dismissing without a button press does nothing.
     */
    public boolean autoDismiss = true;
    
    /**
     * Handed to QuoteHost.sendQuoteRequest when the order goes on, or split per symbol into
     * pending OrderEvent2 responses when it does not.
     */
    public Message orderRequest;
    public Activity activity;
    
    /**
     * Pixel size and left offset worked out in onCreateView and applied to the window in onResume.
     */
    public int dialogWidth = 0;
    public int dialogHeight = 0;
    public int dialogX = 0;
	
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
    	final Dialog dialog = super.onCreateDialog(savedInstanceState);
    	
    	// Because an outside touch cancels the dialog, that path also ends in onDismiss and its
    	// default action.
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setCanceledOnTouchOutside(true);
    	
    	return dialog;
    }
    
    @Override
    public void onAttach(final Context activity) {
    	super.onAttach(activity);
    	
    	if (activity instanceof Activity) {
    		this.activity = (Activity)activity;
    		
            final AppBaseDelegate baseApp = (AppBaseDelegate)(this.activity.getApplicationContext());
            
            settings = AppSettings.getInstance();
            quoteModel = TradeSettings.getInstance();
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(
    		final LayoutInflater inflater, final ViewGroup container,
    		final Bundle savedInstanceState) {
    	final View view = inflater.inflate(LayoutRes.quote_meter_alert_view_ctrl, container, false);
    	
    	final int deviceWidth = settings.screenWidth;
    	dialogWidth = AppUtils.dpToPx(500);
    	dialogHeight = AppUtils.dpToPx(380);
    	// Centres the dialog: with screenWidth 1600 and dpToPx(500) returning 1000, dialogX is
    	// (1600 - 1000) / 2 = 300, used with left gravity in onResume.
    	dialogX = (deviceWidth - dialogWidth) / 2;
    	
    	// findViewById gives null for an id the layout lacks; resetViews and onResume check the
    	// non-button entries for null before use.
    	viewHolder.titleBar = ((RelativeLayout)view.findViewById(ViewIds.viewBG));
    	viewHolder.titleIcon = ((UCQuoteMeterView)view.findViewById(ViewIds.quoteMeterView));
    	viewHolder.titleText = ((TextView)view.findViewById(ViewIds.lbl_Message));
    	viewHolder.backButton = (Button)view.findViewById(ViewIds.btn_L);
    	viewHolder.webView = (Button)view.findViewById(ViewIds.btn_R);
    	viewHolder.progressBar = view.findViewById(ViewIds.view_Sep);
    	
    	return view;
    }
    
    /**
     * Both buttons go to onClick, which tells them apart by view id.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
    	((Button)viewHolder.backButton).setOnClickListener(this);
    	((Button)viewHolder.webView).setOnClickListener(this);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public void onDismiss(final DialogInterface dialog) {
    	super.onDismiss(dialog);
    	
    	// Any dismissal reaches here, including a cancel from an outside touch; the default runs
    	// only when no button has acted yet.
    	if (!actionDone) {
    		//Perform default action when abort occurs
    		int defaultAction = 1;
    		boolean sendRequest = false;
    		
        	// State 1 gives action 1 with no request, state 2 gives action 3 and state 3 gives
        	// action 2, both with no request, and state 0 gives action 1 and sends the request, so
        	// dismissing with no alert lets the order go on.
        	if (this.alertState != 1) {
        		int alertStateAction = this.alertState != 2 ? (this.alertState != 3 ? 1 : 2) : 3;
        		defaultAction = alertStateAction;
        		sendRequest = (this.alertState != 2 && this.alertState != 3);
        	}
        	else {
        		defaultAction = 1;
        		sendRequest = false;
        	}
    		
    		if (autoDismiss) {
    			performAction(defaultAction, sendRequest);
    		}
    	}
    }
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Re-applies theme colours each time the dialog starts.
		resetViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with the unregister calls in onPause.
		this.settings.register(this, AppDataKey.CurrLang);	// Language changes
		this.settings.register(this, AppDataKey.CurrTheme);	// Theme changes
		
		if (this.viewHolder.titleIcon != null) {
			UCQuoteMeterView quoteMeterView = ((UCQuoteMeterView)this.viewHolder.titleIcon);
			quoteMeterView.setQuote(quoteModel.sessionDataStore, quoteModel.chargeQuote);
		}
		
		// this.quote ends up as the session quote, or null when the store holds none.
		final Quota smartTypeQuoteData = quoteModel.sessionDataStore;
		if (this.quote != null) {
			this.quote = null;
		}
		if (smartTypeQuoteData != null) {
			this.quote = smartTypeQuoteData;
		}
		
		// Recomputes alertState and the texts before the window is sized.
		refreshState();
		
		if (this.viewHolder.titleIcon != null) {
			((UCQuoteMeterView)this.viewHolder.titleIcon).setEmphasis(false);
			((UCQuoteMeterView)this.viewHolder.titleIcon).refresh();
		}
		
		final Dialog dialog = getDialog();
		if (dialog != null) {
			// dialogWidth and dialogHeight are already pixels from onCreateView, yet they are converted
			// again here. The attributes set just below then overwrite width and height with the
			// unconverted values.
			dialog.getWindow().setLayout(
				AppUtils.dpToPx(dialogWidth),
				AppUtils.dpToPx(dialogHeight)
			);
			
			final Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
			wlp.copyFrom(dialogWindow.getAttributes());
			
			// LEFT gravity makes x an offset from the left edge, which is what dialogX centres
			// with.
			wlp.gravity = Gravity.LEFT;
			wlp.width = dialogWidth;
			wlp.height = dialogHeight;
			wlp.x = dialogX;
			dialogWindow.setAttributes(wlp);
			// Colour 0 is fully transparent, so only the layout's own background shows.
			dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Removes the same two keys registered in onResume, so the settings never keep notifying a
		// paused fragment.
		this.settings.unregister(this, AppDataKey.CurrLang);	//Language changes
        this.settings.unregister(this, AppDataKey.CurrTheme);	//Theme changes
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
    public void onDetach() {
    	super.onDetach();
    }
	
	/**
	 * DataObserver implementation.<br>
	 * Refresh locale text, theme color, etc when language or theme changes.
	 * 
	 * @param dataSource	Data source of the notification.
	 * @param changeKey		Data change key.
	 */
	@Override
	public void onDataChanged(ObserverRegistry dataSource, AppDataKey changeKey) {
		// Notifications from any other registry are ignored.
		if (!(dataSource instanceof AppSettings)) {
			return;
		}
		
		// Branches on AppDataKey ordinal positions 4 and 5, so reordering that enum changes which
		// branch a key takes.
		switch (changeKey.ordinal()) {
			case 4: {
	            if (this.viewHolder != null) {
	            	final UCQuoteMeterView quoteMeterView = (UCQuoteMeterView)this.viewHolder.titleIcon;
	            	// The captions are updated through the meter's runOnMain, and showAlertDialog
	            	// then reloads the alert strings.
	            	if (quoteMeterView != null && quoteMeterView.context != null) {
	            		quoteMeterView.runOnMain(
	            			() -> {
	            			    // The meter's captions follow the new language.
	            			    UCQuoteMeterView.setIntText(quoteMeterView, quoteMeterView.views.headerCap, StringResIds.LBL_ACCUMULATED_USAGE);
	            			    UCQuoteMeterView.setIntText(quoteMeterView, quoteMeterView.views.freeCap, StringResIds.LBL_FREE_LEFT);
	            			    UCQuoteMeterView.setIntText(quoteMeterView, quoteMeterView.views.freeSub, StringResIds.LBL_MAX_QUOTE);
	            			    UCQuoteMeterView.setIntText(quoteMeterView, quoteMeterView.views.chargeCap, StringResIds.LBL_CHARGE_USAGE);
	            			    UCQuoteMeterView.setIntText(quoteMeterView, quoteMeterView.views.chargeSub, StringResIds.LBL_MAX_QUOTE);
	            			}
	            		);
	            	}
	                
	                showAlertDialog();
	            }
			} break;
			
			case 5: {
				// Re-applies theme colours to the title bar, meter, text and separator.
				resetViews();
			} break;
		}
	}
	
	@Override
	public void propertyChange(final PropertyChangeEvent aEvt) {
		final String propertyName = aEvt.getPropertyName();
		final Object source = aEvt.getSource();
		
		// Only a change on the quote being shown triggers a recomputation.
		if (this.quote != null && source.equals(this.quote)) {
			refreshState();
		}
	}
	
	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		final int option = 1;
		boolean sendRequest = true;
		int alertStateAction = 3;
		
    	// Same state mapping as onDismiss, but in states 2 and 3 the request goes out only for
    	// btn_L, while the other button takes action 3 or 2 with no request; state 1 never sends
    	// and state 0 always sends.
    	if (this.alertState != 1) {
    		int alertState = this.alertState;
    		if (alertState != 2) {
    			if (alertState != 3) {
    				alertStateAction = option;
    			} else {
    				alertStateAction = 2;
    				sendRequest = (id == ViewIds.btn_L);
    			}
    		} else {
    			sendRequest = (id == ViewIds.btn_L);
    		}
    	}
    	else {
    		alertStateAction = option;
    		sendRequest = false;
    	}
		
		performAction(alertStateAction, sendRequest);
	}
	
	public void refreshState() {
		if (this.viewHolder != null
			&& this.viewHolder.titleIcon != null) {
			((UCQuoteMeterView)this.viewHolder.titleIcon).refresh();
		}
		
		int alertCondition = 0;
		
		// Checks run in order, so a shortfall in free plus chargeable quote outranks one in free
		// quote alone. With quoteLimit 5, freeLeft 2 and chargeLeft 10, 5 > 12 is false and 2 < 5
		// gives state 2; with chargeLeft 1, 5 > 3 gives state 3. An unlimited quote skips state 3.
		if (this.quote != null && this.quoteLimit != 0 && !this.quote.isFree) {
			if (!this.quote.isUnlimited && this.quoteLimit > (this.quote.freeLeft + this.quote.chargeLeft)) {
				alertCondition = 3;
			}
			else if (this.quote.freeLeft < this.quoteLimit) {
				alertCondition = 2;
			}
			else if (this.quote.isExceedLimit
				|| this.quote.freeLeft + this.quote.chargeLeft == 0) {
				alertCondition = 1;
			}
		}
		
		this.alertState = alertCondition;
		
		showAlertDialog();
	}
    
	public final void showAlertDialog() {
		if (this.quote != null) {
			final int option2 = StringResIds.BTN_OK;
			int stringResId = option2;
			int stringResId2 = -1;
			int n = -1;
			boolean cancelEnabled = true;
	    	
			// States 2 and 3 show their message with OK and a visible Cancel; state 1 and any
			// other state empty the left text, put OK on the right and make the right button
			// INVISIBLE, and only state 1 keeps a message.
			switch (this.alertState) {
			case 1: {
				n = StringResIds.MSG_REALTIME_QUOTE_EXCEED_LIMIT;
				stringResId2 = option2;
				stringResId = -1;
				cancelEnabled = false;
				break;
			}
			
			case 2: {
				n = StringResIds.MSG_CHARGEABLE_QUOTE_TO_PROCEED;
				stringResId2 = StringResIds.BTN_CANCEL;
				break;
			}
			
			case 3: {
				n = StringResIds.MSG_PROCEED_TO_DELAY;
				stringResId2 = StringResIds.BTN_CANCEL;
				break;
			}
			
			default: {
				stringResId2 = option2;
				stringResId = -1;
				n = -1;
				cancelEnabled = false;
				break;
			} }
			
			// -1 marks an unused slot and becomes an empty string instead of a resource lookup.
			final String leftButtonText = (stringResId == -1 ?
				"" : AppUtils.getStringRes(stringResId));						// Left button text
			final String rightButtonText = (stringResId2 == -1 ? 
					"" : AppUtils.getStringRes(stringResId2));						// Right button text
			final String displayText = (n == -1 ?
				"" : AppUtils.getStringRes(n));						// Display text
			final int rightButtonVisibility = (cancelEnabled ? View.VISIBLE : View.INVISIBLE);	// Right button visibility
			
			// Posted to the UI thread through the stored activity, so this may be called off that
			// thread.
			AppUtils.runOnUiThread(
				new LabelUpdater(
					this,
					displayText,
					leftButtonText,
					rightButtonVisibility,
					rightButtonText,
					0
				),
				this.activity
			);
		}
	}
	
	public final void resetViews() {
		if (this.viewHolder == null) {
			return;
		}
		
		if (this.viewHolder.titleBar != null) {
			this.viewHolder.titleBar.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_DEF_WHITE));
		}
		if ((UCQuoteMeterView)this.viewHolder.titleIcon != null) {
			((UCQuoteMeterView)this.viewHolder.titleIcon).setEmphasis(false);
		}
		if (this.viewHolder.titleText != null) {
			this.viewHolder.titleText.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_STEEL));
		}
		if ((View)this.viewHolder.progressBar != null) {
			((View)this.viewHolder.progressBar).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_DEF_GRAY));
		}
	}
	
	/**
	 * Sends orderRequest to the host's QuoteHost listener on a background task when sendRequest is
	 * set. Otherwise it reports each symbol back as pending and, for action 3, may turn the
	 * chargeable quote off. Either way it hides the root menu and sets actionDone.
	 */
	public final void performAction(int alertStateAction, final boolean sendRequest) {
		if (this.host == null) {
			return;
		}
		
		final WorkspaceFragment callingView = this.host;
		final Message orderRequest = this.orderRequest;
		
		if (sendRequest) {
			if (alertStateAction == 0) {
				throw null;
			}
			
			AppUtils.runInBackground(() -> ((QuoteHost) callingView.listener).sendQuoteRequest(orderRequest), Integer.MIN_VALUE);
		} else {
			if (IntEnums.is(alertStateAction, 3)) {
				//Disable chargeable quote option
				final TradeSettings tradeSettings = callingView.tradeSettings;
				// Charging is turned off only when no free quote is left; with freeLeft above 0
				// the setting is kept.
				if (tradeSettings.sessionDataStore.freeLeft == 0) {
					tradeSettings.setChargeQuote(false);
				}
			}
			
			// One pending OrderEvent2 per symbol, each copying kind, account and quantity from the
			// request.
			if (orderRequest != null && orderRequest.hasSymbols()) {
				for (int i=0; i < orderRequest.symbols.size(); i++) {
					final OrderEvent2 event = new OrderEvent2(orderRequest.kind, false);
					event.account = orderRequest.account;
					event.quantity = orderRequest.quantity;
					event.symbol = (String)orderRequest.symbols.get(i);
					event.pending = true;
					((QuoteHost) callingView.listener).dispatchResponse(event);
				}
			}
		}
		
		//Close the menu
		final RootActivity rootActivity = callingView.rootActivity;
		if (rootActivity != null) {
			rootActivity.setMenuVisible(false);
		}
		
		//Marks the action as handled so onDismiss() skips the default action
		this.actionDone = true;
	}
}
