/*
 * Shows one full news story: headline, date, source title and body text, inside a scrolling
 * composite control with pull-to-refresh. The story is found by the key passed as payload and
 * attached with setStory, which moves observer registration and rebinds every watched field
 * through bindField. onHandleBack requests the story body and raises an overlay. onResponse
 * rebinds the fields and drops the overlay when a response of the matching type arrives. Later
 * data changes from the story update single fields through setTextLater.
 */
package app.news.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;

import app.chart2.DispatchRunnable;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.NewsStory;
import app.model4.AppDataKey;
import app.model4.ImageIds;
import app.model4.ThemeColor;
import app.message.Message;
import app.text.LocalizedStrings;
import app.task2.ClickAdapter;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;

import ui.LayoutVisibilityListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class NewsContentFragment extends WorkspaceFragment implements LayoutVisibilityListener {

    /**
     * Built with mode 0, so every reference stays null until onCreateView assigns it.
     */
    public final ContentViews views = new ContentViews(0);
    /**
     * Keys registered with the current story and rebound by refreshFields; every access
     * synchronizes on the list itself.
     */
    public final ArrayList<AppDataKey> watchedFields = new ArrayList<>();
    /**
     * Set by setPayload or onPayloadChanged, and used to look up the story through
     * fontConfig.getIssuer.
     */
    public String newsKey = null;
    /**
     * Story being observed; it is null until a lookup succeeds, and setStory(null) in
     * onDestroyView clears it.
     */
    public NewsStory currentStory = null;

    public NewsContentFragment() {
        super();
        // Watched keys are filled at construction so refreshFields has keys to bind before any
        // story is set.
        resetWatchedFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to the container. It becomes the fragment's root
        // and is kept in viewHolder.rootView for re-parenting, theming and posting.
        View rootView = inflater.inflate(LayoutRes.news_content_view_ctrl, container, false);
        this.viewHolder.rootView = (ViewGroup) rootView;
        // findViewById returns null for an id the layout lacks, so these fields can stay null.
        views.titleLabel = (TextView) rootView.findViewById(ViewIds.lbl_Title);

        views.topImage = (ImageView) rootView.findViewById(ViewIds.imgTitleTop);
        views.titleBar = (RelativeLayout) rootView.findViewById(ViewIds.viewTitle);
        views.backButton = (CustImageButton) rootView.findViewById(ViewIds.btn_Back);
        views.shareButton = (CustImageButton) rootView.findViewById(ViewIds.btn_Share);
        views.contentLabel = (TextView) rootView.findViewById(ViewIds.txtContent);
        views.headlineBox = (RelativeLayout) rootView.findViewById(ViewIds.viewHeadline);
        views.contentBox = (RelativeLayout) rootView.findViewById(ViewIds.viewContent);
        views.logoView = (ImageView) rootView.findViewById(ViewIds.imgLogo);
        views.headlineLabel = (TextView) rootView.findViewById(ViewIds.lbl_Headline);
        views.dateLabel = (TextView) rootView.findViewById(ViewIds.lbl_DateTime);
        views.sourceLabel = (TextView) rootView.findViewById(ViewIds.lbl_Source);
        views.compositeCtrl = (CompositeCtrl) rootView.findViewById(ViewIds.compCtrl);
        views.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds.dragToRefresh);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CustImageButton backButton = (CustImageButton) views.backButton;
        if (backButton != null) {
            backButton.setOnClickListener(v -> closeWorkspace(true));
        }
        CustImageButton shareButton = (CustImageButton) views.shareButton;
        if (shareButton != null) {
            shareButton.setOnClickListener(new ClickAdapter(this, 11));
        }
        // The content and headline boxes are detached from the root here so they can be re-added
        // below as children of the composite control; Android refuses to add a view that still has
        // a parent.
        RelativeLayout contentBox = (RelativeLayout) views.contentBox;
        if (contentBox != null) {
            ViewGroup rootView = (ViewGroup) this.viewHolder.rootView;
            rootView.removeView(contentBox);
        }
        RelativeLayout headlineBox = (RelativeLayout) views.headlineBox;
        if (headlineBox != null) {
            ViewGroup rootView = (ViewGroup) this.viewHolder.rootView;
            rootView.removeView(headlineBox);
        }
        CompositeCtrl compositeCtrl = (CompositeCtrl) views.compositeCtrl;
        if (compositeCtrl != null) {
            compositeCtrl.setFragmentManager(this.getChildFragmentManager());
            compositeCtrl.fillLastChild = false;
            compositeCtrl.scrollListener = this;
        }
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) views.refreshLayout;
        // The body casts views.compositeCtrl without a null check, so this step expects the
        // composite control to be present whenever the refresh layout is.
        if (refreshLayout != null) {
            ((CompositeCtrl) views.compositeCtrl).setRefreshLayout(refreshLayout, true);
        }
        // The headline box is added to the composite control before the content box; both get
        // Integer.MAX_VALUE as the second argument.
        RelativeLayout headline = (RelativeLayout) views.headlineBox;
        if (headline != null) {
            ((CompositeCtrl) views.compositeCtrl).addChildView(headline, Integer.MAX_VALUE);
        }
        if (views.contentLabel != null) {
            ((CompositeCtrl) views.compositeCtrl).addChildView((RelativeLayout) views.contentBox, Integer.MAX_VALUE);
        }
    }

    @Override
    public void onReady() {
        ((CompositeCtrl) views.compositeCtrl).applyChildHeights();
    }

    /**
     * Reapplies theme colours and images to the root, title bar, top image, back button and title
     * text, then has the composite control refresh its background; each view that is null is
     * skipped.
     */
    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);
        // root view
        ViewGroup root = (ViewGroup) this.viewHolder.rootView;
        if (root != null) {
            root.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }
        // title zone
        RelativeLayout titleBar = (RelativeLayout) views.titleBar;
        if (titleBar != null) {
            titleBar.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
        }
        ImageView titleTop = views.topImage;
        if (titleTop != null) {
            titleTop.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
        }
        CustImageButton backButton = (CustImageButton) views.backButton;
        if (backButton != null) {
            backButton.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
        }
        TextView titleLabel = views.titleLabel;
        if (titleLabel != null) {
            titleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
        }
        CompositeCtrl compositeCtrl = (CompositeCtrl) views.compositeCtrl;
        if (compositeCtrl != null) {
            compositeCtrl.refreshBackground();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * On the first resume without a story, the story is looked up by newsKey, attached, and its
     * body requested. Every resume then posts refreshFields to the root view, so the binding runs
     * later on the UI thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentStory == null) {
            // If the lookup gives null, setStory only rebinds blank fields and onHandleBack does
            // nothing, so the lookup is tried again on the next resume.
            NewsStory story = fontConfig.getIssuer(newsKey, false);
            setStory(story);
            // its text is asked for (the layout was shown before the story was set)
            onHandleBack();
        }
        ViewGroup rootView = (ViewGroup) this.viewHolder.rootView;
        rootView.post(this::refreshFields);
    }

    /**
     * Besides the base handling, a change on a NewsStory rebinds only the changed key.
     */
    @Override
    public void onDataChanged(ObserverRegistry sender, AppDataKey key) {
        super.onDataChanged(sender, key);
        // notify
        if (sender instanceof NewsStory) {
            NewsStory story = (NewsStory) sender;
            bindField(key, story);
        }
    }

    /**
     * Each time the layout is shown, the story body is requested again unless the overlay is
     * already up.
     */
    @Override
    public void onLayoutShown(FrameLayout container, Boolean overlay) {
        onHandleBack();
    }

    /**
     * Requests the body of the current story and shows the overlay while waiting. While
     * overlayVisible is set, no second request is sent; onResponse later calls
     * setOverlayState(false).
     */
    @Override
    public void onHandleBack() {
        if (overlayVisible) {
            return;
        }
        if (currentStory != null) {
            setOverlayState(true);
            NewsStory story = currentStory;
            String phsCode = story.storyKey;
            Date d = story.newsDate;
            boolean ret = false;
            // A request needs both a non-empty storyKey and a set newsDate, because the URL is
            // built from both. Otherwise no request is sent and the overlay is dropped again at
            // once.
            if (SharedHelpers.isEmpty(phsCode) == false && DateUtils.isUnset(d) == false) {
                Message ticketMsg = new Message();
                // The story URL serves both as the message key and as the key passed to
                // requestSymbolInfo.
                String simpleQuoteKey = ticketMsg.key = serverUrls.getNewsStoryUrl(phsCode, d);
                ticketMsg.requestType = 8;
                requestSymbolInfo(simpleQuoteKey, ticketMsg);
                ret = true;
            }
            if (ret == false) {
                setOverlayState(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Detaches from the story first so its data callbacks stop reaching this fragment. It then
     * unhooks the scroll listener and empties the composite control before the base class destroys
     * the view.
     */
    @Override
    public void onDestroyView() {
        setStory(null);
        CompositeCtrl compositeCtrl = (CompositeCtrl) views.compositeCtrl;
        if (compositeCtrl != null) {
            compositeCtrl.scrollListener = null;
            compositeCtrl.clearAll();
        }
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
    public void onLayoutHidden(FrameLayout container, Boolean overlay) {
    }

    /**
     * The activity is kept only when the context is an Activity; otherwise the field is left as it
     * was.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final int FLAG_NONE = 0;

    /**
     * Holds the row holder's three keys plus StoryContent. The list is cleared first, so calling
     * this again from setStory does not duplicate keys.
     */
    public final void resetWatchedFields() {
        synchronized (watchedFields) {
            if (watchedFields.size() > 0) {
                watchedFields.clear();
            }
            watchedFields.add(AppDataKey.Headline);
            watchedFields.add(AppDataKey.NewsDate);
            watchedFields.add(AppDataKey.SourceCode);
            watchedFields.add(AppDataKey.StoryContent);
        }
    }

    /**
     * Routes one key to its label through setTextLater; the case numbers follow AppDataKey's
     * declaration order. The SourceCode key fills the screen title, not the source label.
     */
    public final void bindField(AppDataKey key, NewsStory story) {
        Language lang = Language.SimplifiedChinese;
        if (key.equals(AppDataKey.None) || story == null) {
            return;
        }
        int intKey = key.ordinal();
        switch (intKey) {
            case 425: // NewsDate
                Date d = story.newsDate;
                String dateStr = QuoteFormatter.formatDate(QuoteColumn.NewsHeadlineDateTime, d);
                setTextLater(views.dateLabel, dateStr);
                break;
            case 423: // Headline
                String headlineStr = story.headline;
                if (appSettings.language.equals(lang)) {
                    headlineStr = DataUtils.translateWithDefaultTable(headlineStr);
                }
                setTextLater(views.headlineLabel, headlineStr);
                // pick a random headline image
                double z = new Random().nextDouble();
                int base50 = 49;
                // nextDouble is below 1, so r falls in 0..48; for example, 0.5 gives (int) 24.5 =
                // 24.
                int r = (int) (z * base50);
                int headlineRes = 0;
                if (r < ImageIds.images.length) {
                    int r2 = (int) (new Random().nextDouble() * base50);
                    headlineRes = ImageIds.images[r2];
                }
                if (headlineRes != 0) {
                    // The chosen image is applied through a DispatchRunnable posted to the current
                    // activity's UI thread.
                    AppUtils.runOnUiThread(new DispatchRunnable(this, headlineRes, 1), AppBaseDelegate.currentActivity);
                }
                break;
            case 434: // StoryContent
                String errStr = AppUtils.getStringRes(StringResIds.MSG_NEWS_STORY_ERROR);
                String contentStr = errStr;
                String contentKey = story.storyContent;
                // The error message shows only when the story is not revised and its content is
                // empty. A revised story shows its content field as it is, translated first for
                // Simplified Chinese.
                boolean empty = story.isRevised == false && SharedHelpers.isEmpty(contentKey);
                if (empty == false) {
                    contentStr = contentKey;
                    if (appSettings.language.equals(lang)) {
                        contentStr = DataUtils.translateWithDefaultTable(contentStr);
                    }
                }
                setTextLater(views.contentLabel, contentStr);
                break;
            case 858: // SourceCode
                // A source code with no localized strings leaves the title blank.
                LocalizedStrings feedNames1 = tradeSettings.getTradingSessionStrings(story.sourceCode);
                // name
                String sourceName = "";
                if (feedNames1 != null) {
                    sourceName = feedNames1.getString(appSettings.language);
                }
                setTextLater(views.titleLabel, sourceName);
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from the old story before registering the new one, so at most one story is
     * observed through this path. Watched keys are reset before registerAll, and fields are
     * rebound in every case, from a blank story when the argument is null.
     */
    public final void setStory(NewsStory story) {
        if (currentStory != null) {
            currentStory.removeKey(this);
            currentStory = null;
        }
        if (story != null) {
            currentStory = story;
            // reset
            resetWatchedFields();
            // add observer
            currentStory.registerAll(this, this.watchedFields);
        }
        refreshFields();
    }

    /**
     * Binds every watched key from the current story or, with none, from a blank NewsStory. It
     * holds the list lock so resetWatchedFields cannot rebuild the list mid-loop.
     */
    public final void refreshFields() {
        NewsStory newsItem = currentStory;
        if (newsItem == null) {
            newsItem = new NewsStory(null);
        }
        synchronized (watchedFields) {
            for (AppDataKey key : watchedFields) {
                bindField(key, newsItem);
            }
        }
    }

    /**
     * Only string payloads are taken; the story itself is looked up later, in onResume.
     */
    @Override
    public void setPayload(Object data) {
        if (data instanceof String) {
            this.newsKey = (String) data;
        }
    }

    /**
     * Non-string payloads are ignored. With reload, the new story is attached and its body
     * requested at once; without it, only newsKey changes.
     */
    @Override
    public void onPayloadChanged(Object data, boolean reload) {
        if (!(data instanceof String)) {
            return;
        }
        this.newsKey = (String) data;
        if (reload) {
            NewsStory story = fontConfig.getIssuer(newsKey, false);
            setStory(story);
            onHandleBack();
        }
    }

    /**
     * Only a response whose type ordinal, as given by IntEnums.ordinal, is 7 triggers a rebind and
     * drops the overlay; null and other types are ignored.
     */
    @Override
    public void onResponse(OrderEvent2 result) {
        if (result == null) {
            return;
        }
        int tag = IntEnums.ordinal(result.type);
        if (tag == 7) {
            refreshFields();
            // remove overlay
            setOverlayState(false);
        }
    }

    /**
     * The title width is updated first, then the fields are rebound so the source name and the
     * Simplified Chinese translation follow the new language.
     */
    @Override
    public void onLanguageChanged(Language lang) {
        updateTitleWidth();
        // trigger refresh
        refreshFields();
    }

}
