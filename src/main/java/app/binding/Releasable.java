/*
 * A resource freed through release(), usable in try-with-resources because it extends
 * AutoCloseable.
 */
package app.binding;

public interface Releasable extends AutoCloseable {
    void release();
}
