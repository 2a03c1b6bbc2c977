/*
 * Parcel reading and array allocation for several Parcelable types go through one creator whose
 * kind is set at construction. createFromParcel delegates to the RatingCompat and
 * Fragment.SavedState creators for kinds 0 and 1, while newArray covers those plus buffer and
 * series types.
 */
package chart;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.RatingCompat;

import androidx.fragment.app.Fragment;

import app.series.IntSeries;
import app.series.IntFifoBuffer;
import app.series.LongFifoBuffer3;
import app.series.IntSortedFifoBuffer;

/**
 * One creator class serves several types, chosen by kind in the constructor.
 */
public class RatingCreator implements Parcelable.Creator {
    // Selects which type this creator builds
    public final int kind;

    public RatingCreator(int i) {
        this.kind = i;
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return RatingCompat.CREATOR.createFromParcel(parcel);
            case 1:
                return Fragment.SavedState.CREATOR.createFromParcel(parcel);
            // Kinds other than 0 and 1 read nothing from the parcel and return null, though
            // newArray still sizes arrays for them.
            default:
                return null;
        }
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new RatingCompat[i];
            case 1:
                return new Fragment.SavedState[i];
            case 2:
                return new IntFifoBuffer[i];
            case 3:
                return new IntSortedFifoBuffer[i];
            case 4:
                return new LongFifoBuffer3[i];
            // Every kind outside 0 to 4, negatives included, yields an IntSeries array.
            default:
                return new IntSeries[i];
        }
    }
}
