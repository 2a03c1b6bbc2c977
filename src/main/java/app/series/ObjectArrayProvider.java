/*
 * Declares a FifoList that also hands out an array of Holder objects.
 */
package app.series;

import app.util.collect.Holder;

public interface ObjectArrayProvider extends FifoList
{
    Holder[] getArrays();
}
