package chart.annotation;

import app.binding.Interactive;

/**
 * An interactive annotation to which interactions can be added, and from which they can be
 * removed, as listeners.
 */
public interface DraggableAnnotation extends Interactive {
    void addListener(AnnotationInteraction interaction);

    void removeListener(AnnotationInteraction interaction);
}
