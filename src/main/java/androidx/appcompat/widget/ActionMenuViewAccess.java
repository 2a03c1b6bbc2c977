package androidx.appcompat.widget;

import android.view.ViewParent;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * ActionMenuView's and Toolbar's package-private listeners, for the program's copy of the menu
 * view's MenuBuilder callback (app/dispatch/MultiCallback).
 */
public final class ActionMenuViewAccess {
    private ActionMenuViewAccess() {
    }

    /** The callback the menu view forwards menu mode changes to; null when none is set. */
    public static MenuBuilder.Callback menuBuilderCallback(ActionMenuView view) {
        return view.mMenuBuilderCallback;
    }

    /** The listener the menu view reports item clicks to (a Toolbar sets its own). */
    public static ActionMenuView.OnMenuItemClickListener onMenuItemClickListener(ActionMenuView view) {
        return view.mOnMenuItemClickListener;
    }

    /** The item click listener of the Toolbar holding the menu view; null outside a Toolbar. */
    public static Toolbar.OnMenuItemClickListener toolbarListener(ActionMenuView view) {
        ViewParent parent = view.getParent();
        return parent instanceof Toolbar ? ((Toolbar) parent).mOnMenuItemClickListener : null;
    }
}
