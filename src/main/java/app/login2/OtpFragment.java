/*
 * Runs the one-time-password step of login. onCreateView fills OtpViewHolder from the inflated
 * layout. onResume registers for watchedFields on TradeSettings and starts a one-second PollTask
 * timer, and onPause cancels both. Changes reach refreshField through onDataChanged, and it
 * dispatches on the key's ordinal to rebuild the remark text, record the request time, redraw the
 * request-button countdown or pass a connection state to handleConnectionState. The outcome goes
 * to ownerTask.
 */
package app.login2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.dispatch.TaskRunner;
import app.equity.ui.PollTask;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.ui.ClickHandler;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class OtpFragment extends WorkspaceFragment {

	/**
	 * Receives the login outcome; the back button calls onLoginInfo with a null code and FALSE. It
	 * may be null, so every use checks it first.
	 */
	public LoginResultListener ownerTask = null;
	/**
	 * Non-null only between onResume and onPause; onResume creates it only when null, so one timer
	 * runs at a time.
	 */
	public Timer otpTimer;
	/**
	 * Filled in onCreateView; until then every field is null, hence the null checks before each
	 * use.
	 */
	public final OtpViewHolder viewHolder19 = new OtpViewHolder();
	public static final int DEFAULT_STATE = 0;
	/**
	 * Keys this fragment observes; the same list is passed to registerAll and unregisterAll so the
	 * two calls stay paired.
	 */
	public ArrayList watchedFields = new ArrayList();
    /**
     * Copy of the last settings.serverTime seen; it is updated in place with setTime, and starts
     * unset as epochDate.
     */
    public Date requestTime;
    /**
     * Device time (settings.localTime) taken when requestTime changed; updateRequestButton
     * measures elapsed seconds from it.
     */
    public Date expiryTime;
    /**
     * Picks the connection key watched and the reconnect path in onRetryClick; initWatchedFields
     * reads it, so it must be set before that call.
     */
    public boolean isG2ff;


	public OtpFragment () {
        requestTime = DateUtils.epochDate();
        expiryTime = DateUtils.epochDate();
		isG2ff = false;
		// Runs after isG2ff is false, so the list ends with TradeReqStatus.
		initWatchedFields();
	}
	
	/**
	 * Case-insensitive: "x" or "Z" give true, and a null method gives false.
	 */
	public final boolean isSoftToken() {
		final String token = tradeSettings.otpMethod;
		final String tokenType = (token != null) ? token.toUpperCase() : "";
		return (tokenType.equals("X") || tokenType.equals("Z"));
	}

	/**
	 * Chooses the URL scheme the open button launches.
	 */
	public final boolean isTokenZ() {
		final String token = tradeSettings.otpMethod;
		final String tokenType = (token != null) ? token.toUpperCase() : "";
		return tokenType.equals("Z");
	}

	public final void initWatchedFields()
	{
		synchronized (watchedFields) {
			// Clearing first keeps repeated calls from adding duplicate keys.
			if (watchedFields.size() > 0)
				watchedFields.clear();
			watchedFields.add(AppDataKey.OTPMethod);
			watchedFields.add(AppDataKey.OTPReqTime);
			watchedFields.add(AppDataKey.OTPSupportNum);
			watchedFields.add(AppDataKey.OTPWaitTime);
			watchedFields.add(AppDataKey.SmsNum);
			watchedFields.add(isG2ff ? AppDataKey.G2FFConnStatus : AppDataKey.TradeReqStatus);
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Keeps the context only when it is an Activity; otherwise the inherited field is left as
		// it was.
		if (activity instanceof Activity)
			this.activity = (Activity)activity;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// isRestoring is set to true at the end of this method. Later resumes therefore skip
		// observer registration and timer setup until onPause or onRetryClick resets the flag.
		if (isRestoring)
			return;
		tradeSettings.registerAll(this, watchedFields);
		
        if (otpTimer == null) {
            otpTimer = new Timer("OTPTimer_Second");
            PollTask pollTask = new PollTask(this);
            // Zero delay and a 1000 ms period, so the first poll runs at once.
            otpTimer.schedule(pollTask, 0, 1000);
        }
        if (viewHolder19.passwordField != null) {
            // Clears any code entered before the fragment was paused.
            viewHolder19.passwordField.setText("");
        }
        
        // Draws the current values now instead of waiting for the next change notification.
        refreshField(AppDataKey.OTPMethod, tradeSettings);
        refreshField(AppDataKey.OTPReqTime, tradeSettings);
        refreshField(AppDataKey.OTPWaitTime, tradeSettings);
		
		isRestoring = true;
		// Publishes the same true value to the shared app settings.
		appSettings.otpActive = isRestoring;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Always stops the timer and observers, and resets the flag so the next onResume starts
		// them again.
		isRestoring = false;
        if (otpTimer != null) {
            otpTimer.cancel();
            otpTimer = null;
        }
		tradeSettings.unregisterAll(this, watchedFields);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

    public final void handleConnectionState(final ConnectionState newState) {
        // Cases are the state's ordinal positions
        switch (newState.ordinal()) {
            case 1:
            case 6: {
                // Ordinals 1 and 6 post a TaskRunner to the UI thread and turn the overlay off.
                // Ordinals 3 and 5 turn it on, 7 only turns it off, and 4 turns it off and reloads
                // the panel on the UI thread. Any other ordinal changes nothing.
                AppUtils.runOnUiThread(new TaskRunner(this, 18),
                                       AppBaseDelegate.currentActivity);
                setOverlayState(false);
                break;
            }

            case 3:
            case 5: {
                setOverlayState(true);
                break;
            }

            case 4: {
                setOverlayState(false);
                AppUtils.runOnUiThread(this::reloadPanel,
                                       AppBaseDelegate.currentActivity);
                break;
            }

            case 7: {
                setOverlayState(false);
                break;
            }

            default: {
                break;
            }
        }
    }

	public final void refreshField(final AppDataKey field, final TradeSettings settings) {
        // A None key or missing settings is ignored.
        if (field == AppDataKey.None || settings == null)
            return;
        
        // Cases are the key's ordinal positions
        switch (field.ordinal()) {
        	// Posts two PanelRefresher runs around a button update, then handles the SmsNum key as
        	// well.
        	case 19: {
        		AppUtils.runOnUiThread(new PanelRefresher(this, 1), AppBaseDelegate.currentActivity);
        		updateRequestButton();
        		AppUtils.runOnUiThread(new PanelRefresher(this, 0), AppBaseDelegate.currentActivity);
        		refreshField(AppDataKey.SmsNum, settings);
        		break;
        	}

        	// Updates the countdown text, then handles the SmsNum key.
        	case 18: {
        		updateRequestButton();
        		refreshField(AppDataKey.SmsNum, settings);
        		break;
        	}
        	
        	case 20:
        	case 793: {
        		// Fills the remark resource with three strings in order: support number, wait in
        		// minutes and SMS number. For a soft token the first two are empty.
        		final int token = isSoftToken() ? StringResIds.LBL_SOFTTOKEN_REMARK 
        				: StringResIds.LBL_AUTH_CODE_REMARK;
        		String text = AppUtils.getStringRes(token);
        		final String supportNo = !isSoftToken() && !SharedHelpers.isEmpty(settings.otpSupportNum) ? settings.otpSupportNum : "";
        		final int smsWaitSec = settings.otpWaitTime;
        		// Integer division truncates: 300 s gives 5 and 150 s gives 2. Anything under 60
        		// s, zero, negative or MIN_VALUE gives 0, which leaves the minutes blank.
        		final int smsWaitMin = ((smsWaitSec != Integer.MIN_VALUE) && smsWaitSec > 0) ? smsWaitSec / 60 : 0; 
        		final String smsWaitMins = !isSoftToken() && (smsWaitMin > 0) ? String.format(Locale.US, "%d", smsWaitMin) : "";
        		final String smsNum = !SharedHelpers.isEmpty(settings.smsNum) ? settings.smsNum : "";
        		text = String.format(Locale.US, text, supportNo, smsWaitMins, smsNum);
        		setTextLater(viewHolder19.remarkText, text);
        		break;
        	}	

        	case 23: {
                handleConnectionState(settings.hoseStatus);
                break;
            }

        	case 25: {
                handleConnectionState(settings.g2ffStatus);
                break;
            }
            
            case 17: {
                // Acts only while requestTime is unset or when the server time differs from the
                // stored copy.
                if (DateUtils.isUnset(requestTime) || !requestTime.equals(settings.serverTime)) {
                    requestTime.setTime(settings.serverTime.getTime());
                    // If the copied server time is itself unset, expiryTime is reset to epochDate
                    // so the countdown is off. Otherwise the countdown starts from the device
                    // time.
                    expiryTime.setTime((DateUtils.isUnset(requestTime) ? DateUtils.epochDate() : settings.localTime).getTime());
                    updateRequestButton();
                }
            	// The shown request time is refreshed on every notification, changed or not.
            	setTextLater(viewHolder19.reqTimeValue, QuoteFormatter.formatDate(QuoteColumn.Time, settings.serverTime));
                break;
            }

            default: {
                break;
            }
        }		
	}
	
    public final void updateRequestButton() {
        // An unset start counts as 0 s elapsed, so the full wait is shown.
        final double elapsedSec = DateUtils.isUnset(expiryTime) ? 0.0
                                                     : DateUtils.elapsedSeconds(expiryTime);
        // The cast truncates: wait 60 and elapsed 12.4 give 47. Once elapsed reaches the wait,
        // MIN_VALUE suppresses the suffix.
        int remainingSec = tradeSettings.otpWaitTime > elapsedSec ? (int)(tradeSettings.otpWaitTime - elapsedSec)
        														   : Integer.MIN_VALUE;
       final String fmt = AppUtils.getStringRes(StringResIds.BTN_REQUEST);
       String timStr = "";
       if (remainingSec > 0) 
    	   timStr = String.format(Locale.US, "(%d)", remainingSec);
       // Gives "<label> (47)" while counting, or "<label> " with a trailing space when done.
       final String details = String.format(Locale.US, "%s %s", fmt, timStr); 
       // The button text is set on the UI thread because this also runs from the timer and
       // observer callbacks.
       AppUtils.runOnUiThread(() -> {
           if (viewHolder19.refreshButton != null) {
               viewHolder19.refreshButton.setText(details);
           }
       }, AppBaseDelegate.currentActivity);
    }

	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey dataKey) {
		super.onDataChanged(source, dataKey);
		// Only TradeSettings notifications are routed, and the cast relies on this check.
		if (source instanceof TradeSettings)
			refreshField(dataKey, (TradeSettings)source);
	}

	
    @Override
    public void onLanguageChanged(final Language oldLang) {
    	
        updateTitleWidth();
		if (viewHolder19.titleText != null)
			viewHolder19.titleText.setText(AppUtils.getStringRes(StringResIds.TT_ONE_TIME_PW));
        
		if (viewHolder19.reqTimeCaption != null)
			viewHolder19.reqTimeCaption.setText(AppUtils.getStringRes(StringResIds.TT_ONE_TIME_PW));
		// The int overload of setHint resolves the resource id itself.
		if (viewHolder19.passwordField != null)
			viewHolder19.passwordField.setHint(StringResIds.LBL_AUTH_CODE);
		if (viewHolder19.loginButton != null)
			viewHolder19.loginButton.setText(AppUtils.getStringRes(StringResIds.BTN_LOGIN));

    	// Rebuilds the text that refreshField takes from string resources, so it follows the new
    	// language.
    	refreshField(AppDataKey.OTPMethod, tradeSettings);
    }


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		View content = inflater.inflate(LayoutRes.otp_view_ctrl, container, false);
		
        // findViewById returns null for an id the layout lacks, which is why every later use
        // checks for null.
        viewHolder19.titleLayout = (RelativeLayout)content.findViewById(ViewIds.viewTitle);
        viewHolder19.separator = content.findViewById(ViewIds.viewSep);
        
        viewHolder19.titleTopImage = (ImageView)content.findViewById(ViewIds.imgTitleTop);
        viewHolder19.separatorImage = (ImageView)content.findViewById(ViewIds.imgView_imgSep);
        viewHolder19.backButton = (CustImageButton)content.findViewById(ViewIds.btn_Back);
        viewHolder19.passwordField = (EditText)content.findViewById(ViewIds.editPwd);
        viewHolder19.remarkText = (TextView)content.findViewById(ViewIds.lbl_Remark);
        viewHolder19.titleText = (TextView)content.findViewById(ViewIds.txt_Title);
        viewHolder19.reqTimeCaption = (TextView)content.findViewById(ViewIds.lblCap_ReqTime);
        viewHolder19.reqTimeValue = (TextView)content.findViewById(ViewIds.lblVal_ReqTime);
        viewHolder19.loginButton = (Button)content.findViewById(ViewIds.btn_Login);
        viewHolder19.refreshButton = (Button)content.findViewById(ViewIds.btn_Refresh);
        viewHolder19.openButton = (Button)content.findViewById(ViewIds.btn_Open);

        
    	return content;
	}

	 @Override
     public void onThemeChanged(final ThemeColor themeColor) {
         super.onThemeChanged(themeColor);
         
         // rootView comes from the inherited holder, not from viewHolder19.
         if (viewHolder.rootView != null) {
             ((View) viewHolder.rootView).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
         }
         if (viewHolder19.reqTimeCaption != null) {
        	 viewHolder19.reqTimeCaption.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
         }
         if (viewHolder19.reqTimeValue != null) {
        	 viewHolder19.reqTimeValue.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
         }
         if (viewHolder19.separator != null) {
        	 viewHolder19.separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
         }
         // Title top layout
         if (viewHolder19.titleTopImage != null) {
        	 viewHolder19.titleTopImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
         }
         // Title Layout
         if (viewHolder19.titleLayout != null) {
             viewHolder19.titleLayout.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
         }
         // Title Separator Layout
         if (viewHolder19.separatorImage != null) {
             viewHolder19.separatorImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_SEP_HEAD));
         }
 		// Refresh button
 		if (viewHolder19.refreshButton != null) {
 			viewHolder19.refreshButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.BGCOLOR_BTN_DEFAULT));
 		}

 		// Open button
 		if (viewHolder19.openButton != null) {
 			viewHolder19.openButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.BGCOLOR_BTN_DEFAULT));
 		}
         
     }
     
	@Override
	public void onViewCreated(final View v, final Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		if (viewHolder19.backButton != null)
			viewHolder19.backButton.setOnClickListener(view -> {
				// Back cancels the one-time password: the login screen gets no code.
				hideKeyboard(view);
				// A null code with FALSE tells the owner that no code was entered.
				if (ownerTask != null) {
					ownerTask.onLoginInfo(this, null, Boolean.FALSE);
				}
			});
		if (viewHolder19.loginButton != null)
			viewHolder19.loginButton.setOnClickListener(new ClickHandler(this, 11));
		if (viewHolder19.refreshButton != null)
			viewHolder19.refreshButton.setOnClickListener(new ClickAction(this, 16));
		if (viewHolder19.openButton != null)
			viewHolder19.openButton.setOnClickListener(button -> {
				// Opens the token app the account uses.
				if (appDelegate != null)
					appDelegate.openUrl((isTokenZ() ? "otpclient" : "pushclient") + "://");
			});
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Reconnects in the background only when the selected connection is not Connected. It then
	 * clears isRestoring so the next onResume does its full setup, and redraws the panel at once.
	 */
	public static void onRetryClick(final OtpFragment panel, final View view) {
        final ConnectionState connState = panel.isG2ff ? panel.tradeSettings.g2ffStatus
                                                       : panel.tradeSettings.hoseStatus;
        if (connState != ConnectionState.Connected) {
	        if (panel.isG2ff) {
	        	AppUtils.runInBackground(() -> panel.appDelegate.networkManager.reconnectG2ff(false), Integer.MIN_VALUE);
	        } else {
	        	AppUtils.runInBackground(() -> panel.appDelegate.networkManager.reconnectTrade(false), Integer.MIN_VALUE);
			}
        }
		panel.isRestoring = false;
		panel.reloadPanel();
	}

	/** Redraws the OTP method, request time and wait time from the session, then the request button. */
	public final void reloadPanel() {
		refreshField(AppDataKey.OTPMethod, tradeSettings);
		refreshField(AppDataKey.OTPReqTime, tradeSettings);
		refreshField(AppDataKey.OTPWaitTime, tradeSettings);
		// Runs even if a refresh case already updated the button, so the countdown is current
		// after a reload.
		updateRequestButton();
	}
}
