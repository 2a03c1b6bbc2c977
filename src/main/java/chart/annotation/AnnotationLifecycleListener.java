package chart.annotation;

/**
 * Notified when a data set's annotation is attached or detached.
 */
public interface AnnotationLifecycleListener {
    void onAttached(DataSet dataSet);

    void onDetached(DataSet dataSet);
}
