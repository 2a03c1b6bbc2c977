/*
 * Declares the linear and sorted flag queries that series lists answer.
 */
package app.series;

public interface ListFlags {
   boolean isLinear();

   boolean isSorted();
}
