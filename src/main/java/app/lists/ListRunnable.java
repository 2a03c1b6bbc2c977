package app.lists;

import com.taltelin.mobilecore.RootActivity;

import java.util.ArrayList;

import app.layout.CellPagerFragment;
import app.layout.LayoutFragment;

/**
 * Runs on the UI thread over the root activity's layouts. Kind 2, after a login (LayoutLoadTask):
 * the screens enabled for the logged-in user are loaded, and each layout's cells take them as
 * their pages.
 */
public class ListRunnable implements Runnable {
    public final RootActivity activity;
    public final ArrayList<LayoutFragment> layouts;
    public final int kind;

    public ListRunnable(RootActivity activity, ArrayList<LayoutFragment> layouts, int kind) {
        this.activity = activity;
        this.layouts = layouts;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                activity.app.marketPermissions.buildEnabledKeys();
                synchronized (layouts) {
                    for (LayoutFragment layout : layouts) {
                        for (int i = 0; layout != null && i < layout.getPageCount(); i++) {
                            CellPagerFragment cell = layout.getCellPage(i);
                            if (cell != null) {
                                cell.reloadPages();
                            }
                        }
                    }
                }
                break;
        }
    }
}
