/*
 * Reads and writes values in an Android Parcel as sections, each headed by a size int and a marker
 * int. beginSection closes the previous section and opens a new one, and endSection patches its
 * size. skipTo hops from header to header by size until it reaches the wanted marker, which leaves
 * the parcel at that section's payload.
 */
package io.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import collection.CacheMap;

public class ParcelBuffer extends ParcelAccessor {
    public final Parcel parcel;
    /**
     * Region bounds for skipTo; position is the offset of the next header to read.
     */
    public final int startPos, endPos;
    public int position = 0;
    public final String indent;
    public final SparseIntArray positions = new SparseIntArray();

    /**
     * Marker of the last header skipTo read, or -1 before any.
     */
    public int currentKey = -1;
    public int currentMarker = -1;

    public ParcelBuffer(Parcel parcel) {
        this(
                parcel,
                parcel.dataPosition(),
                parcel.dataSize(),
                "",
                new CacheMap(),
                new CacheMap(),
                new CacheMap()
        );
    }

    public ParcelBuffer(Parcel parcel, int startPos, int endPos, String indent,
                 CacheMap fields, CacheMap values, CacheMap extras) {
        super(fields, values, extras);
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.position = startPos;
        this.indent = indent;
    }

    @Override
    public ParcelAccessor child() {
        // The child starts at the current data position and ends where the parent's position
        // stands, or at the parent's end if the parent has not moved.
        return new ParcelBuffer(
                parcel, parcel.dataPosition(), position == startPos ? endPos : position,
                indent + "  ", fields, values, extras
        );
    }
    @Override
    public void beginSection(int marker) {
        // Closes any open section first, so sections sit back to back instead of nesting.
        endSection();
        currentMarker = marker;
        positions.put(marker, parcel.dataPosition());
        // placeholder for the section size, patched in endSection()
        parcel.writeInt(0);
        parcel.writeInt(marker);
    }

    @Override
    public void endSection() {
        if (currentMarker >= 0) {
            // write the section size back at the section start
            int sectionStart = positions.get(currentMarker);
            // The size spans from the header start and includes the 8 header bytes, so one int of
            // payload gives 12.
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(sectionStart);
            parcel.writeInt(dataPosition - sectionStart);
            parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int col = parcel.readInt();
        if (col < 0) {
            return null;
        }

        byte[] arr = new byte[col];
        // Parcel.writeByteArray stores its own length as well, and Parcel.readByteArray throws if
        // that length differs from the length of arr.
        parcel.readByteArray(arr);
        return arr;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public boolean skipTo(int marker) {
        while (position < endPos) {
            // A repeated call for the marker already found returns at once without reading.
            if (currentKey == marker) {
                return true;
            } else if (String.valueOf(currentKey).compareTo(String.valueOf(marker)) > 0) {
                return false;
            }
            parcel.setDataPosition(position);
            final int sectionSize = parcel.readInt();
            currentKey = parcel.readInt();
            position += sectionSize;
        }
        return currentKey == marker;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public Parcelable readParcelable() {
        return parcel.readParcelable(ParcelBuffer.class.getClassLoader());
    }
    @Override
    public String readString() {
        return parcel.readString();
    }
    @Override
    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] value) {
        if (value != null) {
            parcel.writeInt(value.length);
            parcel.writeByteArray(value);
        } else {
            // -1 stands for null, which readByteArray turns back into null.
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable value) {
        parcel.writeParcelable(value, 0);
    }

    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }
}
