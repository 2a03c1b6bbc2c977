/*
 * Makes threads that carry a fixed name and apply the given priority when they start, through
 * PriorityThread.
 */
package font.loader;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    public String name;
    public int priority;

    public NamedThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable, name, priority);
    }
}
