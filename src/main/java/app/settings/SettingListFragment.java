/*
 * Shows the user session's trade function entries as a vertical list of tappable text rows with
 * thin separators inside the fragment's root RelativeLayout. refreshList copies
 * userSession.tradeFuncExs into items and rebuilds one TextView and one separator per entry. It
 * runs on every start and again when a TradeSettings sender reports a change. The three lists stay
 * index-aligned, which lets the language and theme handlers re-caption and recolor rows in place.
 * Tapping a row either asks the listener to change the password or opens the entry's link in a
 * browser.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.Label;
import app.fields.AppUtils;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.ui3.ObserverRegistry;
import app.workspace.BaseScreenFragment;
import app.workspace.ProfileAction;

import java.util.ArrayList;

public class SettingListFragment extends BaseScreenFragment
{
  //-------------------------------------------------------------
  // Variables
  //-------------------------------------------------------------  
  public static final int MODE_DEFAULT	      		    = 0;
  
  /**
   * contentViews[i] is the TextView and separatorViews[i] the separator for the Label at items[i].
   * refreshList clears and refills all three together.
   */
  public final  ArrayList contentViews         = new ArrayList();
  public final  ArrayList separatorViews       = new ArrayList();
  public final  ArrayList items                = new ArrayList();
  
  /**
   * Root view from onCreateView; while it is null, refreshList still refills items and builds
   * views but attaches none.
   */
  public RelativeLayout listLayout = null;
 
  //-------------------------------------------------------------
  // Override lifecycle
  //-------------------------------------------------------------
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    
    if (context instanceof Activity)
    {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // inflate UI
    View view = inflater.inflate(LayoutRes.setting_generic_view_ctrl, container, false);
    // The cast requires the inflated layout's root to be a RelativeLayout, since rows are
    // positioned with RelativeLayout rules.
    listLayout = (RelativeLayout) view;
    
    return view;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    
    // Rebuilding on each start picks up any tradeFuncExs change made while the fragment was
    // stopped.
    refreshList();
  }
  
  @Override
  public void onLowMemory() 
  {
    super.onLowMemory();
  }
    
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();        
  }
  
  @Override 
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onDataChanged(ObserverRegistry sender, AppDataKey what)
  {
    super.onDataChanged(sender, what);
    
    if (sender instanceof TradeSettings)
    {
      TradeSettings conn = (TradeSettings) sender;
      
      // Refreshes only for a TradeSettings sender whose key has ordinal 161; other keys get only
      // the base class handling.
      switch (what.ordinal())
      {
        case 161: refreshList(); break;
      }      
    }
  }
  
  @Override
  public void onBindViews()
  {
    // Subscribes to TradeFuncExs updates; onRegisterSettings removes this subscription.
    userSession.register(this, AppDataKey.TradeFuncExs);
  }
  
  @Override 
  public void onLanguageChanged(Language language)
  {    
    synchronized (items)
    {
      for (int i = 0; i < items.size(); i++)
      {
        Label label = (Label) items.get(i);
        
        // Captions are read for settings.language. The guard below skips items whose views were
        // not built, as when refreshList ran with no activity.
        String text = label.notes.getString(settings.language);
        
        if (i < contentViews.size()) 
        {
          View view = (View) contentViews.get(i);
          
          setViewText(view, text);
        }
      }
    }
  }
  
  @Override
  public void onThemeChanged(ThemeColor type)
  {
    synchronized (contentViews)
    {    
      // The color is read once and applied to every row; each content view must be a TextView for
      // the cast.
      int color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);

      for (Object object : contentViews)
      {
        TextView view = (TextView) object;

        setViewTextColor(view, color);
      }
    }
    
    synchronized (separatorViews)
    {
      int color = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR);

      for (Object object : separatorViews)
      {
        View view = (View) object;

        if (view != null) view.setBackgroundColor(color);
      }
    }
  }
  
  @Override
  public void onRegisterSettings()
  {
    userSession.unregister(this, AppDataKey.TradeFuncExs);
  }
  
  /**
   * Builds one full-width row 45dp high with 3dp padding, placed at the parent's top when prevView
   * is null and otherwise below prevView's ID. Its ID is itemID * 1000, so an itemID of 1 or more
   * keeps the ID nonzero. A null label yields an empty row with no click handler. The row is not
   * added to any parent here.
   */
  public final TextView createItemView(int itemID, Label label, View prevView)
  {
    int wh		     = settings.dpToPx(45); 
    int bounded_space = settings.dpToPx(3);
    
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, wh);
    
    if (prevView == null)
    {
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }
    else 
    {
      params.addRule(RelativeLayout.BELOW, prevView.getId());
    }
    
    TextView view = new TextView(activity);
    
    view.setId(itemID * 1000);
    view.setLayoutParams(params);
    view.setPadding(bounded_space, bounded_space, bounded_space, bounded_space);
    view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.setting_content_list_fontsize));
    view.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT));
    
    if (label != null)
    {
      view.setText(label.notes.getString(settings.language));
      // The label is stored as the tag so openFunction can recover which entry was tapped.
      view.setTag(label);
      view.setOnClickListener(this::openFunction);
    }

    return view;
  }
   
  public void refreshList()
  {
    synchronized (items)
    {
      // clear it
      items.clear();
      
      // get current functions
      if (userSession.tradeFuncExs != null && userSession.tradeFuncExs.size() > 0)
      {
        // A null or empty tradeFuncExs leaves items empty, and the rebuild below then clears
        // listLayout without adding rows.
        items.addAll(userSession.tradeFuncExs);
      }
    }
    
    // Returns before any view is built when no activity is attached, since new views need it as
    // their Context; the old rows stay on screen.
    if (activity == null) return;
    
    // re-create views                
    contentViews.clear();
    separatorViews.clear();
    
    TextView prevView = null;
    
    synchronized (items)
    {    
      // i counts from 1 so the ID arithmetic stays nonzero: the first row gets 1000 and its
      // separator 3000.
      for (int i = 1; i <= items.size(); i++)
      {
        Label label = (Label) items.get(i - 1);
       
        prevView = createItemView(i, label, prevView);
      
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);

        // The separator and the next row are both anchored below this text view, because prevView
        // is set to the row, not to the separator.
        params.addRule(RelativeLayout.BELOW, prevView.getId());

        View v = new View(activity);

        v.setId(i * 3000);
        v.setLayoutParams(params);
        v.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR));

        contentViews.add(prevView);
        separatorViews.add(v);
      }
    
      if (listLayout != null)
      {
        // Old rows are removed first, then each row is added followed by its separator.
        listLayout.removeAllViews();

        for (int i = 0; i < items.size(); i++)
        {
          listLayout.addView((View) contentViews.get(i));
          listLayout.addView((View) separatorViews.get(i));
        }      
      }
    }
  }

  /**
   * A "Change Password" entry (its English caption) asks the listener to change the password; any
   * other entry opens its link, put after the trade host, in the browser.
   */
  public final void openFunction(View v)
  {
    Object tag = v != null ? v.getTag() : null;
    if (!(tag instanceof Label))
      return;
    Label label = (Label) tag;
    // The caption is read in English whatever the UI language, so the "Change Password" match
    // works in any language.
    String caption = label.notes.getStringOrFallback(Language.English, Language.English);
    if (!android.support.v4.media.SharedHelpers.isEmpty(caption) && caption.equals("Change Password"))
    {
      if (listener != null)
        listener.onActionSelected(this, ProfileAction.ChangePW);
      return;
    }
    String baseUrl = themeData.tradeBaseUrl;
    String link = label.code;
    // Nothing happens when either the trade base URL or the entry's code is empty.
    if (android.support.v4.media.SharedHelpers.isEmpty(baseUrl) || android.support.v4.media.SharedHelpers.isEmpty(link))
      return;
    String path = android.net.Uri.parse(baseUrl).getPath();
    // If the base URL has no path, the whole base is the host. If it ends with its path, that
    // suffix is cut off, leaving scheme and authority. Otherwise every occurrence of the path is
    // removed. The link is then appended directly, so it must supply its own leading slash.
    String host = android.support.v4.media.SharedHelpers.isEmpty(path) ? baseUrl : baseUrl.endsWith(path) ? baseUrl.substring(0, baseUrl.length() - path.length()) : baseUrl.replace(path, "");
    // The link already carries its query part; the app scheme value is left empty.
    String url = String.format(java.util.Locale.US, "%s%s&mobileapp=", host, link);
    android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW");
    intent.setData(android.net.Uri.parse(url));
    // startActivity throws ActivityNotFoundException when no installed app handles the VIEW
    // intent.
    startActivity(intent);
  }
}
