package androidx.appcompat.app;

/**
 * AppCompatDelegateImpl's package-private panel-menu invalidation state, for the program's copy of
 * its invalidate-panel-menu runnable (app/dispatch/TaskRunner case 0). The delegate is passed as
 * Object since its class is package-private.
 */
public final class PanelMenuAccess {
    private PanelMenuAccess() {
    }

    public static int invalidateFeatures(Object delegate) {
        return ((AppCompatDelegateImpl) delegate).mInvalidatePanelMenuFeatures;
    }

    public static void setInvalidateFeatures(Object delegate, int features) {
        ((AppCompatDelegateImpl) delegate).mInvalidatePanelMenuFeatures = features;
    }

    public static void setInvalidatePosted(Object delegate, boolean posted) {
        ((AppCompatDelegateImpl) delegate).mInvalidatePanelMenuPosted = posted;
    }

    public static void doInvalidatePanelMenu(Object delegate, int featureId) {
        ((AppCompatDelegateImpl) delegate).doInvalidatePanelMenu(featureId);
    }
}
