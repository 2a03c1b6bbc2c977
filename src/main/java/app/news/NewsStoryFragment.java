/*
 * Panel that shows the full text of one NewsStory: headline, date, category colour, source name
 * and body. onCreateView finds the labels and scroll view. onStart and onLanguageChanged rebind
 * every column through bindStory, and onDataChanged rebinds only the key that changed. bindField
 * writes nothing until the view exists, converts the headline and body when Simplified Chinese is
 * chosen, and swaps empty content for an error message. onThemeChanged restyles the labels and
 * sizes the body text by device type.
 */
package app.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.taltelin.mobilecore.customctrl.VScrollView;


import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.fields.AppUtils;
import app.util.DataUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.lang.Language;
import app.text.LocalizedStrings;

import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.ThemeColor;

import app.symbolsearch.SearchRowHolder;

import app.workspace.WorkspaceFragment;

import app.model2.Category;
import app.model2.NewsStory;

import app.ui3.ObserverRegistry;

import app.convert.ChineseConverter;

import java.util.ArrayList;
import android.util.TypedValue;

public class NewsStoryFragment extends WorkspaceFragment {
   /**
    * Reuses a search-row holder's fields as slots for this panel: addButton holds the content
    * scroll view, addedLabel the title, exchangeLabel the date, nameLabel the category and
    * symbolLabel the content.
    */
   public final SearchRowHolder viewHolder21 = new SearchRowHolder();
   /**
    * The keys bindStory walks, in this order. Source code is bound after category, so the category
    * label takes its text from the source name, while the category binding only sets its colour.
    */
   public final ArrayList columns = new ArrayList<>();
   /**
    * While this is null, bindStory shows a placeholder story.
    */
   public NewsStory story = null;

