package app.ui2;

/**
 * The activity that hosts a BaseListFragment's pages (TradeActivity): the screens reach it
 * through BaseListFragment.pageSettings to change page.
 */
public interface FragmentHost {
}
