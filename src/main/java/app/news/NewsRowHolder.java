/*
 * Holds the views of one news list row and keeps them in step with the NewsStory it observes. The
 * adapter registers it with a story for its columns and calls bindColumn for each one; after that,
 * the story's onDataChanged callbacks send single changed keys to bindColumn. Each bind works out
 * a text or colour value, then posts a Runnable through AppUtils.runOnUiThread with the activity
 * the adapter assigned. applyTheme sets the row background and label colours from theme resources.
 */
package app.news;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.melvetec.detail.UiUpdateTask;
import app.options.UiChangeTask;
import app.view.ViewTextTask;

import app.ids.ResourceIds;

import app.lang.Language;
import app.text.LocalizedStrings;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import app.fields.AppUtils;
import app.util.DataUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.model4.AppDataKey;

import app.model2.Category;
import app.model2.NewsStory;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.ui3.EditTextHolder;

import app.convert.ChineseConverter;

import java.util.ArrayList;

public class NewsRowHolder implements DataObserver {
   public Activity activity;
   public final EditTextHolder views = new EditTextHolder();
   /**
    * Raw list of AppDataKey values, empty at construction and filled by the adapter.
    */
   public final ArrayList columns = new ArrayList<>();
   public AppSettings settings = AppSettings.getInstance();
   public TradeSettings theme = TradeSettings.getInstance();
   /**
    * The story currently observed; the adapter unregisters the holder from it before switching to
    * another.
    */
   public NewsStory item = null;

   public NewsRowHolder() {
      this.settings = AppSettings.getInstance();
   }

   @Override
   public void onDataChanged(ObserverRegistry source, AppDataKey key) {
      // Changes from any registry other than a NewsStory are ignored.
      if(source instanceof NewsStory) {
         this.bindColumn(key, (NewsStory)source);
      }

   }

   public final void bindColumn(AppDataKey key, NewsStory story) {
      // A null story, AppDataKey.None, or any key outside the four listed ordinals returns without
      // posting anything. That includes story content, so a row never shows the story body.
      if(story != null && key != AppDataKey.None) {
         // ordinals: 423 headline, 425 date, 430 category, 858 source
         int ordinal = key.ordinal();
         Runnable task;
         if(ordinal != 423) {
            if(ordinal != 425) {
               if(ordinal != 430) {
                  if(ordinal != 858) {
                     return;
                  }

                  LocalizedStrings sourceNames = this.theme.getTradingSessionStrings(story.sourceCode);
                  // If no localized source names exist, sourceName is null and that null is still
                  // posted.
                  String sourceName = sourceNames != null ? sourceNames.getString(this.settings.language) : null;
                  task = new UiUpdateTask(this, sourceName, 6);
               } else {
                  Category category = this.theme.getCategory(story.source, false);
                  // Without a category for story.source, the fixed fallback colour string is
                  // parsed instead.
                  String color = category != null ? category.color : "#FFA0A0A0";
                  // The indicator bar takes the category colour.
                  task = () -> ((android.view.View)this.views.data).setBackgroundColor(DataUtils.parseColor(color, 0));
               }
            } else {
               String dateText = QuoteFormatter.formatDate(QuoteColumn.NewsHeadlineDateTime, story.newsDate);
               task = new ViewTextTask(this, dateText, 2);
            }
         } else {
            // The headline is converted only in Simplified Chinese mode; otherwise it is shown as
            // stored.
            String headline = this.settings.language == Language.SimplifiedChinese ? ChineseConverter.toSimplified(story.headline) : story.headline;
            task = new UiChangeTask(this, headline, 5);
         }

         AppUtils.runOnUiThread(task, this.activity);
      }

   }

   /**
    * Expects the adapter to have found every view first. The date and category labels share the
    * sub-info colour.
    */
   public void applyTheme() {
      ((ViewGroup)this.views.state).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_NEWS_HEADLINE_LIST_ITEM));
      this.views.titleView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_NEWS_CONTENT));
      TextView dateView = (TextView)this.views.tag;
      int subInfoColor = ResourceIds.FGCOLOR_TEXT_NEWS_SUBINFO;
      dateView.setTextColor(AppUtils.getThemeColor(subInfoColor));
      ((TextView)this.views.editText).setTextColor(AppUtils.getThemeColor(subInfoColor));
   }
}
