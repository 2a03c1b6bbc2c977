/*
 * Receives the start, each move with its deltas, and the end of a drag of a data set's annotation.
 */
package chart.annotation;

public interface AnnotationDragListener {
    void onDragEnded(DataSet dataSet);

    void onDragged(DataSet dataSet, float dx, float dy);

    void onDragStarted(DataSet dataSet);
}
