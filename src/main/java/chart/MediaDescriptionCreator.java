/*
 * Works like MediaCreator: the kind given once to the constructor picks, in both methods, which
 * type createFromParcel reads and which array newArray allocates. Kinds 0 to 2 are readable,
 * newArray also serves 3 to 5, and any other kind falls to a DoubleSeries array.
 */
package chart;

import android.media.MediaDescription;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.activity.result.ActivityResult;

import androidx.appcompat.widget.Toolbar.SavedState;

import app.series.DoubleSeries;
import app.series.FloatFifoBuffer;
import app.series.FloatSortedFifoBuffer;
import app.series.IntList;

/**
 * One creator class serves several types, chosen by kind in the constructor.
 */
public class MediaDescriptionCreator implements Parcelable.Creator {
    // Selects which type this creator builds
    public final int kind;

    public MediaDescriptionCreator(int i) {
        this.kind = i;
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                // The framework type is read first, then converted.
                return MediaDescriptionCompat.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(parcel));
            case 1:
                return ActivityResult.CREATOR.createFromParcel(parcel);
            case 2:
                // Unlike cases 0 and 1, this calls the state's Parcel constructor directly rather
                // than going through a CREATOR field.
                return new SavedState(parcel);
            // Kinds 3 and up, and negatives, return null and leave the parcel unread.
            default:
                return null;
        }
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new MediaDescriptionCompat[i];
            case 1:
                return new ActivityResult[i];
            case 2:
                return new SavedState[i];
            case 3:
                return new FloatFifoBuffer[i];
            case 4:
                return new FloatSortedFifoBuffer[i];
            case 5:
                return new IntList[i];
            // Also catches kind 6 and any value outside 0 to 5, so newArray(2) on kind 9 gives a
            // DoubleSeries array of length 2.
            default:
                return new DoubleSeries[i];
        }
    }
}
