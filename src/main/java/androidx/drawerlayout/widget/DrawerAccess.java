/*
 * Forwards to DrawerLayout's package-private drawer lookups, gravity checks, offset setter and
 * saved-state constructor for code outside its package. Every method is one call and keeps no
 * state of its own, so each result is exactly what DrawerLayout returns.
 */
package androidx.drawerlayout.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * DrawerLayout's package-private members, for the program's copies of its helpers (app/drawer).
 */
public final class DrawerAccess {
    /** The attributes DrawerLayout reads from a child's layout params (layout_gravity first). */
    public static final int[] LAYOUT_ATTRS = DrawerLayout.LAYOUT_ATTRS;

    private DrawerAccess() {
    }

    public static View findVisibleDrawer(DrawerLayout drawer) {
        return drawer.findVisibleDrawer();
    }

    public static View findDrawerWithGravity(DrawerLayout drawer, int gravity) {
        return drawer.findDrawerWithGravity(gravity);
    }

    public static int getDrawerViewAbsoluteGravity(DrawerLayout drawer, View drawerView) {
        return drawer.getDrawerViewAbsoluteGravity(drawerView);
    }

    public static boolean checkDrawerViewAbsoluteGravity(DrawerLayout drawer, View drawerView, int gravity) {
        return drawer.checkDrawerViewAbsoluteGravity(drawerView, gravity);
    }

    public static boolean isDrawerView(DrawerLayout drawer, View child) {
        return drawer.isDrawerView(child);
    }

    public static void setDrawerViewOffset(DrawerLayout drawer, View drawerView, float slideOffset) {
        drawer.setDrawerViewOffset(drawerView, slideOffset);
    }

    public static boolean includeChildForAccessibility(View child) {
        return DrawerLayout.includeChildForAccessibility(child);
    }

    /** DrawerLayout's saved state (a protected class) read back from a parcel. */
    public static Parcelable newSavedState(Parcel in, ClassLoader loader) {
        // Paired with newSavedStateArray, this supplies both halves a Parcelable.Creator needs:
        // this one reads a state back from the parcel with the given class loader, the other sizes
        // an array for them.
        return new DrawerLayout.SavedState(in, loader);
    }

    /**
     * A new array of the given size with every slot null, as Parcelable.Creator.newArray expects;
     * a negative size throws NegativeArraySizeException.
     */
    public static Parcelable[] newSavedStateArray(int size) {
        return new DrawerLayout.SavedState[size];
    }
}
