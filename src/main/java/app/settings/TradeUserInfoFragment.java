/*
 * Shows the trading user's broker, user id, account id, service type and PIN period, read from the
 * inherited userSession and settings objects, and lets the user flip the login, screen-on and PIN
 * switches. onCreateView inflates the layout and stores each looked-up view in the shared views
 * holder. onViewCreated, the theme and language callbacks, and refreshValues all read that holder,
 * so they rely on onCreateView having run first. refreshValues runs on each onResume and when
 * onDataChanged gets ordinal 141 or 142 from a TradeSettings sender. It queues the text and switch
 * updates, then posts a RowLayoutUpdater that sizes and shows or hides rows on the UI thread.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.config2.BrokerListManager;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fundamental.UiUpdate;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.workspace.ProfileAction;
import app.trade.settings.TradeSettings;
import app.ui3.ObserverRegistry;
import app.workspace.BaseScreenFragment;

public class TradeUserInfoFragment extends BaseScreenFragment {
	public static final int MODE_NONE=0;
	/**
	 * Filled in by onCreateView. findViewById returns null for an id the inflated layout lacks,
	 * which is why most handlers null-check a view before using it.
	 */
	public final TradeUserInfoViews views = new TradeUserInfoViews(this);
	public final BrokerListManager theme = BrokerListManager.getInstance();

	public TradeUserInfoFragment(){
		super();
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
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
		if(views.accountIdImage != null){
			views.accountIdImage.setOnClickListener(new SettingClickListener(this, 0));
		}
		if(views.autoLoginImage != null){
			views.autoLoginImage.setOnClickListener(new ToggleClickListener(this, 0));
		}
		if(views.rememberLoginIdImage != null){
			views.rememberLoginIdImage.setOnClickListener(v -> {
				// The new state is the inverse of the toggle's activated flag.
				boolean remember = !v.isActivated();
				userSession.rememberLoginId = remember;
				// The redraw goes through updateToggle rather than setActivated, so it is posted
				// to the UI thread like every other switch update in this class.
				updateToggle((ImageView) v, remember);
			});
		}
		if(views.rememberPasswordImage != null){
			views.rememberPasswordImage.setOnClickListener(v -> {
				// Reads the flag from the captured views field instead of v; both are the same
				// image, because this listener is set on that image.
				boolean remember = !views.rememberPasswordImage.isActivated();
				userSession.rememberPassword = remember;
				updateToggle((ImageView) v, remember);
			});
		}
		if(views.changePasswordImage != null){
			views.changePasswordImage.setOnClickListener(v -> {
				// With no listener set the tap does nothing; otherwise the host receives the
				// ChangePW action.
				if (listener != null)
					listener.onActionSelected(this, ProfileAction.ChangePW);
			});
		}
		if(views.screenOnImage != null){
			views.screenOnImage.setOnClickListener(v -> {
				// Listeners hear only a real change; the toggle is always redrawn.
				boolean screenOn = !v.isActivated();
				if (settings.screenOn != screenOn) {
					settings.screenOn = screenOn;
					// The dispatch comes after the field is assigned, so observers of IsScreenOn
					// read the new value when they are notified.
					settings.dispatch(AppDataKey.IsScreenOn);
				}
				updateToggle((ImageView) v, screenOn);
			});
		}

		if(views.changePinImage != null){
			views.changePinImage.setOnClickListener(v -> {
				// Same pattern as the password row, but the host receives ChangePin.
				if (listener != null)
					listener.onActionSelected(this, ProfileAction.ChangePin);
			});
		}
		if(views.pinPeriodImage != null){
			views.pinPeriodImage.setOnClickListener(new SettingClickListener(this, 1));
		}
		if(views.clearPinImage != null){
			views.clearPinImage.setOnClickListener(new ToggleClickListener(this, 1));
		}
	}

	@Override
	public void onBindViews() {
		userSession.unregister(this, AppDataKey.ClientGroups);
		userSession.unregister(this, AppDataKey.ClientFuturesGroups);
		userSession.unregister(this, AppDataKey.CurrClientID);
		userSession.register(this, AppDataKey.ClientGroups);
		userSession.register(this, AppDataKey.ClientFuturesGroups);
		userSession.register(this, AppDataKey.CurrClientID);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onLanguageChanged(Language oldRef)
	{
		setViewTextFromKey(views.brokerLabel, StringResIds.LBL_BROKER);
		setViewTextFromKey(views.userIdLabel, StringResIds.LBL_USER_ID);
		setViewTextFromKey(views.accountIdLabel, StringResIds.LBL_ACCOUNT_ID);
		setViewTextFromKey(views.serviceTypeLabel, StringResIds.LBL_SERVICE_TYPE);
		setViewTextFromKey(views.autoLoginLabel, StringResIds.LBL_AUTO_LOGIN);
		setViewTextFromKey(views.changePasswordLabel, StringResIds.LBL_CHG_PW);
		setViewTextFromKey(views.screenOnLabel, StringResIds.LBL_SCREEN_KEEPON);
		setViewTextFromKey(views.changePinLabel, StringResIds.LBL_CHG_PIN);
		setViewTextFromKey(views.pinPeriodLabel, StringResIds.LBL_PIN_EXPIRY);
		setViewTextFromKey(views.clearPinLabel, StringResIds.LBL_CLEAR_PIN);
	}

	@Override
	public void onThemeChanged(ThemeColor oldTheme)
	{
		// Captions, values, switch icons, edit icons and separators each use one theme lookup,
		// which is then reused for every view in that group.
		int capColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
		setViewTextColor(views.brokerLabel, capColor);
		setViewTextColor(views.userIdLabel, capColor);
		setViewTextColor(views.accountIdLabel, capColor);
		setViewTextColor(views.serviceTypeLabel, capColor);
		setViewTextColor(views.autoLoginLabel, capColor);
		setViewTextColor(views.rememberLoginIdLabel, capColor);
		setViewTextColor(views.rememberPasswordLabel, capColor);
		setViewTextColor(views.changePasswordLabel, capColor);
		setViewTextColor(views.screenOnLabel, capColor);
		setViewTextColor(views.changePinLabel, capColor);
		setViewTextColor(views.pinPeriodLabel, capColor);
		setViewTextColor(views.clearPinLabel, capColor);

		int valueColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);
		setViewTextColor(views.brokerValue, valueColor);
		setViewTextColor(views.userIdValue, valueColor);
		setViewTextColor(views.accountIdValue, valueColor);
		setViewTextColor(views.serviceTypeValue, valueColor);
		setViewTextColor(views.pinPeriodValue, valueColor);

		int onOffID = ResourceIds.DRAW_BTN_SWITCH_ON_OFF;
		applyIconResource(views.autoLoginImage, onOffID);
		applyIconResource(views.rememberLoginIdImage, onOffID);
		applyIconResource(views.rememberPasswordImage, onOffID);
		applyIconResource(views.screenOnImage, onOffID);
		applyIconResource(views.clearPinImage, onOffID);

		int editID = ResourceIds.DRAW_BTN_EDIT;
		applyIconResource(views.changePasswordImage, editID);
		applyIconResource(views.changePinImage, editID);

		int sepColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR);
		// Each separator is checked on its own, because any one of them may be absent from the
		// inflated layout.
		if(views.brokerSeparator != null){
			views.brokerSeparator.setBackgroundColor(sepColor);
		}
		if(views.userIdSeparator != null){
			views.userIdSeparator.setBackgroundColor(sepColor);
		}
		if(views.accountIdSeparator != null){
			views.accountIdSeparator.setBackgroundColor(sepColor);
		}
		if(views.serviceTypeSeparator != null){
			views.serviceTypeSeparator.setBackgroundColor(sepColor);
		}
		if(views.autoLoginSeparator != null){
			views.autoLoginSeparator.setBackgroundColor(sepColor);
		}
		if(views.rememberLoginIdSeparator != null){
			views.rememberLoginIdSeparator.setBackgroundColor(sepColor);
		}
		if(views.rememberPasswordSeparator != null){
			views.rememberPasswordSeparator.setBackgroundColor(sepColor);
		}
		if(views.changePasswordSeparator != null){
			views.changePasswordSeparator.setBackgroundColor(sepColor);
		}
		if(views.screenOnSeparator != null){
			views.screenOnSeparator.setBackgroundColor(sepColor);
		}
		if(views.changePinSeparator != null){
			views.changePinSeparator.setBackgroundColor(sepColor);
		}
		if(views.pinPeriodSeparator != null){
			views.pinPeriodSeparator.setBackgroundColor(sepColor);
		}
		if(views.clearPinSeparator != null){
			views.clearPinSeparator.setBackgroundColor(sepColor);
		}

	}

	/**
	 * Reads the current values from userSession and settings and queues them to the views
	 * asynchronously. It then works out a height and a visibility for each row and posts them
	 * together as one task.
	 */
	public void refreshValues() {
		String broker = userSession.currBrokerId;
		String userId = userSession.loginUserId;
		String clientId = userSession.clientId;
		String serviceType = vnRegion ? QuoteFormatter.combinationName(userSession.packId) : QuoteFormatter.combinationName(userSession.packId);
		// The PIN period shown is lastSyncTime, formatted as a TimeIntervalSec column value.
		String pinInterval = QuoteFormatter.formatDefault(QuoteColumn.TimeIntervalSec,userSession.lastSyncTime);
		setViewTextAsync(views.brokerValue, broker);
		setViewTextAsync(views.userIdValue, userId);
		setViewTextAsync(views.accountIdValue, clientId);
		setViewTextAsync(views.serviceTypeValue, serviceType);
		setViewTextAsync(views.pinPeriodValue, pinInterval);
		updateToggle(views.rememberLoginIdImage, userSession.rememberLoginId);
		updateToggle(views.screenOnImage, settings.screenOn);
		updateToggle(views.clearPinImage, userSession.isClearTradePwOnLock);

		// Adds client groups and futures groups together. For example, 2 client groups plus 1
		// futures group gives 3, so hasMultipleAccounts is true; a total of 1 or 0 gives false.
		int groupCount = userSession.clientGroups.size() + userSession.clientFuturesGroups.size();
		boolean hasMultipleAccounts = groupCount > 1;
		// Converts the 45 dp row height to pixels for the current screen density.
		int rowHeight = settings.dpToPx(45);
		// In the vnRegion case the first row collapses to height 0 and is invisible, while the
		// three rows after it get the full row height and are visible. Outside that case it is the
		// reverse.
		int rowVisible_4 = vnRegion ? View.INVISIBLE : View.VISIBLE;
		int rowHeight_45 = vnRegion ? 0 : rowHeight;
		int ssvn=vnRegion?View.VISIBLE:View.INVISIBLE;
		int rowHeight_45b =vnRegion ? rowHeight : 0;
		// The multi-account row is visible at 20 dp only when vnRegion is set and there is more
		// than one group. Otherwise it is invisible with height 0.
		int multiAccountVisibility = vnRegion ? (hasMultipleAccounts ? View.VISIBLE : View.INVISIBLE) : View.INVISIBLE;
		int height = vnRegion && hasMultipleAccounts ? AppUtils.dpToPx(20) : 0;
		int ssvnr=vnRegion?View.VISIBLE:View.INVISIBLE;
		int rowHeight_46=vnRegion?rowHeight : 0;
		int ssvnr2=vnRegion? View.VISIBLE: View.INVISIBLE;
		int rowHeight_47=vnRegion?rowHeight:0;
		// The PIN rows depend on needTradePin alone, whatever the region.
		int pinVisibility = userSession.needTradePin ? View.VISIBLE : View.INVISIBLE;
		int pinHeight = userSession.needTradePin ? rowHeight : 0;

		// each row is passed as a (height, visibility) pair
		Runnable updateLayoutTask = new RowLayoutUpdater(this, rowHeight_45, rowVisible_4, rowHeight_45b, ssvn, height, multiAccountVisibility, rowHeight_46, ssvnr, rowHeight_47, ssvnr2, pinHeight, pinVisibility);
		// Runs on the UI thread of AppBaseDelegate.currentActivity; updateToggle instead uses the
		// inherited activity.
		AppUtils.runOnUiThread(updateLayoutTask, AppBaseDelegate.currentActivity);
	}




	@Override
	public void onRegisterSettings()
	{
		userSession.unregister(this, AppDataKey.ClientGroups);
		userSession.unregister(this, AppDataKey.ClientFuturesGroups);
		userSession.unregister(this, AppDataKey.CurrClientID);
	}

	@Override
	public void onDataChanged(ObserverRegistry sender,AppDataKey key)
	{
		// The base class handles the change first. After that, only TradeSettings senders are
		// acted on; any other sender, or any other ordinal, leaves the screen as it is.
		super.onDataChanged(sender, key);

		if ((sender instanceof TradeSettings))
		{
			TradeSettings ses = (TradeSettings)sender;

			// ordinal 8 only changes the account id, 141 and 142 need a full refresh
			switch (key.ordinal())
			{
				case 8:
					// The new id is read from the sending TradeSettings object, and only the
					// account-id value is rewritten.
					String clientId = ses.clientId;
					setViewTextAsync(views.accountIdValue, clientId);
					return;

				// Both ordinals share this branch by fall-through; after refreshValues the switch
				// ends and the method returns.
				case 141:
				case 142:
					refreshValues();
			}

			return;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes every time the fragment resumes, so the screen shows the current session
		// values when it comes back.
		refreshValues();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with attachToRoot false, because the fragment framework adds the returned view
		// to the container itself.
		View layoutRes = inflater.inflate(LayoutRes.setting_trade_userinfo_view_ctrl, container, false);

		// Every lookup must be done here, before onViewCreated and the theme and language
		// callbacks read these fields.
		views.brokerLabel  = layoutRes.findViewById(ViewIds.lblCap_Broker);
		views.userIdLabel = layoutRes.findViewById(ViewIds.lblCap_UserID);
		views.accountIdLabel  = layoutRes.findViewById(ViewIds.lblCap_AccountID);
		views.serviceTypeLabel  = layoutRes.findViewById(ViewIds.lblCap_ServiceType);
		views.autoLoginLabel  = layoutRes.findViewById(ViewIds.lblCap_AutoLogin);
		views.rememberLoginIdLabel = layoutRes.findViewById(ViewIds.lblCap_RememberLoginID);
		views.rememberPasswordLabel  = layoutRes.findViewById(ViewIds.lblCap_RememberPassword);
		views.changePasswordLabel = layoutRes.findViewById(ViewIds.lblCap_ChangePassword);
		views.screenOnLabel  = layoutRes.findViewById(ViewIds.lblCap_ScreenOn);
		views.changePinLabel  = layoutRes.findViewById(ViewIds.lblCap_ChangePin);
		views.pinPeriodLabel  = layoutRes.findViewById(ViewIds.lblCap_PinPeriod);
		views.clearPinLabel = layoutRes.findViewById(ViewIds.lblCap_ClearPin);
		views.brokerValue  = layoutRes.findViewById(ViewIds.lblVal_Broker);
		views.userIdValue = layoutRes.findViewById(ViewIds.lblVal_UserID);
		views.accountIdValue  = layoutRes.findViewById(ViewIds.lblVal_AccountID);
		views.serviceTypeValue  = layoutRes.findViewById(ViewIds.lblVal_ServiceType);
		views.pinPeriodValue  = layoutRes.findViewById(ViewIds.lblVal_PinPeriod);
		views.accountIdImage = layoutRes.findViewById(ViewIds.img_AccountID);
		views.autoLoginImage  = layoutRes.findViewById(ViewIds.img_AutoLogin);
		views.rememberLoginIdImage  =layoutRes.findViewById(ViewIds.img_RememberLoginID);
		views.rememberPasswordImage  = layoutRes.findViewById(ViewIds.img_RememberPassword);
		views.changePasswordImage = layoutRes.findViewById(ViewIds.img_ChangePassword);
		views.screenOnImage  = layoutRes.findViewById(ViewIds.img_ScreenOn);
		views.changePinImage  = layoutRes.findViewById(ViewIds.img_ChangePin);
		views.pinPeriodImage = layoutRes.findViewById(ViewIds.img_PinPeriod);
		views.clearPinImage  = layoutRes.findViewById(ViewIds.img_ClearPin);
		views.brokerSeparator = layoutRes.findViewById(ViewIds.view_Broker_Sep);
		views.userIdSeparator  = layoutRes.findViewById(ViewIds.view_UserID_Sep);
		views.accountIdSeparator  =layoutRes.findViewById(ViewIds.view_AccountID_Sep);
		views.serviceTypeSeparator = layoutRes.findViewById(ViewIds.view_ServiceType_Sep);
		views.autoLoginSeparator  = layoutRes.findViewById(ViewIds.view_AutoLogin_Sep);
		views.rememberLoginIdSeparator = layoutRes.findViewById(ViewIds.view_RememberLoginID_Sep);
		views.rememberPasswordSeparator  =layoutRes.findViewById(ViewIds.view_RememberPassword_Sep);
		views.changePasswordSeparator  = layoutRes.findViewById(ViewIds.view_ChangePassword_Sep);
		views.screenOnSeparator  = layoutRes.findViewById(ViewIds.view_ScreenOn_Sep);
		views.changePinSeparator  = layoutRes.findViewById(ViewIds.view_ChangePin_Sep);
		views.pinPeriodSeparator  = layoutRes.findViewById(ViewIds.view_PinPeriod_Sep);
		views.clearPinSeparator  = layoutRes.findViewById(ViewIds.view_ClearPin_Sep);

		return layoutRes;
	}

	/**
	 * Wraps the image and the wanted activated state in a UiUpdate and posts it to the inherited
	 * activity's UI thread, so callers on any thread can use it.
	 */
	public final void updateToggle(ImageView image, boolean activated) {
		final UiUpdate updateTask = new UiUpdate(this,image,activated,1);
		AppUtils.runOnUiThread(updateTask, activity);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if(activity instanceof Activity){
		}
	}

	@Override
	public void onDetach(){
		super.onDetach();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

}
