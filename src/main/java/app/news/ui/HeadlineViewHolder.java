/*
 * Controls one news headline row in a list. It keeps the story shown in the row, observes three of
 * its fields, and writes them into the row's date, source and headline labels, plus a logo image.
 * NewsHeadlineAdapter creates it, fills rowViews, sets rowOffset and selectedColumn, and calls
 * refreshAll. Later field changes arrive through onDataChanged and take the same bindField path.
 * The image update is posted to the UI thread through UiRunnable.
 */
package app.news.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.anim.RowViewSet;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.model2.NewsStory;
import app.model4.AppDataKey;
import app.model4.ImageIds;
import app.model4.ThemeColor;
import app.text.LocalizedStrings;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;

import java.util.ArrayList;
import app.trade.settings.TradeSettings;

import java.util.Date;
import java.util.Locale;

public class HeadlineViewHolder extends TableViewController implements DataObserver {
    public static final int DEFAULT_POSITION = 0;
    public final RowViewSet rowViews = new RowViewSet();
    /**
     * Keys bound on each refresh and registered with the story; every access synchronizes on the
     * list itself.
     */
    public final ArrayList<AppDataKey> visibleFields = new ArrayList<>();
    /**
     * Story bound to the row; while this is null, refreshAll binds from a blank NewsStory instead.
     */
    public NewsStory currentStory = null;
    /**
     * Added to the row index when choosing the logo image, with negative values counted as 0; the
     * adapter overwrites it with its spanCount.
     */
    public int rowOffset = 1;

    public HeadlineViewHolder(Activity a, ViewGroup parent) {
        super(a, parent);
        // The key list is filled here so refreshAll has keys to bind even before a story is
        // attached.
        initFields();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void applyHighlight(ThemeColor face) {
        super.applyHighlight(face);
    }

    /**
     * Only updates sent by a NewsStory are handled, and the key picks the single label to rewrite.
     */
    @Override
    public void onDataChanged(ObserverRegistry sender, AppDataKey key) {
        // notify
        if (sender instanceof NewsStory) {
            NewsStory story = (NewsStory) sender;
            // update field
            bindField(key, story);
        }
    }

    /**
     * The list is rebuilt from scratch, so repeated calls leave exactly these three keys with no
     * duplicates.
     */
    public final void initFields() {
        synchronized (visibleFields) {
            if (visibleFields.size() > 0) {
                visibleFields.clear();
            }
            // list
            visibleFields.add(AppDataKey.Headline);
            visibleFields.add(AppDataKey.NewsDate);
            visibleFields.add(AppDataKey.SourceCode);
        }
    }

    /**
     * Rebinds every visible field from the current story, or from a blank NewsStory built with
     * null, then queues an invalidate of the row view on the UI thread of the current activity.
     */
    public void refreshAll() {
        // no animation
        this.enableAnimation = false;
        NewsStory story = currentStory;
        if (story == null) {
            story = new NewsStory(null);
        }
        // This uses the same lock as initFields, so the list cannot be rebuilt while it is being
        // iterated.
        synchronized (visibleFields) {
            for (AppDataKey key : visibleFields) {
                bindField(key, story);
            }
        }
        Runnable invalidateUi = () -> ((android.view.View) cellHolder.view).invalidate();
        Locale locale = AppUtils.VIETNAM_LOCALE;
        // update ui
        AppUtils.runOnUiThread(invalidateUi, AppBaseDelegate.currentActivity);

    }

    /**
     * AppDataKey.None and a null story are ignored. The switch uses the key's ordinal, so the case
     * numbers are tied to AppDataKey's declaration order, and reordering that enum changes which
     * branch runs.
     */
    public final void bindField(AppDataKey key, NewsStory story) {
        if (key.equals(AppDataKey.None) || story == null) {
            return;
        }
        int intKey = key.ordinal();
        switch (intKey) {
            case 425: // NewsDate
                // The adapter fills the slots this way: first is the logo image, second the date,
                // third the source or category, and fourth the headline.
                TextView dateLabel = (TextView) rowViews.second;
                Date d = story.newsDate;
                String dateStr = QuoteFormatter.formatDate(QuoteColumn.NewsHeadlineDateTime, d);
                showText(dateLabel, dateStr);
                break;
            case 423: // Headline
                TextView headlineLabel = (TextView) rowViews.fourth;
                String headlineStr = story.headline;
                // For Simplified Chinese, the headline is passed through
                // DataUtils.translateWithDefaultTable before it is shown.
                if (theme.language.equals(Language.SimplifiedChinese)) {
                    headlineStr = DataUtils.translateWithDefaultTable(headlineStr);
                }
                showText(headlineLabel, headlineStr);
                // pick the image from the row position, wrapping at 50
                int row = selectedColumn;
                int[] images = ImageIds.images;
                int length = images.length;
                int offset = this.rowOffset;
                // Examples: rowOffset 1 and row 49 give 50, which wraps to 0; rowOffset -3 and row
                // 7 give 0 + 7 = 7.
                int index = (offset < 0 ? 0 : offset) + row;
                if (index >= 50) {
                    index %= 50;
                }
                // An index past the end of ImageIds.images, or a zero entry, means no image update
                // is posted.
                final int headlineRes = index < length ? images[index] : 0;
                if (headlineRes != 0) {
                    // UiRunnable kind 0 sets this resource on rowViews.first when it runs on the
                    // UI thread.
                    final Runnable viewUpdateRunnable = new UiRunnable(this, headlineRes, 0);
                    AppUtils.runOnUiThread(viewUpdateRunnable, AppBaseDelegate.currentActivity);
                }
                break;
            case 858: // SourceCode
                TextView sourceLabel = (TextView) rowViews.third;
                // The source code is looked up in TradeSettings' localized strings; with no match,
                // the label gets an empty string.
                LocalizedStrings feedNames = TradeSettings.getInstance().getTradingSessionStrings(story.sourceCode);
                String sourceStr = "";
                if (feedNames != null) {
                    sourceStr = feedNames.getString(theme.language);
                }
                showText(sourceLabel, sourceStr);
                break;
            default:
                break;
        }
    }

    /**
     * Rebinding all fields reapplies the language-dependent headline translation and source name.
     */
    @Override
    public void onLanguageChanged(Language lang) {
        // trigger refresh
        refreshAll();
    }

}
