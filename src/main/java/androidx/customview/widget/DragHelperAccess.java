package androidx.customview.widget;

/**
 * ViewDragHelper's package-private state setter, for the program's copy of its settle runnable
 * (app/dispatch/UiTask case 3).
 */
public final class DragHelperAccess {
    private DragHelperAccess() {
    }

    public static void setDragState(ViewDragHelper helper, int state) {
        helper.setDragState(state);
    }
}
