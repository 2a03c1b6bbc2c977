package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.customctrl.CustPageIndicator;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.AppTimerTask;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.task2.ClickAdapter;
import app.ui3.ConfigImageView;

import app.model.DataContext;

import ui.ViewListPagerAdapter;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

/**
 * <p><b>AdvertisementView</b> — a pager of advertisement images.</p>
 *
 * <ul>
 *     <li>Uses {@link PagerView} with {@link ViewListPagerAdapter} to render pages</li>
 *     <li>Displays a dot indicator using {@link com.taltelin.mobilecore.customctrl.CustPageIndicator}</li>
 *     <li>Runs a timer task every 5 seconds while attached</li>
 * </ul>
 *
 */
public class AdvertisementView extends ValueDisplayLayout {

    /** Holds the pager and the page indicator. */
    public final PageHolder pageHolder = new PageHolder();

    /** The adapter that provides each advertisement page. */
    public ViewListPagerAdapter adapter = null;

    /** Source advertisement list (raw input). */
    public ArrayList sourceAds = new ArrayList<>();

    /** Currently displayed advertisement pages. */
    public ArrayList displayAds = new ArrayList<>();

    /** Timer running while the view is attached. */
    public Timer timer = null;

    /** Index of the initial page when the view is first shown. */
    public static final int INITIAL_PAGE = 0;

    /**
     * Not assigned in this class.
     */
    public AdPresenter presenter;

    /**
     * Constructs the AdvertisementView, inflates layout,
     * and sets up the internal pager.
     *
     * @param context the context used to inflate views
     */
    public AdvertisementView(Context context) {
        // Sets up the pager and indicator; pages appear only after setDataContext.
        super(context);

        // Inflate ad view layout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attaches to this view, so the returned view is this layout itself.
        View v = inflater.inflate(LayoutRes.uc_advertisement_view, this, true);

        // Bind to pager and page indicator.
        pageHolder.pager = (ViewPager) v.findViewById(ViewIds.pager);
        pageHolder.indicator = (CustPageIndicator) v.findViewById(ViewIds.indicator_floatPage);

        // Lazy-init pager adapter.
        if (adapter == null)
            adapter = new ViewListPagerAdapter(this.context);

        // A fresh adapter has no views yet, so this is normally 0 here.
        int pageViewCount = adapter.getCount();
        ViewPager pager = (ViewPager) pageHolder.pager;
        if (pager != null) {
            pager.setAdapter(adapter);

            // If there are views, limit off-screen loading.
            if (pageViewCount > 0) {
                ((ViewPager) pageHolder.pager).setOffscreenPageLimit(adapter.getCount() - 1);
                ((ViewPager) pageHolder.pager).setCurrentItem(INITIAL_PAGE);
            }

            // Register page change callback to sync indicator state.
            ((ViewPager) pageHolder.pager).addOnPageChangeListener(new AdPageChangeListener(this));
        }

        // Initialize indicator dots for advertisement count.
        CustPageIndicator indicator = (CustPageIndicator) pageHolder.indicator;
        if (indicator != null) {
            // displayAds is empty at construction, so the count starts at 0.
            indicator.setItemCount(displayAds.size());
            ((CustPageIndicator) pageHolder.indicator).setShowWhenSingle(false);
            ((CustPageIndicator) pageHolder.indicator).setItemDrawable(DrawableIds.bg_radio_indicator_w);
            ((CustPageIndicator) pageHolder.indicator).setItemSelected(INITIAL_PAGE);
        }
    }

    /**
     * Rebuilds the pager pages from the display list.
     */
    @Override
    public void onReady() {
        // Holding the display lock stops setDataContext from changing the list while pages are
        // built.
        synchronized (displayAds) { // Thread-safe access to the display list.
            adapter.clearViews();

            // Create a view per ad and add to pager.
            for (Object obj : displayAds) {
                DataContext config = (DataContext) obj;
                ConfigImageView adView = createPageView(config);

                // Null entries in the list produce no page.
                if (adView != null) {
                    adapter.addView(adView);
                }
            }
        }

        // Post a follow-up UI update.
        Runnable task = () -> {
            // The pager and the indicator dots follow the rebuilt page list.
            adapter.notifyDataSetChanged();
            CustPageIndicator indicator = (CustPageIndicator) pageHolder.indicator;
            if (indicator != null) {
                indicator.setItemCount(adapter.getCount());
            }
        };
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }

    /**
     * Called when the view is attached to a window.
     * Starts the timer (every 5 seconds).
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guard avoids starting a second timer on repeated attaches.
        if (timer == null) {
            timer = new Timer("TimerEvent_Second");
            // First run is immediate, then every 5000 ms.
            timer.schedule(new AppTimerTask(this, 2), 0L, 5000L);
        }
    }

    /**
     * Called when the view is detached from the window.
     * Stops the timer.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // A cancelled Timer cannot be reused, so the field is cleared for the next attach to
            // make a new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Sets the advertisement data for the pager.
     * Replaces sourceAds and displayAds under their locks.
     *
     * @param dataContext list of {@link DataContext} representing ad data
     */

    public void setDataContext(ArrayList dataContext) {
        // A null or empty argument leaves the source list empty.
        synchronized (sourceAds) {
            if (sourceAds.size() > 0) {
                sourceAds.clear();
            }

            if (dataContext != null && dataContext.size() > 0)
                sourceAds.addAll(dataContext);
        }

        // Locks are taken source then display; other code holding both should use the same order
        // to avoid deadlock.
        synchronized (sourceAds) {
            synchronized (displayAds) {
                // Clear previous display items
                if (displayAds.size() > 0) {
                    displayAds.clear();
                }
                if (sourceAds.size() > 0) {
                    Iterator itr = sourceAds.iterator();
                    while (itr.hasNext()) {
                        // Each element must be a DataContext or the cast throws.
                        DataContext dt = (DataContext) itr.next();
                        displayAds.add(dt);
                    }
                }
            }
        }

        // Rebuild pages
        onReady();
    }

    /**
     * Creates a page view for a single advertisement.
     *
     * @param dataContext advertisement data for a single page
     * @return a view representing one advertisement page, or null for null data
     */
    public final ConfigImageView createPageView(DataContext dataContext) {
        // Returning null lets onReady skip the entry.
        if (dataContext == null)
            return null;

        ConfigImageView adView = new ConfigImageView(context);
        adView.setDataContext(dataContext);

        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag carries the ad data, so a click handler can find which ad was tapped.
        adView.setTag(dataContext);
        adView.setPadding(0, 0, 0, 0);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // One ClickAdapter per page, all bound to this view.
        adView.setOnClickListener(new ClickAdapter(this, 2));
        return adView;
    }

} // end class AdvertisementView
