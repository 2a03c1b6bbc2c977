/*
 * Declares a one-method predicate that reports whether a given object is accepted.
 */
package app.fields;

public interface ItemFilter {
    boolean accept(Object obj);
}
