/*
 * All three methods switch on the same kind, so the instances and arrays built always match one
 * parcel type. For kind 0, the loader-free variant passes a null class loader. For other kinds it
 * uses the plain overload of AbsSavedState.CREATOR.
 */
package app.drawer;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.drawerlayout.widget.DrawerAccess;

/**
 * One creator serves two parcel types: kind 0 builds DrawerLayout.SavedState, any other kind
 * AbsSavedState's empty state.
 */
public final class DrawerSavedStateCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Fixed at construction; 0 selects the drawer state and any other value the empty state.
     */
    public final int kind;

    public DrawerSavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (kind) {
            case 0 -> {
                return DrawerAccess.newSavedState(in, loader);
            }
            default -> {
                // The cast reaches the loader-taking overload of AbsSavedState.CREATOR, so the
                // loader is passed on.
                return ((Parcelable.ClassLoaderCreator) AbsSavedState.CREATOR).createFromParcel(in, loader);
            }
        }
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 0 -> {
                return DrawerAccess.newSavedState(in, null);
            }
            default -> {
                return AbsSavedState.CREATOR.createFromParcel(in);
            }
        }
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        switch (kind) {
            case 0 -> {
                return DrawerAccess.newSavedStateArray(size);
            }
            default -> {
                return new AbsSavedState[size];
            }
        }
    }
}
