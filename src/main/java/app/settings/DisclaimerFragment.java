/*
 * Settings screen that shows a scrollable disclaimer text in the language chosen in
 * settings.language, taken from userSession.content. onCreateView inflates the layout and keeps
 * the text view, and onStart and onLanguageChanged both fill it, so onCreateView must run before
 * either of them. onThemeChanged recolors the text from the theme's setting-content color.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.workspace.BaseScreenFragment;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.fields.AppUtils;

public class DisclaimerFragment extends BaseScreenFragment {
    /**
     * Set in onCreateView; onStart, onLanguageChanged and onThemeChanged all use it without a null
     * check.
     */
    public TextView disclaimerText;

    @Override
    public void onStart() {
        super.onStart();
        // Text is looked up again on every onStart and language change, so it follows settings.language
        // rather than a cached copy.
        this.disclaimerText.setText(this.userSession.content.getString(this.settings.language));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLanguageChanged(Language language) {
        setViewText(this.disclaimerText, this.userSession.content.getString(this.settings.language));
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        TextView textView = this.disclaimerText;
        int fgColorSettingContent = ResourceIds.FGCOLOR_SETTING_CONTENT;
        // Integer.MIN_VALUE or 0 marks no usable color resource, and in either case the text keeps
        // its current color.
        if (!(fgColorSettingContent == Integer.MIN_VALUE || fgColorSettingContent == 0)) {
            setViewTextColor(textView, AppUtils.getThemeColor(fgColorSettingContent));
        }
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
    }

    @SuppressLint({"JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutRes.setting_disclaimer_view_ctrl, container, false);
        this.disclaimerText = (TextView) inflate.findViewById(ViewIds.textView_Disclaimer);
        // A ScrollingMovementMethod lets a long disclaimer scroll inside the TextView itself, with
        // no ScrollView in the layout.
        this.disclaimerText.setMovementMethod(new ScrollingMovementMethod());
        return inflate;
    }
}