   public final void initColumns() {
      // mainType is set on every call, even when the columns are already filled.
      this.mainType = ScreenType.NewsStory;
      // Runs from the constructor and again from onAttach; the size guard keeps columns from being
      // filled twice.
      if(this.columns.size() <= 0) {
         this.columns.clear();
         this.columns.add(AppDataKey.Headline);
         this.columns.add(AppDataKey.NewsDate);
         this.columns.add(AppDataKey.Category);
         this.columns.add(AppDataKey.SourceCode);
         this.columns.add(AppDataKey.StoryContent);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
      View view = inflater.inflate(LayoutRes.newsstory_view_ctrl, container, false);
      this.viewHolder21.rootView = view.findViewById(ViewIds.view_Workspace);
      this.viewHolder21.addButton = (VScrollView)view.findViewById(ViewIds.content_scrollview);
      this.viewHolder21.addedLabel = (TextView)view.findViewById(ViewIds.lblVal_Title);
      this.viewHolder21.exchangeLabel = (TextView)view.findViewById(ViewIds.lblVal_DateTime);
      this.viewHolder21.nameLabel = (TextView)view.findViewById(ViewIds.lblVal_Category);
      this.viewHolder21.symbolLabel = (TextView)view.findViewById(ViewIds.lblVal_Content);
      return view;
   }

   @Override
   public void onDestroy() {
      // E is set here and in onDetach alike.
      super.onDestroy();
   }

   @Override
   public void onLanguageChanged(Language language) {
      this.updateTitleWidth();
      // Device type 3 skips the solid workspace background.
      if(this.appSettings.deviceType != 3) {
         this.setBackgroundColorId(this.viewHolder21.rootView, ResourceIds.BGCOLOR_VIEW_WS_SOLID);
      }

      this.bindStory();
   }

   @Override
   public void onDetach() {
      super.onDetach();
   }

   public NewsStoryFragment() {
      this.initColumns();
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
   public void onDataChanged(ObserverRegistry source, AppDataKey key) {
      super.onDataChanged(source, key);
      // Only NewsStory sources reach bindField, but super still receives every change.
      if(source instanceof NewsStory) {
         this.bindField(key, (NewsStory)source);
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      // onStart rebinds the whole story, so fields reflect any change made while the fragment was not
      // running.
      this.bindStory();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   public final void bindStory() {
      NewsStory shown = this.story;
      // A placeholder story blanks the fields when there is no story.
      if(shown == null) {
         shown = new NewsStory("");
      }

      for(AppDataKey key : (ArrayList<AppDataKey>)this.columns) {
         this.bindField(key, shown);
      }

   }

   public final void bindField(AppDataKey key, NewsStory story) {
      Language simplifiedChinese = Language.SimplifiedChinese;
      // Only a running story panel is drawn (the news list keeps the story here and may update it
      // before the panel has its views, e.g. in the Half popover): onStart binds it all then.
      if(!this.isViewCreated) {
         return;
      }
      // A null story or AppDataKey.None writes nothing.
      if(story != null && key != AppDataKey.None && this.viewHolder21 != null) {
         // ordinals: 423 headline, 425 date, 430 category, 434 story content, 858 source
         int ordinal = key.ordinal();
         String text;
         TextView view;
         if(ordinal != 423) {
            if(ordinal == 425) {
               // The date is formatted with the news headline date-time column format and written
               // at once.
               this.setViewText((TextView)this.viewHolder21.exchangeLabel, QuoteFormatter.formatDate(QuoteColumn.NewsHeadlineDateTime, story.newsDate));
               return;
            }

            if(ordinal == 430) {
               // The category label's colour comes from the category for story.source, or from the
               // fallback colour string. Its text is left to the source binding.
               Category category = this.tradeSettings.getCategory(story.source, false);
               String color = category != null ? category.color : "#FFA0A0A0";
               // The category label takes the category colour.
               AppUtils.runOnUiThread(() -> ((TextView)this.viewHolder21.nameLabel).setTextColor(DataUtils.parseColor(color, 0)), this.activity);
               return;
            }

            Object target;
            // Keys other than the five listed return without writing anything.
            if(ordinal != 434) {
               if(ordinal != 858) {
                  return;
               }

               text = null;
               // The source name is looked up by sourceCode. With no strings found, the label is
               // given null text.
               LocalizedStrings sourceNames = this.tradeSettings.getTradingSessionStrings(story.sourceCode);
               if(sourceNames != null) {
                  text = sourceNames.getString(this.appSettings.language);
               }

               target = this.viewHolder21.nameLabel;
            } else {
               if(this.appSettings.language == simplifiedChinese) {
                  text = ChineseConverter.toSimplified(story.storyContent);
               } else {
                  text = story.storyContent;
               }

               // Empty or missing content, as judged by SharedHelpers.isEmpty, is replaced by the localized
               // news-story error message.
               if(SharedHelpers.isEmpty(text)) {
                  text = AppUtils.getStringRes(StringResIds.MSG_NEWS_STORY_ERROR);
               }

               // The task with code 25 is queued before the body text is set.
               // A new story is read from the top.
               AppUtils.runOnUiThread(() -> ((VScrollView)this.viewHolder21.addButton).scrollTo(0, 0), this.activity);
               target = this.viewHolder21.symbolLabel;
            }

            view = (TextView)target;
         } else {
            // The same Simplified Chinese conversion is applied to the headline as to the body.
            if(this.appSettings.language == simplifiedChinese) {
               text = ChineseConverter.toSimplified(story.headline);
            } else {
               text = story.headline;
            }

            view = this.viewHolder21.addedLabel;
         }

         // The headline, source and content paths all end here, writing text into the view chosen
         // above.
         this.setViewText(view, text);
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initColumns();
   }

   @Override
   public void onCreate(Bundle savedState) {
      super.onCreate(savedState);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
   }

   @Override
   public void onThemeChanged(ThemeColor style) {
      super.onThemeChanged(style);
      // The title and category share the title colour; the content uses the news content colour
      // and the date the sub-info colour.
      this.setBackgroundResource(this.viewHolder21.addedLabel, ResourceIds.DRAW_NEWS_HEADLINE_HEADER);
      TextView titleView = this.viewHolder21.addedLabel;
      int titleColor = ResourceIds.FGCOLOR_TEXT_TITLE;
      this.setViewTextColorId(titleView, titleColor);
      this.setViewTextColorId((TextView)this.viewHolder21.nameLabel, titleColor);
      this.setViewTextColorId((TextView)this.viewHolder21.symbolLabel, ResourceIds.FGCOLOR_TEXT_NEWS_CONTENT);
      this.setViewTextColorId((TextView)this.viewHolder21.exchangeLabel, ResourceIds.FGCOLOR_TEXT_NEWS_SUBINFO);
      // Worked example: on device type 3 the body uses fontsize_small, and elsewhere
      // fontsize_x_large. getDimension returns pixels, and COMPLEX_UNIT_PX applies them without
      // scaling them again.
      int fontSize = this.appSettings.deviceType == 3 ? DimenRes.fontsize_small : DimenRes.fontsize_x_large;
      TextView contentView = (TextView)this.viewHolder21.symbolLabel;
      // The content view is null until onCreateView has run, so a theme change before then only
      // skips the resize.
      if(contentView != null) {
         contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(fontSize));
      }

   }
}
