/*
 * Runs a settings screen that lists the languages from `app.marketPermissions` and lets the user
 * switch the app language. The constructor copies that language list once. `onCreateView` inflates
 * the layout and keeps its title, table and back-button views in `titleBarViews`. `onViewCreated`
 * then wires the back button to a `ClickHandler` of kind 0 and puts a mode-0
 * `SelectionListAdapter` on the table. `onResume` pushes the list into that adapter through
 * `refreshList`. A chosen row sets the language and saves the login state, and the language and
 * theme callbacks restyle the title bar and redraw the table.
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
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui2.FragmentCallbacks;
import app.workspace.BaseScreenFragment;

import java.util.ArrayList;

public class LanguageSettingsFragment extends BaseScreenFragment implements
		FragmentCallbacks {
	public static final int DEFAULT_INDEX = 0;
	public final TitleBarViews titleBarViews = new TitleBarViews();
	/**
	 * Row numbers from `onRowSelected` index this list directly, so the adapter must show it in
	 * the same order; `refreshList` hands over the whole list for that reason.
	 */
	public ArrayList languageList = new ArrayList();
	public SelectionListAdapter adapter = null;

	public LanguageSettingsFragment() {
		super();

		synchronized (languageList) {
			if (languageList.size() > 0) { languageList.clear(); }
			// `addAll` copies the element references, so languages the market adds after
			// construction do not appear on this screen.
			languageList.addAll(app.marketPermissions.getLanguages());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// the rows: the languages, given to the adapter when the screen appears (as ThemeFragment's)
		refreshList();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// Each view is null-checked because `findViewById` in `onCreateView` returns null when the
		// layout lacks that id.
		if (titleBarViews.backButton != null) {
			titleBarViews.backButton.setOnClickListener(new ClickHandler(this, 0));
		}

		if (titleBarViews.tableView != null) {
			titleBarViews.tableView.refreshCallback = this;
			// Mode 0 makes the adapter draw language names and check the app's current language;
			// `activity` was set earlier in `onAttach`.
			adapter = new SelectionListAdapter(activity, (TCCustListView) titleBarViews.tableView.parts.listView, 0);
			titleBarViews.tableView.setAdapter(adapter);
		}
	}

	@Override
	public void onLanguageChanged(Language language) {
		if (titleBarViews.titleText != null) {
			((TextView) titleBarViews.titleText).setText(AppUtils.getStringRes(StringResIds.LBL_LANGUAGE));
		}
		// Redrawing the table rebinds every row, so the row titles are rebuilt for the new
		// language.
		titleBarViews.tableView.notifyDataChanged();
	}

	@Override
	public void onThemeChanged(final ThemeColor theme) {
		if (callbacks.rootView != null) {
			callbacks.rootView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
		}

		if (titleBarViews.titleLayout != null) {
			titleBarViews.titleLayout.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
		}

		if (titleBarViews.titleIcon != null) {
			((ImageView) titleBarViews.titleIcon).setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
		}

		if (titleBarViews.titleText != null) {
			((TextView) titleBarViews.titleText).setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
		}

		// The redraw runs each row's `applyHighlight` again, so the rows pick up the new theme
		// colours too.
		titleBarViews.tableView.notifyDataChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View newView = inflater.inflate(LayoutRes.tc_setting_languages_view_ctrl, container, false);
		// `onThemeChanged` paints this root view's background, so it is stored here.
		callbacks.rootView = (ViewGroup) newView;
		titleBarViews.titleText = (TextView) newView.findViewById(ViewIds.lbl_Title);
		titleBarViews.titleIcon = (ImageView) newView.findViewById(ViewIds.imgTitleTop);
		titleBarViews.titleLayout = (RelativeLayout) newView.findViewById(ViewIds.viewTitle);
		titleBarViews.tableView = (TCTableBaseView) newView.findViewById(ViewIds.view_TableContent);
		titleBarViews.backButton = (CustImageButton) newView.findViewById(ViewIds.btn_Back);

		return newView;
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
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void refreshList() {
		super.refreshList();

		if (adapter != null) {
			adapter.setItems(languageList);
		}
	}

	@Override
	public void onRegisterSettings() {}

	@Override
	public void onRowSelected(View view, int section, int row) {
		// `Language.None` marks "no choice"; a row that resolves to it changes nothing.
		Language eng = Language.None;

		Language selected = eng;
		// A row past the end, such as row 3 with three languages, keeps `None`, so neither the
		// language nor the saved state changes.
		if (row < languageList.size()) { selected = (Language) languageList.get(row); }

		if (selected != eng) {
			// The shown screens take the new language from setLanguage's CurrLang; the settings are
			// saved after it, so the saved language is the new one.
			AppUtils.setLanguage(selected, false);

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
		// `activity` is set only when the context is an `Activity`; the adapter built in
		// `onViewCreated` takes it from here.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
