package androidx.appcompat.view.menu;

import android.os.Handler;
import android.view.MenuItem;

import java.lang.reflect.Field;
import java.util.List;

/**
 * CascadingMenuPopup's package-private members, for the program's copy of its submenu hover
 * listener (app/dispatch/MultiCallback). The popup and its menu infos are passed as Object since
 * their classes are package-private.
 */
public final class CascadingMenuPopupAccess {
    private CascadingMenuPopupAccess() {
    }

    /** The handler that times the opening of a hovered item's submenu. */
    public static Handler hoverHandler(Object popup) {
        return ((CascadingMenuPopup) popup).mSubMenuHoverHandler;
    }

    /** The menus on screen, outermost first (CascadingMenuInfo entries). */
    public static List showingMenus(Object popup) {
        return ((CascadingMenuPopup) popup).mShowingMenus;
    }

    /** The menu of a CascadingMenuInfo; the nested class is private in source, so its field is read reflectively. */
    public static MenuBuilder menuOf(Object info) {
        try {
            Field field = info.getClass().getDeclaredField("menu");
            field.setAccessible(true);
            return (MenuBuilder) field.get(info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The task the popup posts when an item is hovered: the menu after the hovered one (if any) is
     * closed at once, then the item's submenu opens if the item is enabled and has one.
     */
    public static Runnable hoverTask(Object popup, Object nextInfo, MenuItem item, MenuBuilder menu) {
        final CascadingMenuPopup owner = (CascadingMenuPopup) popup;
        final MenuBuilder next = nextInfo != null ? menuOf(nextInfo) : null;
        return () -> {
            if (next != null) {
                owner.mShouldCloseImmediately = true;
                next.close(false);
                owner.mShouldCloseImmediately = false;
            }
            if (item.isEnabled() && item.hasSubMenu()) {
                menu.performItemAction(item, 4);  // FLAG_KEEP_OPEN_ON_SUBMENU_OPENED
            }
        };
    }
}
