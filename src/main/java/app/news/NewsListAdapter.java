/*
 * Adapter for a flat list of NewsStory rows with no section headers, since every section method
 * reports zero. getItemView inflates or reuses a NewsRowHolder for each row, moves its observer
 * registration from the previous story to the new one, and binds every column. bindView passes the
 * story at a position to the host fragment and, in the Half sub-type, opens the host's story
 * fragment in a popover. refreshAll re-applies theme colours to the rows attached to the ListView
 * at that moment.
 */
package app.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;

import app.dialog.Alignment;

import app.model4.AppDataKey;
import app.model4.OrderKind;

import app.model2.NewsStory;

import app.ui3.ObserverRegistry;
import app.ui3.EditTextHolder;
import app.ui3.SectionedListAdapter;

import java.util.ArrayList;

public class NewsListAdapter extends SectionedListAdapter {
   public NewsFragment host;
   /**
    * Raw list that holds NewsStory objects; getCount, getItem, bindView and getItemView all index
    * into it.
    */
   public ArrayList items = new ArrayList<>();
   public Activity activity3;
   public ListView listView2;

   @Override
   public void bindView(View view, int position) {
      NewsStory story;
      // A position past the end yields no story, so nothing is selected or opened.
      if(position < this.items.size()) {
         story = (NewsStory)this.items.get(position);
      } else {
         story = null;
      }

      String storyKey;
      if(story == null) {
         storyKey = null;
      } else {
         storyKey = story.storyKey;
      }

      // A null or empty story key ends the method here, and the host is never told.
      if(storyKey != null && storyKey.length() != 0) {
         NewsFragment host = this.host;
         if(host != null) {
                        NewsFragment fragment = host;
            FontConfig cache = fragment.fontConfig;
            boolean fullScreen = false;
            // The key is resolved through the host's font config before selection. fullScreen
            // stays false unless the device type is 3.
            fragment.selectNews(cache.getIssuer(storyKey, false));
            if(fragment.subType == OrderKind.Half) {
               AppSettings settings = fragment.appSettings;
               if(settings.deviceType == 3) {
                  fullScreen = true;
               }

               // Worked example: in full screen with a 1000 x 800 screen, the popover is 850 x
               // 680, has no anchor view and uses Alignment.None. Otherwise it is a fixed 600 x
               // 600, anchored to the row view, with Alignment.Any.
               int width = fullScreen ? (int)(settings.screenWidth * 0.85) : 600;
               int height = fullScreen ? (int)(settings.screenHeight * 0.85) : 600;
               Alignment alignment = fullScreen ? Alignment.None : Alignment.Any;
               fragment.openPopoverFragment2(fragment.newsStoryFragment, fullScreen ? null : view, width, height, alignment, true);
            }
         }
      }

   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getItemView(ViewGroup parent, View convertView, int section, int position) {
      NewsRowHolder holder;
      // A reused view carries its holder as its tag (set below), so only a fresh inflation builds
      // a new holder.
      if(convertView != null) {
         holder = (NewsRowHolder)convertView.getTag();
      } else {
         holder = null;
      }

      if(holder == null) {
         holder = new NewsRowHolder();
         ViewGroup row = (ViewGroup)(holder.activity = this.activity3).getLayoutInflater().inflate(LayoutRes.news_row_ctrl, null);
         EditTextHolder views = holder.views;
         views.state = row;
         views.data = row.findViewById(ViewIds.view_Indicator);
         holder.views.titleView = (TextView)row.findViewById(ViewIds.lblVal_Headline);
         holder.views.tag = (TextView)row.findViewById(ViewIds.lblVal_DateTime);
         holder.views.editText = (TextView)row.findViewById(ViewIds.lblVal_Category);
         ((ViewGroup)holder.views.state).setTag(holder);
         // A new holder's column list is empty, so this fills it once with the five keys bound for
         // every row.
         if(holder.columns.size() <= 0) {
            holder.columns.clear();
            holder.columns.add(AppDataKey.Headline);
            holder.columns.add(AppDataKey.NewsDate);
            holder.columns.add(AppDataKey.Category);
            holder.columns.add(AppDataKey.StoryContent);
            holder.columns.add(AppDataKey.SourceCode);
         }

         convertView = (ViewGroup)holder.views.state;
      }

      // A position beyond the items returns the view without binding it.
      if(position < this.items.size()) {
         NewsStory story = (NewsStory)this.items.get(position);
         // Unregistering the previous story stops a recycled row from receiving updates from a
         // story it no longer shows.
         ObserverRegistry previous = holder.item;
         if(previous != null) {
            previous.removeKey(holder);
            holder.item = null;
         }

         if(story != null) {
            holder.item = story;
            story.registerAll(holder, holder.columns);
         }

         // With no story, a placeholder NewsStory is bound instead, so a recycled row is
         // overwritten rather than keeping the old text.
         NewsStory shown = holder.item;
         if(shown == null) {
            shown = new NewsStory("");
         }

         for(AppDataKey key : (ArrayList<AppDataKey>)holder.columns) {
            holder.bindColumn(key, shown);
         }

         holder.applyTheme();
      }

      return convertView;
   }

   public NewsListAdapter(Activity activity, ListView listView) {
      super(activity, null, listView);
      this.activity3 = activity;
      this.listView2 = listView;
   }

   @Override
   public void refreshAll() {
      // Only the children attached now are walked. A row that is off screen gets its theme when
      // getItemView binds it again.
      ListView listView = this.listView2;
      if(listView == null) {
         return;
      }

      int childCount = listView.getChildCount();

      for(int index = 0; index < childCount; ++index) {
         View child = this.listView2.getChildAt(index);
         if(child != null) {
            NewsRowHolder holder = (NewsRowHolder)child.getTag();
            if(holder != null) {
               holder.applyTheme();
            }
         }
      }

   }

   /**
    * All three section methods report nothing, which keeps the list as one flat run of items.
    */
   @Override
   public int getSectionItemCount(int section) {
      return 0;
   }

   @Override
   public int getSectionCount() {
      return 0;
   }

   @Override
   public View getHeaderView(ViewGroup parent, View convertView, int section) {
      return null;
   }
}
