/*
 * Groups a converter, a linked-list queue, a reference count and a lock object that code using the
 * queue can synchronize on.
 */
package util.queue;

import java.util.LinkedList;
import java.util.Queue;

import app.convert.Converter;

public final class CommandQueue {
    public final Converter handler;
    public final Queue queue;
    public int refCount;
    public final Object lock = new Object();

    public CommandQueue(Converter converter) {
        handler = converter;
        queue = new LinkedList();
    }
}
