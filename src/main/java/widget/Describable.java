package widget;

/**
 * Something that gives a text about itself, appended by chart.EventNames.appendDescription.
 */
public interface Describable {
    String describe();
}
