package app.ui;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;

import androidx.viewpager.widget.ViewPager;

/**
 * Page-change listener for {@link AdvertisementView}.
 * <p>
 * Whenever a page is selected, it posts a {@link UiTask} that updates the page indicator.
 */
public class AdPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Owning advertisement view; holds the {@link PageHolder} containing the indicator view.
     */
    public final AdvertisementView owner;

    /**
     * Constructs a new listener bound to an {@link AdvertisementView}.
     *
     * @param view advertisement view owning the pager and indicator
     */
    public AdPageChangeListener(AdvertisementView view) {
        // Keeps the view so the posted UiTask can reach its indicator.
        this.owner = view;
    }

    /**
     * No-op.
     *
     * @param position             the current page position
     * @param positionOffset       the relative offset of the page
     * @param positionOffsetPixels the absolute offset in pixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Triggered when a new page is selected.
     * <p>
     * Posts a {@link UiTask} to update the page indicator.
     *
     * @param position the index of the newly selected page
     */
    @Override
    public void onPageSelected(int position) {
        // Kind 0 tells UiTask to select this position on the indicator.
        UiTask task = new UiTask(this, position, 0);
        // The indicator is changed on the UI thread of the current activity.
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }

    /**
     * No-op.
     *
     * @param state the scroll state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

} // end class AdPageChangeListener
