/*
 * Workspace fragment that shows a web page in an embedded WebView under a themed title bar.
 * setPayload stores a String URL, and onCreateView inflates the layout and fills a
 * BrowserViewHolder. onViewCreated then configures the WebView and wires the progress and
 * page-load clients, and onResume hands a non-empty URL to a UI-thread task. The title comes from
 * a string resource or the title field, and theme changes recolour the background, bar, label and
 * button.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.trade.UiUpdateTask;
import app.ui.ClickHandler;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

public class BrowserFragment
  extends WorkspaceFragment
{
  public static final int DEFAULT_VALUE = 0;
  /**
   * Every field stays null until onCreateView fills it, so each use below is guarded by a null
   * check.
   */
  public final BrowserViewHolder views = new BrowserViewHolder(0);
  public String url = null;
  public String title = null;
  
  public BrowserFragment() {}
  
  @Override
  public void onResume()
  {
    super.onResume();
    String str = this.url;
    if (!android.support.v4.media.SharedHelpers.isEmpty(str)) {
      // The task runs on the UI thread of AppBaseDelegate.currentActivity with the URL and kind 3;
      // when the helper reports the URL empty, nothing is posted.
      AppUtils.runOnUiThread(new UiUpdateTask(this, str, 3), AppBaseDelegate.currentActivity);
    }
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // A ClickHandler with kind 1 receives the back button's clicks.
    if (this.views.backButton != null) {
      ((CustImageButton)this.views.backButton).setOnClickListener(new ClickHandler(this, 1));
    }
    if (this.views.webView != null)
    {
      WebSettings settings = ((WebView)this.views.webView).getSettings();
      // Zoom with built-in controls and JavaScript are set once per created view, before onResume
      // runs and posts the URL.
      settings.setSupportZoom(true);
      settings.setBuiltInZoomControls(true);
      settings.setJavaScriptEnabled(true);
      ((WebView)this.views.webView).setWebChromeClient(new ProgressChromeClient(this));
      ((WebView)this.views.webView).setWebViewClient(new PageLoadClient(this));
    }
  }
  
  @Override
  public void onLanguageChanged(Language paramLanguage)
  {
    // The title width is recalculated before the text for the new language is set.
    updateTitleWidth();
    updateTitle();
  }
  
  @Override
  public void onThemeChanged(ThemeColor paramThemeColor)
  {
    super.onThemeChanged(paramThemeColor);
    ViewGroup screen = (ViewGroup)this.viewHolder.rootView;
    if (screen != null) {
      screen.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
    }
    if (this.views.titleBar != null) {
      this.views.titleBar.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
    }
    ImageView titleTop = (ImageView)this.views.titleTopImage;
    if (titleTop != null) {
      titleTop.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
    }
    if (this.views.backButton != null) {
      ((CustImageButton)this.views.backButton).setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
    }
    if (this.views.titleLabel != null) {
      this.views.titleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
    }
  }
  
  public final void updateTitle()
  {
    String str;
    int i;
    // A mainType with ordinal 63 takes its title from a fixed string resource. Any other type
    // leaves i at 0, so the title field is used, and it may be null.
    if (this.mainType.ordinal() == 63) {
      i = StringResIds.TT_MENU_OPEN_ACCOUNT;
    } else {
      i = 0;
    }
    if (i != 0) {
      str = AppUtils.getStringRes(i);
    } else {
      str = this.title;
    }
    setTextLater(this.views.titleLabel, str);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void onDataChanged(ObserverRegistry paramObserverRegistry, AppDataKey paramAppDataKey)
  {
    super.onDataChanged(paramObserverRegistry, paramAppDataKey);
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  @Override
  public void setPayload(Object paramObject)
  {
    // Only String payloads set url; any other type leaves the previous url in place.
    if ((paramObject instanceof String))
    {
      String str = (String)paramObject;
      if (str == null) {
        str = "";
      }
      url = str;
    }
  }
  
  @Override
  public void onAttach(Context paramContext)
  {
    super.onAttach(paramContext);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(LayoutRes.browser_view_ctrl, paramViewGroup, false);
    // The root is stored on the shared viewHolder so onThemeChanged can recolour its background.
    viewHolder.rootView = ((ViewGroup)view);
    views.titleLabel = ((TextView)view.findViewById(ViewIds.lbl_Title));
    views.titleTopImage = ((ImageView)view.findViewById(ViewIds.imgTitleTop));
    views.titleBar = ((RelativeLayout)view.findViewById(ViewIds.viewTitle));
    views.backButton = ((CustImageButton)view.findViewById(ViewIds.btn_Back));
    views.webView = ((WebView)view.findViewById(ViewIds.webView));
    views.progressBar = ((ProgressBar)view.findViewById(ViewIds.progressBar));
    return view;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // History and the cache, including disk files, are cleared after super.onDestroy while the
    // WebView reference is still held.
    if ((views != null) && (views.webView != null))
    {
      ((WebView)views.webView).clearHistory();
      ((WebView)views.webView).clearCache(true);
    }
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }
  
  @Override
  public void onDetach()
  {
    super.onDetach();
  }
}
