package chart.annotation;

/**
 * Notified after an annotation of a data set has been updated.
 */
public interface AnnotationUpdateListener {
    void onAnnotationUpdated(DataSet dataSet);
}
