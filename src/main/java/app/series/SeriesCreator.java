package app.series;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * The Parcelable.Creator of a series class: arrays of that class; like the series kinds of the
 * creators chart.MediaCreator, MediaDescriptionCreator and RatingCreator, createFromParcel gives null.
 */
public final class SeriesCreator implements Parcelable.Creator {
    public final Class type;

    public SeriesCreator(Class type) {
        this.type = type;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return null;
    }

    @Override
    public Object[] newArray(int size) {
        return (Object[]) Array.newInstance(type, size);
    }
}
