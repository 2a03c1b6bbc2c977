package app.ui2;

/**
 * The sectioned adapter a row controller belongs to (a SectionAdapter).
 */
public interface SectionedAdapter {
}
