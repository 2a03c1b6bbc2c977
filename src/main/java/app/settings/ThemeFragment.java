/*
 * Lets the user pick the black or white theme from two labeled rows, each with an indicator dot
 * and a separator. Both labels share one click listener: onThemeClick tells them apart by view ID,
 * applies the theme through AppUtils.setTheme and then calls onBindViews. onBindViews shows the
 * dot of whichever theme settings.theme holds and hides the other. onThemeChanged recolors the
 * labels, separators and dots from the current theme's color resources.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.NotationView;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.fields.AppUtils;
import app.lang.Language;
import app.model4.ThemeColor;
import app.workspace.BaseScreenFragment;

public class ThemeFragment
    extends BaseScreenFragment {


  /* Members: */

  public TextView blackLabel;

  public TextView whiteLabel;

  public NotationView blackIndicator;

  public NotationView whiteIndicator;

  public View blackSeparator;

  public View whiteSeparator;

  /**
   * Bound when the fragment is constructed, so it already exists when onCreateView attaches it to
   * both labels.
   */
  public View.OnClickListener clickListener = this::onThemeClick;


  /* Lifecycle: */


  public ThemeFragment() {
    super();

  }


  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    boolean isActivity = activity instanceof Activity;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(LayoutRes.setting_theme_view_ctrl, container, false);

    // black theme
    blackLabel = (TextView)rootView.findViewById(ViewIds.textView_ThemeBlack);
    // The labels are used without a null check, so the layout must contain both label IDs or a
    // NullPointerException is thrown here.
    blackLabel.setOnClickListener(clickListener);
    blackIndicator = (NotationView)rootView.findViewById(ViewIds.notation_ThemeBlackIndicator);
    blackSeparator = rootView.findViewById(ViewIds.view_ThemeBlackSeperator);

    // white theme
    whiteLabel = (TextView)rootView.findViewById(ViewIds.textView_ThemeWhite);
    whiteLabel.setOnClickListener(clickListener);
    whiteIndicator = (NotationView)rootView.findViewById(ViewIds.notation_ThemeWhiteIndicator);
    whiteSeparator = rootView.findViewById(ViewIds.view_ThemeWhiteSeperator);

    return rootView;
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
  public void onStop() {
    super.onStop();
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
  }


  @Override
  public void onDetach() {
    super.onDetach();
  }


  @Override
  public void onBindViews() {
    super.onBindViews();
    // The theme is read before posting, so the UI task shows the dots for the theme current at
    // this call; any theme other than Black or White hides both dots.
    ThemeColor curTheme = settings.theme;
    AppUtils.runOnUiThread(() -> {
      if (blackIndicator != null)
        blackIndicator.setVisibility(curTheme == ThemeColor.Black ? View.VISIBLE : View.INVISIBLE);
      if (whiteIndicator != null)
        whiteIndicator.setVisibility(curTheme == ThemeColor.White ? View.VISIBLE : View.INVISIBLE);
    }, activity);
  }


  /* ========================================
   * Delegates
   * ======================================== */

  @Override
  public void onLanguageChanged(Language language) {
    // Only the two label texts depend on the language; the dots and separators carry no text.
    setViewTextFromKey(blackLabel, StringResIds.LBL_THEME_BLACK);
    setViewTextFromKey(whiteLabel, StringResIds.LBL_THEME_WHITE);
  }


  @Override
  public void onThemeChanged(ThemeColor theme) {
    // Both labels get the content color, both separators the border color and both dots the
    // notation color, matching the rows of the account list.
    int foreColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);
    setViewTextColor(blackLabel, foreColor);
    setViewTextColor(whiteLabel, foreColor);

    int borderColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR);
    if (blackSeparator != null) {
      blackSeparator.setBackgroundColor(borderColor);
    }
    if (whiteSeparator != null) {
      whiteSeparator.setBackgroundColor(borderColor);
    }

    int notationColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_BTN_NOTATION);
    if (blackIndicator != null) {
      blackIndicator.setNotationColor(notationColor);
    }
    if (whiteIndicator != null) {
      whiteIndicator.setNotationColor(notationColor);
    }
  }


  /** The black and white labels switch the theme; the dots then follow the new theme. */
  public final void onThemeClick(View view) {
    // A click from any view whose ID matches neither label leaves mode at None, and nothing is
    // changed.
    ThemeColor mode = ThemeColor.None;
    if (blackLabel != null && view.getId() == blackLabel.getId())
      mode = ThemeColor.Black;
    else if (whiteLabel != null && view.getId() == whiteLabel.getId())
      mode = ThemeColor.White;
    if (mode != ThemeColor.None) {
      // onBindViews runs after setTheme and re-reads settings.theme to decide which dot is
      // visible.
      AppUtils.setTheme(mode, false);
      onBindViews();
    }
  }
}
