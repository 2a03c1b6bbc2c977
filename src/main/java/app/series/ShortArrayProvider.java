/*
 * Declares a FifoList that also hands out a short array.
 */
package app.series;

public interface ShortArrayProvider extends FifoList
{
    short[] getArray();
}
