package widget;

/**
 * Something that gives a text about itself, appended by chart.h_2.f.
 */
public interface Describable {
    String describe();
}
