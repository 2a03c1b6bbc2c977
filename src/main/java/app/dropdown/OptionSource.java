/*
 * Gives one picker column its text and checked state by index.
 */
package app.dropdown;

public interface OptionSource {

	int getCount();

	String getText(int index);

	boolean isVisible(int index);
}
