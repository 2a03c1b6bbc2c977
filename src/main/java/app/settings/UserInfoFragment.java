/*
 * Shows the logged-in user's id and service type and lets the user switch auto-login,
 * remember-login-id and remember-password. onCreateView fills the views holder and makes this
 * fragment the click listener for the three switch images. onClick then updates userSession
 * according to the id of the tapped view. refreshValues runs on each onResume and after an
 * auto-login tap. It queues the two text values and posts a TaskRunnable to the UI thread.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.g2ff.TaskRunnable;
import app.workspace.BaseScreenFragment;

public class UserInfoFragment extends BaseScreenFragment implements View.OnClickListener {
	/**
	 * Uses the same holder type as the trading screen, but onCreateView looks up only the user-id,
	 * service-type, broker-value and three switch rows.
	 */
	public final TradeUserInfoViews views = new TradeUserInfoViews(this);

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLanguageChanged(Language oldLang) {
		setViewTextFromKey(views.userIdLabel, StringResIds.LBL_USER_ID);
		setViewTextFromKey(views.serviceTypeLabel, StringResIds.LBL_SERVICE_TYPE);
		setViewTextFromKey(views.autoLoginLabel, StringResIds.LBL_AUTO_LOGIN);
	}

	@Override
	public void onThemeChanged(ThemeColor oldTheme) {
		int labelColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
		setViewTextColor(views.userIdLabel, labelColor);
		setViewTextColor(views.serviceTypeLabel, labelColor);
		setViewTextColor(views.autoLoginLabel, labelColor);
		setViewTextColor(views.rememberLoginIdLabel, labelColor);
		setViewTextColor(views.rememberPasswordLabel, labelColor);
		int valueColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);
		setViewTextColor(views.brokerValue, valueColor);
		setViewTextColor(views.userIdValue, valueColor);
		setViewTextColor(views.serviceTypeValue, valueColor);
		int drawableRes = ResourceIds.DRAW_BTN_SWITCH_ON_OFF;
		applyIconResource(views.autoLoginImage, drawableRes);
		applyIconResource(views.rememberLoginIdImage, drawableRes);
		applyIconResource(views.rememberPasswordImage, drawableRes);
		int dividerColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR);
		applyBackgroundColor(views.brokerSeparator, dividerColor);
		applyBackgroundColor(views.userIdSeparator, dividerColor);
		applyBackgroundColor(views.serviceTypeSeparator, dividerColor);
		applyBackgroundColor(views.autoLoginSeparator, dividerColor);
		applyBackgroundColor(views.rememberLoginIdSeparator, dividerColor);
		applyBackgroundColor(views.rememberPasswordSeparator, dividerColor);
	}

	public void refreshValues() {
		String user = userSession.loginUserId;
		// The service type text is the combination name for the session's packId.
		String service = QuoteFormatter.combinationName(userSession.packId);
		setViewTextAsync(views.userIdValue, user);
		setViewTextAsync(views.serviceTypeValue, service);
		AppUtils.runOnUiThread(new TaskRunnable(this, 6),activity);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();

		if (i == ViewIds.img_AutoLogin) {
			ImageView imageview = views.autoLoginImage;
			if (imageview != null) {
				// Auto-login sets rememberPassword to the same value. Unlike the other branches,
				// this one does not set the image's activated flag itself; it calls refreshValues
				// instead.
				boolean flag = !imageview.isActivated();
				userSession.autoLogin = flag;
				userSession.rememberPassword = flag;
				refreshValues();
			}

		} else if (i == ViewIds.img_RememberLoginID) {
			ImageView imageview = views.rememberLoginIdImage;
			if (imageview != null) {
				boolean flag = !imageview.isActivated();
				userSession.rememberLoginId = flag;
				views.rememberLoginIdImage.setActivated(flag);
				// Turning remember-login-id off also clears remember-password, both in userSession
				// and on its image.
				if (!flag) {
					userSession.rememberPassword = false;
					ImageView imageview1 = views.rememberPasswordImage;
					if (imageview1 != null) {
						imageview1.setActivated(false);
					}
				}
			}
		} else if (i == ViewIds.img_RememberPassword) {
			ImageView imageview = views.rememberPasswordImage;
			if (imageview != null) {
				boolean flag = !imageview.isActivated();
				userSession.rememberPassword = flag;
				views.rememberPasswordImage.setActivated(flag);
				// Turning remember-password on also turns remember-login-id on, so this branch
				// never leaves a remembered password without a remembered login id.
				if (flag) {
					userSession.rememberLoginId = true;
					ImageView imageview1 = views.rememberLoginIdImage;
					if (imageview1 != null) {
						imageview1.setActivated(true);
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		// Inflates with attachToRoot false; the fragment framework attaches the returned view.
		View view = layoutinflater.inflate(LayoutRes.setting_userinfo_view_ctrl, viewgroup, false);

		views.userIdLabel = view.findViewById(ViewIds.lblCap_UserID);
		views.serviceTypeLabel = view.findViewById(ViewIds.lblCap_ServiceType);
		views.autoLoginLabel = view.findViewById(ViewIds.lblCap_AutoLogin);
		views.rememberLoginIdLabel = view.findViewById(ViewIds.lblCap_RememberLoginID);
		views.rememberPasswordLabel = view.findViewById(ViewIds.lblCap_RememberPassword);
		views.brokerValue = view.findViewById(ViewIds.lblVal_Broker);
		views.userIdValue = view.findViewById(ViewIds.lblVal_UserID);
		views.serviceTypeValue = view.findViewById(ViewIds.lblVal_ServiceType);
		views.autoLoginImage = view.findViewById(ViewIds.img_AutoLogin);
		views.rememberLoginIdImage = view.findViewById(ViewIds.img_RememberLoginID);
		views.rememberPasswordImage = view.findViewById(ViewIds.img_RememberPassword);
		views.brokerSeparator = view.findViewById(ViewIds.view_Broker_Sep);
		views.userIdSeparator = view.findViewById(ViewIds.view_UserID_Sep);
		views.serviceTypeSeparator = view.findViewById(ViewIds.view_ServiceType_Sep);
		views.autoLoginSeparator = view.findViewById(ViewIds.view_AutoLogin_Sep);
		views.rememberLoginIdSeparator = view.findViewById(ViewIds.view_RememberLoginID_Sep);
		views.rememberPasswordSeparator = view.findViewById(ViewIds.view_RememberPassword_Sep);
		// This fragment is the single click listener for all three switches, and onClick tells
		// them apart by view id. A switch missing from the layout simply gets no listener.
		ImageView imageview = views.autoLoginImage;
		if(imageview != null){
			imageview.setOnClickListener(this);
		}
		imageview = views.rememberLoginIdImage;
		if (imageview != null) {
			imageview.setOnClickListener(this);
		}
		imageview = views.rememberPasswordImage;
		if (imageview != null) {
			imageview.setOnClickListener(this);
		}

		return view;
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
	public void onResume() {
		super.onResume();
		// Reloads the user id and service type each time the fragment resumes.
		refreshValues();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof Activity){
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
