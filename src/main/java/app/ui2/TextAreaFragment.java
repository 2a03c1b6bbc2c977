/*
 * Shows a titled page of text. onCreateView inflates the layout and caches its title bar, images,
 * back button and content label in views, and onViewCreated wires the back button. setPayload
 * stores a String as content, and onResume then pushes title and content into their labels. Theme
 * changes recolor whichever of those views exist.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.ids.ClickDispatcher;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.fields.AppUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

public class TextAreaFragment extends WorkspaceFragment {
	public TextAreaFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		String titleText = this.title;
		// Runs on every resume, so content stored by setPayload while paused appears when the page
		// resumes.
		this.setTextLater(views.titleView, titleText);
		String contentText = this.content;
		this.setTextLater((TextView) views.contentView, contentText);
	}
	@Override
	public void setPayload(Object newPayload) {
		// Payloads that are not Strings leave content unchanged.
		if (newPayload instanceof String) {
			String payload = (String) newPayload;
			if (payload == null) {
				payload = "";
			}
			this.content = payload;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The back button is wired with event code 3; the null check covers a layout without that
		// button.
		if ((CustImageButton) views.backButton != null) {
			((CustImageButton) views.backButton).setOnClickListener(new ClickDispatcher(this, 3));
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment framework adds the returned view to
		// container.
		View view = inflater.inflate(LayoutRes.text_area_view_ctrl, container, false);
		// The root is kept in viewHolder so onThemeChanged can paint its background.
		viewHolder.rootView = (ViewGroup) view;
	    views.titleView = (TextView) (view.findViewById(ViewIds.lbl_Title));
	    views.titleTopImage = (ImageView) (view.findViewById(ViewIds.imgTitleTop));
		views.titleBar = (RelativeLayout) (view.findViewById(ViewIds.viewTitle));
		views.backButton = (CustImageButton) (view.findViewById(ViewIds.btn_Back));
		views.contentView = (TextView) (view.findViewById(ViewIds.lblVal_Content));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLanguageChanged(Language lang) {
		// A language change only recalculates the title width; the texts are not reloaded here.
		updateTitleWidth();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Each themed view is checked for null because the layout may lack it or this may run before
	 * onCreateView.
	 */
	@Override
	public void onThemeChanged(ThemeColor mapping) {
		super.onThemeChanged(mapping);
		{
			ViewGroup view = (ViewGroup) viewHolder.rootView;
			if (view != null) {
				view.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
			}
		}
		RelativeLayout view;
		view = (RelativeLayout) views.titleBar;
		if (view != null) {
			view.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
		}
		ImageView icon;
		icon = (ImageView) views.titleTopImage;
		if (icon != null) {
			icon.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
		}
		icon = (CustImageButton) views.backButton;
		if (icon != null) {
			icon.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
		}
		TextView label;
		label = views.titleView;
		if (label != null) {
			label.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
		}
		label = (TextView) views.contentView;
		if (label != null) {
			label.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDataChanged(ObserverRegistry registry, AppDataKey key) {
		super.onDataChanged(registry, key);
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
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public static final int DEFAULT_FLAGS = 0;

	/**
	 * Built with a null dispatcher; its fields stay null until onCreateView fills them.
	 */
	public final TextAreaViewHolder views = new TextAreaViewHolder((ClickDispatcher) null);
	/**
	 * Public and never assigned in this class; onResume writes it to the title label.
	 */
	public String title = null;
	/**
	 * Null until setPayload receives a String; onResume shows it in the content label.
	 */
	public String content = null;
}
