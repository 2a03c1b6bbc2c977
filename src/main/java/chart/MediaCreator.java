/*
 * Acts as a Parcelable.Creator for several types at once: the kind fixed at construction picks, in
 * each method's switch, which type to read and which array to allocate. Only kinds 0 to 2 can be
 * read back, while newArray also covers 3 to 5 and a fallback.
 */
package chart;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import app.series.DoubleFifoBuffer;
import app.series.FloatList;
import app.series.DoubleFifoBuffer2;
import app.series.LinearDoubleList;

/**
 * One creator class serves several types, chosen by kind in the constructor.
 */
public final class MediaCreator implements Parcelable.Creator {
    // Selects which type this creator builds
    public final int kind;

    /**
     * Any int is accepted unchecked; kind 7, for example, gives null from createFromParcel and a
     * LinearDoubleList array from newArray.
     */
    public MediaCreator(int i) {
        this.kind = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return MediaBrowserCompat.MediaItem.CREATOR.createFromParcel(parcel);
            case 1:
                return MediaMetadataCompat.CREATOR.createFromParcel(parcel);
            case 2:
                // The inner parcelable is read with a null class loader.
                return MediaSessionCompat.Token.fromToken(parcel.readParcelable(null));
            // Kinds 3 and up, and negatives, return null without reading, so the parcel's position
            // does not move.
            default:
                return null;
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new MediaBrowserCompat.MediaItem[i];
            case 1:
                return new MediaMetadataCompat[i];
            case 2:
                return new MediaSessionCompat.Token[i];
            case 3:
                return new DoubleFifoBuffer[i];
            case 4:
                return new DoubleFifoBuffer2[i];
            case 5:
                return new FloatList[i];
            // Catches 6 and every other unlisted value, so newArray never returns null; a negative
            // i throws NegativeArraySizeException.
            default:
                return new LinearDoubleList[i];
        }
    }
}
