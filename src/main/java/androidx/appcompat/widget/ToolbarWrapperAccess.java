package androidx.appcompat.widget;

import android.view.Window;

/**
 * ToolbarWidgetWrapper's package-private state, for the program's copy of its home-button click
 * listener (app/task2/ActionClickListener).
 */
public final class ToolbarWrapperAccess {
    private ToolbarWrapperAccess() {
    }

    /** The window callback the wrapper forwards menu selections to; null until one is set. */
    public static Window.Callback windowCallback(ToolbarWidgetWrapper wrapper) {
        return wrapper.mWindowCallback;
    }

    /** Whether the options menu has been prepared. */
    public static boolean isMenuPrepared(ToolbarWidgetWrapper wrapper) {
        return wrapper.mMenuPrepared;
    }
}
