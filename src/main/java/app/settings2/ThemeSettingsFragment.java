/*
 * Runs a settings screen where the user picks the current order type from
 * `userSession.supportOrderTypes`, shown through a `StringListAdapter`. The constructor copies the
 * supported types into `themeList`. `onCreateView` stores the title and table views in a
 * `TextAreaViewHolder`, and `onViewCreated` wires the back button and the adapter. `refreshList`
 * copies `themeList` into the adapter on the UI thread and registers for `CurrOrderType` changes;
 * `onDetach` unregisters. Data-change events from `TradeSettings` redraw the list so the check
 * mark follows the current order type.
 */
package app.settings2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.ClickDispatcher;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.ui2.FragmentCallbacks;
import app.ui2.TextAreaViewHolder;
import app.ui3.ObserverRegistry;
import app.workspace.BaseScreenFragment;

import java.util.ArrayList;

public class ThemeSettingsFragment extends BaseScreenFragment implements
		FragmentCallbacks {
	public static final int DEFAULT_INDEX = 0;
	/**
	 * Every field starts null and is filled from the layout in `onCreateView`.
	 */
	public final TextAreaViewHolder titleBarViews = new TextAreaViewHolder(null, null);
	/**
	 * Holds order-type keys; `onRowSelected` indexes it by row, and `refreshList` gives the
	 * adapter the same order.
	 */
	public ArrayList themeList = new ArrayList();
	public StringListAdapter adapter = null;

	public ThemeSettingsFragment() {
		super();

		synchronized (themeList) {
			if (themeList.size() > 0) { themeList.clear(); }
			// An empty supported list leaves `themeList` empty, so the table shows no rows.
			if (userSession.supportOrderTypes.size() > 0) {
				themeList.addAll(userSession.supportOrderTypes);
			}
		}
	}

	@Override
	public void refreshList() {
		super.refreshList();

		if (adapter != null) {
			// The copy is made under the same lock the constructor fills `themeList` with, and it
			// runs on the adapter's activity UI thread.
			AppUtils.runOnUiThread(() -> {
				synchronized (themeList) {
					adapter.items.clear();
					adapter.items.addAll(themeList);
				}
				adapter.notifyDataSetChanged();
			}, adapter.activity);
		}

		// Registration runs on every call, even when the adapter is still null; `onDetach` is its
		// counterpart.
		userSession.register(this, AppDataKey.CurrOrderType);
	}

	@Override
	public void onDataChanged(ObserverRegistry sender, AppDataKey key) {
		super.onDataChanged(sender, key);

		// Reacts only to TradeSettings events whose key ordinal is 13, redrawing the list on the
		// current activity's UI thread.
		if (sender instanceof TradeSettings) {
			if (key.ordinal() == 13) {
				AppUtils.runOnUiThread(() -> {
					// The check mark follows the new current order type.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}, AppBaseDelegate.currentActivity);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregistering stops change events once the fragment leaves its activity, since
		// `onDataChanged` posts to whichever activity is current.
		userSession.unregister(this, AppDataKey.CurrOrderType);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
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
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// The back button goes through `ClickDispatcher` with code 15, not through `ClickHandler`
		// as on the language screen.
		if (titleBarViews.backButton != null) {
			((CustImageButton) titleBarViews.backButton).setOnClickListener(new ClickDispatcher(this, 15));
		}

		if (titleBarViews.contentView != null) {
			((TCTableBaseView) titleBarViews.contentView).refreshCallback = this;
			// `activity` comes from `onAttach`; the adapter needs it for inflating rows and for
			// UI-thread posts.
			adapter = new StringListAdapter(activity, (TCCustListView) ((TCTableBaseView) titleBarViews.contentView).parts.listView);
			((TCTableBaseView) titleBarViews.contentView).setAdapter(adapter);
		}
	}

	@Override
	public void onLanguageChanged(Language language) {
		if (titleBarViews.titleView != null) {
			// The title is re-read from the string resources so it follows the new language.
			titleBarViews.titleView.setText(AppUtils.getStringRes(StringResIds.LBL_ORDER_TYPE_DEF));
		}

		((TCTableBaseView) titleBarViews.contentView).notifyDataChanged();
	}

	@Override
	public void onThemeChanged(final ThemeColor theme) {
		if (callbacks.rootView != null) {
			callbacks.rootView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
		}

		if (titleBarViews.titleBar != null) {
			((RelativeLayout) titleBarViews.titleBar).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
		}

		if (titleBarViews.titleTopImage != null) {
			((ImageView) titleBarViews.titleTopImage).setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
		}

		if (titleBarViews.titleView != null) {
			titleBarViews.titleView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
		}

		// This screen also re-themes the back-button image, which the language screen does not.
		if (titleBarViews.backButton != null) {
			((CustImageButton) titleBarViews.backButton).setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
		}

		((TCTableBaseView) titleBarViews.contentView).notifyDataChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View newView = inflater.inflate(LayoutRes.tc_setting_theme_view_ctrl, container, false);
		// `onThemeChanged` paints this root view's background, so it is kept in `callbacks`.
		callbacks.rootView = (ViewGroup) newView;
		titleBarViews.titleView = (TextView) newView.findViewById(ViewIds.lbl_Title);
		titleBarViews.titleTopImage = (ImageView) newView.findViewById(ViewIds.imgTitleTop);
		titleBarViews.titleBar = (RelativeLayout) newView.findViewById(ViewIds.viewTitle);
		titleBarViews.contentView = (TCTableBaseView) newView.findViewById(ViewIds.view_TableContent);
		titleBarViews.backButton = (CustImageButton) newView.findViewById(ViewIds.btn_Back);

		return newView;
	}

	@Override
	public void onRegisterSettings() {}

	@Override
	public void onRowSelected(View view, int section, int row) {
		String selected = null;
		// A row past the end, such as row 2 with two types, leaves `selected` null, so nothing is
		// changed or saved.
		if (row < themeList.size()) { selected = (String) themeList.get(row); }

		if (selected != null) {
			// The session is updated before the settings are saved.
			userSession.setCurrOrderType(selected);

			app.loginManager.saveLoginState();
		}
	}

	@Override
	public void onScrollIdle(FrameLayout f, int size) {
	}

	@Override
	public void onScrollOffsetChanged(FrameLayout container, int width, int height,
			Boolean isLandscape) {}

	@Override
	public void onCellClick(View view, int section, int row,
			AppDataKey key, int flags) {}

	@Override
	public void onRowMoved(View view, int section, int row) {}

	@Override
	public void onRefresh() {}

	@Override
	public void onBindViews() {}

	@Override
	public void onLoadMore() {}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// `activity` is set only when the context is an `Activity`; `onViewCreated` builds the
		// adapter from it.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
