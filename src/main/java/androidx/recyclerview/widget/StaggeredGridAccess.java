package androidx.recyclerview.widget;

/**
 * StaggeredGridLayoutManager's package-private gap check, for the program's copy of its
 * check-for-gaps runnable (app/dispatch/TaskRunner case 3).
 */
public final class StaggeredGridAccess {
    private StaggeredGridAccess() {
    }

    public static boolean checkForGaps(StaggeredGridLayoutManager manager) {
        return manager.checkForGaps();
    }
}
