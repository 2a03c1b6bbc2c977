/*
 * Builds a settings list of client accounts. refreshList copies the session's client groups and
 * futures groups into items, then creates one label, one selection dot and one separator view per
 * entry, chained below the header. That rebuild runs on resume, on data changes with ordinals 141
 * and 142, and after a row tap. A row tap makes that entry the current client and then reports
 * ProfileAction.TradeInfo to the listener. The items lock guards items and the three view lists,
 * which stay index-aligned, so onLanguageChanged and onThemeChanged read them under that same
 * lock.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.StringUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.NotationView;

import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.ui3.NotationType;
import app.ui3.ObserverRegistry;

import app.melvetec.detail.GreyMktRowHolder;
import app.workspace.ProfileAction;
import app.table.ui.UiTask;
import app.fields.AppUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.workspace.BaseScreenFragment;

import java.util.ArrayList;

public class AccountListFragment
    extends BaseScreenFragment {


  /* Initialization */

  public static final int INITIAL_STATE = 0;


  /* Members: */

  public final GreyMktRowHolder headerHolder = new GreyMktRowHolder(this, null);

  /**
   * @GuardedBy("items")
   */
  public final ArrayList<String> items = new ArrayList<String>();

  /**
   * Set from the inflated root in onCreateView; the cast requires the layout's root to be a
   * RelativeLayout.
   */
  public RelativeLayout rootLayout = null;

  /**
   * labelViews, notationViews and separatorViews are parallel: index k holds the views of row k +
   * 1, built from items.get(k). A slot can hold null if activity was null while that row was
   * built.
   */
  public final ArrayList<TextView> labelViews = new ArrayList<TextView>();

  public final ArrayList<NotationView> notationViews = new ArrayList<NotationView>();

  public final ArrayList<View> separatorViews = new ArrayList<View>();


  /* Lifecycle: */


  public AccountListFragment() {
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
    View rootView = inflater.inflate(LayoutRes.setting_selectacc_view_ctrl, container, false);
    rootLayout = (RelativeLayout)rootView;

    // The title view becomes the anchor that the first list row is placed below.
    View headerView = rootView.findViewById(ViewIds.view_Title);
    headerHolder.container = headerView;
    headerHolder.extraData = (ImageView) rootView.findViewById(ViewIds.img_Back);
    headerHolder.symbolView = (TextView)rootView.findViewById(ViewIds.lblCap_Back);
    headerHolder.priceView = (TextView)rootView.findViewById(ViewIds.lblCap_Title);

    return rootView;
  }


  @Override
  public void onStart() {
    super.onStart();
  }


  @Override
  public void onResume() {
    super.onResume();
    // Rebuilding on every resume picks up changes to the session's groups and current client since
    // the list was last built.
    refreshList();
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
  public void onLowMemory() {
    super.onLowMemory();
  }


  @Override
  public void onRegisterSettings() {
    userSession.unregister(this, AppDataKey.ClientGroups);
    userSession.unregister(this, AppDataKey.ClientFuturesGroups);
    userSession.unregister(this, AppDataKey.CurrClientID);
  }


  @Override
  public void onBindViews() {
    // Each key is unregistered before it is registered again, so a repeated call starts from no
    // subscription for these keys instead of adding to an earlier one.
    userSession.unregister(this, AppDataKey.ClientGroups);
    userSession.unregister(this, AppDataKey.ClientFuturesGroups);
    userSession.unregister(this, AppDataKey.CurrClientID);

    userSession.register(this, AppDataKey.ClientGroups);
    userSession.register(this, AppDataKey.ClientFuturesGroups);
    userSession.register(this, AppDataKey.CurrClientID);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ImageView btnHeaderBack = (ImageView)headerHolder.extraData;
    if (btnHeaderBack != null) {
      // The back button reports the same ProfileAction.TradeInfo that a row tap reports; nothing
      // happens when no listener is set.
      View.OnClickListener backClickListener = v -> {
        if (listener != null)
          listener.onActionSelected(AccountListFragment.this, ProfileAction.TradeInfo);
      };
      btnHeaderBack.setOnClickListener(backClickListener);
    }
  }


  /* ========================================
   * Delegates
   * ======================================== */

  @Override
  public void onLanguageChanged(Language language) {
    synchronized (items) {
      // Labels are matched to items by index. The size check matters because refreshList refills
      // items even when activity is null but then leaves the old view lists in place, so the two
      // lists can differ in length.
      for (int i = 0; i < items.size(); i++) {
        String item = items.get(i);
        if (i < labelViews.size()) {
          TextView labelView = labelViews.get(i);
          setViewText(labelView, item);
        }
      }
    }
  }


  @Override
  public void onThemeChanged(ThemeColor theme) {
    // Each color is looked up once, outside the lock, and then applied to every view in its list;
    // null slots in the separator and notation lists are skipped.
    int foreColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);
    // This locks items, which refreshList also holds while it rebuilds the view lists.
    synchronized (items) {
      for (TextView labelView : labelViews) {
        setViewTextColor(labelView, foreColor);
      }
    }

    int borderColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR);
    synchronized (items) {
      for (View separatorView : separatorViews) {
        if (separatorView != null) {
          separatorView.setBackgroundColor(borderColor);
        }
      }
    }

    int notaionColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_BTN_NOTATION);
    synchronized (items) {
      for (NotationView notationView : notationViews) {
        if (notationView != null) {
          notationView.setNotationColor(notaionColor);
        }
      }
    }
  }


  @Override
  public void onDataChanged(ObserverRegistry registry, AppDataKey key) {
    super.onDataChanged(registry, key);

    // Only changes from a TradeSettings registry are handled here; ordinal 8 only posts UiTask
    // kind 3 to the UI thread and does not rebuild rows.
    if (registry instanceof TradeSettings) {
      TradeSettings session = (TradeSettings)registry;
      // dispatch on data key ordinal
      switch (key.ordinal()) {
      case 8:
        AppUtils.runOnUiThread(
            new UiTask(
                this, 3),
                    activity);
        break;

      case 141:
      case 142:
        refreshList();
        break;

      default:
        break;
      }
    }
  }


  public void refreshList() {
    // create list items
    synchronized (items) {
      // Clearing and refilling under one lock keeps readers from seeing a half-built list. Client
      // groups come first, then futures groups, and duplicates are kept: groups [A, B] and futures
      // [B] give items [A, B, B], so rows 2 and 3 both show B and both get the dot when B is
      // current.
      items.clear();
      items.addAll(userSession.clientGroups);
      items.addAll(userSession.clientFuturesGroups);
    }
    // Without an attached activity no views can be created, so the view lists keep their previous
    // contents and only items is updated.
    if (activity != null) {
      synchronized (items) {
        labelViews.clear();
        notationViews.clear();
        separatorViews.clear();
      }

      // lastView starts at the header and then always points to the latest label, so each label
      // goes below the previous label, not below the previous separator.
      View lastView = headerHolder.container;
      synchronized(items) {
        // The index starts at 1 so the IDs are never 0. For example, row 2 gets label ID 2000, dot
        // ID 4000 and separator ID 6000. IDs overlap across kinds from row 3 on, but every rule
        // names a label, added after the views sharing its ID, so the rule resolves to the label.
        for (int i = 1; i <= items.size(); i++) {
          String item = items.get(i - 1);
          TextView itemView = createItemView(i, item, lastView);
          lastView = itemView;

          boolean selectedItem = isSelectedItem(item);
          // The dot is aligned to the top of the label just created and to the parent's right
          // edge, and it is visible only for the current client.
          NotationView notationView = createNotationView(i, selectedItem, lastView);

          View separator = null;
          // activity is read again for each row; if it has become null, the separator stays null
          // and that null is stored in separatorViews, which is why onThemeChanged checks for it.
          if (activity != null) {
            // The separator is full width and one pixel tall, placed directly below this row's
            // label.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                1);
            if (lastView != null) {
              layoutParams.addRule(RelativeLayout.BELOW, lastView.getId());
            }

            separator = new View(activity);
            separator.setId(SEPARATOR_VIEW_IDBASE * i);
            separator.setLayoutParams(layoutParams);
            separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR));
          }

          labelViews.add(itemView);
          notationViews.add(notationView);
          separatorViews.add(separator);
        }

        // Posted to the UI thread while items is locked; if it runs inline instead, its own
        // synchronized blocks re-enter this lock, since Java monitors are reentrant.
        AppUtils.runOnUiThread(
            () -> onThemeChanged(settings.theme), this.activity);
      }
    }

    // This runs even when activity is null, so the UI task runs with whatever items hold: the
    // rows join the list (the settings' task 0)
    AppUtils.runOnUiThread(
        new app.settings.UiTask(this, 0),
            activity);
  }


  /* Helpers: */

  public final TextView createItemView(int index, String item, View lastView) {
    // Returns null without an activity, since a TextView needs a context; refreshList stores that
    // null in labelViews.
    if (activity == null) {
      return null;
    }

    // Each row is 45 dp tall; when lastView is null the row is pinned to the parent's top instead
    // of placed below a view.
    int itemHeight = settings.dpToPx(45);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        itemHeight);
    if (lastView != null) {
      layoutParams.addRule(RelativeLayout.BELOW, lastView.getId());
    } else {
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }

    int padding = settings.dpToPx(3);
    TextView itemView = new TextView(activity);
    // The ID is LABEL_VIEW_IDBASE times the 1-based index, so row 3 gets 3000, and the next row
    // uses it as its BELOW anchor.
    itemView.setId(LABEL_VIEW_IDBASE * index);
    itemView.setLayoutParams(layoutParams);
    itemView.setPadding(padding, padding, padding, padding);
    itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to keep it from
    // being scaled a second time.
    float fontSize = getResources().getDimension(DimenRes.setting_content_list_fontsize);
    itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    itemView.setText(item);
    itemView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT));
    itemView.setTag(item);
    // After the current client is set, the list is rebuilt so each dot's visibility is recomputed
    // from the session's client id before the listener is told.
    itemView.setOnClickListener(v -> {
      // The row's tag holds the client id it stands for; it becomes the current client.
      userSession.setCurrClientId((String) v.getTag());
      refreshList();
      if (listener != null)
        listener.onActionSelected(this, ProfileAction.TradeInfo);
    });

    return itemView;
  }


  public final NotationView createNotationView(int index, boolean selectedItem, View lastView) {
    if (activity == null) {
      return null;
    }

    // The dot's box is 45 by 45 dp, the same as the row height, and sits over the right end of the
    // full-width label.
    int bullet_width = settings.dpToPx(45);
    int bullet_height = settings.dpToPx(45);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        bullet_width, bullet_height);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    if (lastView != null) {
      layoutParams.addRule(RelativeLayout.ALIGN_TOP, lastView.getId());
    }

    NotationView notationView = new NotationView(activity);
    notationView.setId(NOTATION_VIEW_IDBASE * index);
    notationView.setLayoutParams(layoutParams);
    notationView.setNotationType(NotationType.FILLED_CIRCLE);
    notationView.setNotationColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_BTN_NOTATION)); // Indicator Color
    notationView.setNotationSize(10);  // Indicator Size
    // INVISIBLE rather than GONE keeps the box in place for rows that are not selected.
    notationView.setVisibility(selectedItem ? View.VISIBLE : View.INVISIBLE);

    return notationView;
  }


  public final boolean isSelectedItem(String item) {
    // A null or empty item or session client id never counts as selected; otherwise it is an
    // exact, case-sensitive match, so item "A1" with client id "A1" is selected but "a1" is not.
    if (!StringUtils.isNullOrEmpty(item) && !StringUtils.isNullOrEmpty(userSession.clientId)) {
      return item.equals(userSession.clientId);
    } else {
      return false;
    }
  }


  /* Constants: */

  private static final int LABEL_VIEW_IDBASE = 1000;

  /**
   * IDs within one kind never repeat, since the index is a positive multiplier, but kinds share
   * values: the dot of row 1 gets 2000, the same as the label of row 2.
   */
  private static final int NOTATION_VIEW_IDBASE = 2000;

  private static final int SEPARATOR_VIEW_IDBASE = 3000;
}
