package app.convert;

/**
 * The handler that a util.queue.CommandQueue hands its queued commands to.
 */
public interface Converter {
}
