/*
 * Declares the primitive array kernels used by the series lists: for each of float, double, int,
 * long, short and byte it offers the same set of two aggregates, two passes that feed a range into
 * a Series, a scatter into a double array, a boolean check, an indexed search and a reduction to
 * double. The lists in this package call them with their backing array and the range 0 to count,
 * so end is passed as an exclusive bound.
 */
package app.series;

import chart.scale.SearchMode;

public interface ArrayOps {

    // FLOAT
    float sumFloats(float[] arr, int start, int end);
    /**
     * The aggregate pair changes per type: float and long pair a sum with a max; double, int and
     * short pair a sum with a min; byte pairs a min with a max. Each aggregate returns the array's
     * own element type.
     */
    float maxFloat(float[] arr, int start, int end);
    /**
     * The Range and InPlace variants share one signature; DoubleArrayList and FloatArrayList use
     * Range for reportRange and reportRangeWithin, and InPlace for reportSubRange.
     */
    void forEachFloatRange(float[] arr, int start, int end, Series sink);
    void forEachFloatInPlace(float[] arr, int start, int end, Series sink);
    /**
     * Unlike the other methods, scatter takes an element count instead of a start and end, and
     * writes into a double[] together with an int[] and an offset.
     */
    void scatterFloats(float[] arr, int count, double[] out, int[] pos, int offset);
    boolean allFloats(float[] arr, int start, int end);
    int indexOfFloat(float[] arr, int start, int end, boolean increasing, float val, SearchMode mode);
    /**
     * Reductions return double for every element type and take a starting value.
     */
    double reduceFloatsWith(float[] arr, int start, int end, double init);
    // DOUBLE
    double sumDoubles(double[] arr, int start, int end);
    double minDouble(double[] arr, int start, int end);
    void forEachDoubleRange(double[] arr, int start, int end, Series sink);
    void forEachDoubleInPlace(double[] arr, int start, int end, Series sink);
    void scatterDoubles(double[] arr, int count, double[] out, int[] pos, int offset);
    boolean allDoubles(double[] arr, int start, int end);
    int indexOfDouble(double[] arr, int start, int end, boolean increasing, double val, SearchMode mode);
    double reduceDoublesWith(double[] arr, int start, int end, double init);
    // INT
    int sumInts(int[] arr, int start, int end);
    int minInt(int[] arr, int start, int end);
    void forEachIntRange(int[] arr, int start, int end, Series sink);
    void forEachIntInPlace(int[] arr, int start, int end, Series sink);
    void scatterInts(int[] arr, int count, double[] out, int[] pos, int offset);
    boolean allInts(int[] arr, int start, int end);
    int indexOfInt(int[] arr, int start, int end, boolean increasing, int val, SearchMode mode);
    double reduceIntsWith(int[] arr, int start, int end, double init);
    // LONG
    long sumLongs(long[] arr, int start, int end);
    long maxLong(long[] arr, int start, int end);
    void forEachLongRange(long[] arr, int start, int end, Series sink);
    void forEachLongInPlace(long[] arr, int start, int end, Series sink);
    void scatterLongs(long[] arr, int count, double[] out, int[] pos, int offset);
    boolean allLongs(long[] arr, int start, int end);
    int indexOfLong(long[] arr, int start, int end, boolean increasing, long val, SearchMode mode);
    double reduceLongsWith(long[] arr, int start, int end, double init);
    // SHORT
    short sumShorts(short[] arr, int start, int end);
    short minShort(short[] arr, int start, int end);
    void forEachShortRange(short[] arr, int start, int end, Series sink);
    void forEachShortInPlace(short[] arr, int start, int end, Series sink);
    void scatterShorts(short[] arr, int count, double[] out, int[] pos, int offset);
    boolean allShorts(short[] arr, int start, int end);
    int indexOfShort(short[] arr, int start, int end, boolean increasing, short val, SearchMode mode);
    double reduceShortsWith(short[] arr, int start, int end, double init);
    // BYTE
    byte minByte(byte[] arr, int start, int end);
    byte maxByte(byte[] arr, int start, int end);
    void forEachByteRange(byte[] arr, int start, int end, Series sink);
    void forEachByteInPlace(byte[] arr, int start, int end, Series sink);
    void scatterBytes(byte[] arr, int count, double[] out, int[] pos, int offset);
    boolean allBytes(byte[] arr, int start, int end);
    int indexOfByte(byte[] arr, int start, int end, boolean increasing, byte val, SearchMode mode);
    double reduceBytesWith(byte[] arr, int start, int end, double init);
}
