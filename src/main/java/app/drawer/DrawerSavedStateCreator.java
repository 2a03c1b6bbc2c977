package app.drawer;

import android.os.Parcel;
import android.os.Parcelable;

import savedstate.SavedStateBase;

/**
 * One creator serves two parcel types: kind 0 builds DrawerSavedState, any other kind builds
 * SavedStateBase.
 */
public final class DrawerSavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public DrawerSavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (kind) {
            case 0 -> {
                return new DrawerSavedState(in, loader);
            }
            default -> {
                return new SavedStateBase(in, loader);
            }
        }
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 0 -> {
                // Without a class loader, null is passed on to the constructor.
                return new DrawerSavedState(in, null);
            }
            default -> {
                return new SavedStateBase(in, null);
            }
        }
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        // The array type must follow kind, matching what createFromParcel returns.
        switch (kind) {
            case 0 -> {
                return new DrawerSavedState[size];
            }
            default -> {
                return new SavedStateBase[size];
            }
        }
    }
}
