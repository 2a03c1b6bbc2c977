/*
 * Settings screen listing the languages from app.marketPermissions, one row per language, with a
 * filled-circle marker on the row for the current settings.language. onStart copies the languages
 * into contentItems, builds a label, marker and separator view for each one in three parallel
 * lists, and then replaces the contents of the inflated RelativeLayout with them. Tapping a label
 * calls AppUtils.setLanguage with that row's language. onLanguageChanged renames the labels,
 * onThemeChanged recolors all three lists, and a settings change with key ordinal 4 posts a view
 * update to the UI thread.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.NotationView;

import app.workspace.BaseScreenFragment;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.trade.settings.AppSettings;
import app.ui3.NotationType;
import app.ui3.ObserverRegistry;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;

import java.util.ArrayList;
import android.util.TypedValue;

public class LanguagesFragment extends BaseScreenFragment {
    public static final int DEFAULT_LIST = 0;
    /**
     * Label, separator and marker lists run in parallel with contentItems, with entry i in each
     * belonging to language i; they are rebuilt on every onStart.
     */
    public final ArrayList labelViews = new ArrayList();
    public final ArrayList separatorViews = new ArrayList();
    public final ArrayList notationViews = new ArrayList();
    public final ArrayList contentItems = new ArrayList();

    /**
     * The inflated layout's root, set in onCreateView; while it is null, onStart builds the rows
     * but adds none of them.
     */
    public RelativeLayout listContainer;

    public LanguagesFragment() {
        this.listContainer = null;
    }

    @Override
    public void onRegisterSettings() {
    }

    @Override
    public void onStart() {
        super.onStart();
        ArrayList languages = this.app.marketPermissions.getLanguages();
        synchronized (this.contentItems) {
            this.contentItems.clear();
            // An empty language list leaves contentItems empty, so no rows are built and the
            // container is emptied below.
            if (languages.size() > 0) {
                this.contentItems.addAll(languages);
            }
        }
        if (this.activity != null) {
            View topAnchor = null;
            this.labelViews.clear();
            this.notationViews.clear();
            this.separatorViews.clear();

            synchronized (this.contentItems) {
                // Index starts at 1 and is multiplied by 1000, 2000 or 3000 to form each view's
                // id, so every id is positive; each label becomes topAnchor, so the next row is
                // laid out below it.
                for (int index = 1; index <= this.contentItems.size(); index++) {
                    Language item = (Language) this.contentItems.get(index - 1);
                    topAnchor = createContentItem(index, item, topAnchor);

                    boolean isSelected = false;
                    // Language.None is never marked as the selected row, even if settings.language
                    // equals it.
                    if (item != Language.None) {
                        isSelected = item.equals(settings.language);
                    }

                    NotationView notationView = createNotationView(index, isSelected, topAnchor);

                    // Separator is one pixel high, spans the full width and sits directly below
                    // its row's label.
                    RelativeLayout.LayoutParams separatorLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1); // MATCH_PARENT, height=1
                    separatorLayout.addRule(RelativeLayout.BELOW, topAnchor.getId());
                    View separatorView = new View(activity);
                    separatorView.setId(index * 3000);
                    separatorView.setLayoutParams(separatorLayout);
                    separatorView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR));

                    labelViews.add(topAnchor);
                    notationViews.add(notationView);
                    separatorViews.add(separatorView);
                }

                RelativeLayout list = listContainer;
                if (list != null) {
                    // Clearing first keeps a repeated onStart from stacking a second copy of the
                    // rows; views go in as label, marker, separator for each language.
                    list.removeAllViews();
                    for (int i = 0; i < contentItems.size(); i++) {
                        list.addView((View) labelViews.get(i));
                        list.addView((View) notationViews.get(i));
                        list.addView((View) separatorViews.get(i));
                    }
                }
            }
        }
        // Posted even when activity was null and no rows were rebuilt.
        AppUtils.runOnUiThread(new ViewUpdateTask(this, 1), this.activity);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBindViews() {
    }

    @Override
    public void onLanguageChanged(Language language) {
        synchronized (this.contentItems) {
            for (int index = 0; index < this.contentItems.size(); index++) {
                String languageName = QuoteFormatter.languageName((Language) this.contentItems.get(index));
                // Guards against labelViews being shorter than contentItems, for example before onStart
                // has built the rows.
                if (index < this.labelViews.size()) {
                    setViewText((View) this.labelViews.get(index), languageName);
                }
            }
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry state, AppDataKey key) {
        super.onDataChanged(state, key);
        if (state instanceof AppSettings) {
            AppSettings appSettings = (AppSettings) state;
            if (key.ordinal() == 4) {
                // Refreshes only for the settings key whose ordinal is 4, posting the same task
                // that onStart posts.
                AppUtils.runOnUiThread(new ViewUpdateTask(this, 1), this.activity);
            }
        }
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        int fgColorSettingContent = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);
        synchronized (this.labelViews) {
            // The cast holds because labelViews only receives the TextViews made by
            // createContentItem.
            for (TextView item : (ArrayList<TextView>) this.labelViews) {
                setViewTextColor(item, fgColorSettingContent);
            }
        }
        int bgColorSettingBtnNotation = AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_BTN_NOTATION);
        synchronized (this.notationViews) {
            for (NotationView item : (ArrayList<NotationView>) this.notationViews) {
                if (item != null) {
                    item.setNotationColor(bgColorSettingBtnNotation);
                }
            }
        }
        int bdcolorSettingSeperator = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR);
        synchronized (this.separatorViews) {
            for (View item : (ArrayList<View>) this.separatorViews) {
                if (item != null) {
                    item.setBackgroundColor(bdcolorSettingSeperator);
                }
            }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutRes.setting_languages_view_ctrl, container, false);
        this.listContainer = (RelativeLayout) inflate;
        return inflate;
    }

    public final TextView createContentItem(int index, Language language, View topAnchor) {
        // Each row is 45dp high; the first row is pinned to the parent's top and every later row
        // sits below the previous label.
        int optionHeight = settings.dpToPx(45);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, optionHeight);
        if (topAnchor != null) {
            layoutParams.addRule(RelativeLayout.BELOW, topAnchor.getId());
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        int padding = settings.dpToPx(3);
        TextView textView = new TextView(activity);
        textView.setId(index * 1000);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(padding, padding, padding, padding);
        // 19 is Gravity.CENTER_VERTICAL (16) combined with Gravity.LEFT (3).
        textView.setGravity(19);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.setting_content_list_fontsize));
        textView.setText(QuoteFormatter.languageName(language));
        textView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT));
        // The tag carries the row's Language, and the click listener reads it back instead of
        // capturing the parameter.
        textView.setTag(language);
        textView.setOnClickListener(v -> {
            Language selected = (Language) v.getTag();
            if (selected != null)
                AppUtils.setLanguage(selected, true);
        });
        return textView;
    }

    public final NotationView createNotationView(int index, boolean selected, View anchor) {
        int optionWidth = settings.dpToPx(45);
        int optionHeight = settings.dpToPx(45);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(optionWidth, optionHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The marker is a 45dp square on the right edge with its top aligned to the label's, so it
        // overlays the end of that row.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchor.getId());

        NotationView notationView = new NotationView(activity);
        notationView.setId(index * 2000);
        notationView.setLayoutParams(layoutParams);
        notationView.setNotationType(NotationType.FILLED_CIRCLE);
        notationView.setNotationColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_BTN_NOTATION));
        notationView.setNotationSize(10);
        // INVISIBLE rather than GONE, so an unselected row still reserves the marker's space.
        notationView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return notationView;
    }
}
