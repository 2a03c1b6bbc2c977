package androidx.viewpager.widget;

/**
 * ViewPager's package-private members, for the program's copy of its end-scroll runnable
 * (app/dispatch/UiTask case 6).
 */
public final class ViewPagerAccess {
    private ViewPagerAccess() {
    }

    public static void setScrollState(ViewPager pager, int state) {
        pager.setScrollState(state);
    }

    public static void populate(ViewPager pager, int newCurrentItem) {
        pager.populate(newCurrentItem);
    }

    public static int currentItem(ViewPager pager) {
        return pager.mCurItem;
    }
}
