package app.binary;

import app.layout2.LayoutHelper;

import java.nio.ByteBuffer;

public class FlatTable
{
    private int        position;      // The location of the real data in the buffer.
    private ByteBuffer buffer;        // The underlying binary buffer for the whole flat file data.

    // The following two fields are used to decode the internally stored data.
    private int        vtableStart;   // The location of the vtable.
    private int        vtableLength;  // The length of the vtable.

    public FlatTable()
    {
        if (LayoutHelper.instance == null)
            LayoutHelper.instance = new LayoutHelper();
    }

    // Return the field offset stored at the given vtable offset, or 0 if it lies outside the vtable.
    public int fieldOffset(final int vtableOffset)
    {
        // Offsets at or past the vtable length mean the field is absent, so 0 is returned instead
        // of reading past the vtable.
        return vtableOffset < vtableLength ? buffer.getShort(vtableStart + vtableOffset) : 0;
    }

    public void init(final int pos, final ByteBuffer buffer)
    {
        this.buffer = buffer;

        short vtableLength = 0;

        if (buffer != null)
        {
            position     = pos;
            // The int at pos is a backward distance to the vtable, e.g. pos 40 holding 12 puts the
            // vtable at 28.
            vtableStart  = pos - (buffer.getInt(pos));
            vtableLength = buffer.getShort(vtableStart);
        }
        else
            position = vtableStart = 0;

        this.vtableLength = vtableLength;
    }


}
