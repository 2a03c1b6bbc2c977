/*
 * Holds one process-wide set of seven unbounded FIFO queues on an object that is also an
 * ObserverRegistry. Each queue is named for orders, cancels, replies, quotes, trades, alerts or
 * log entries.
 */
package app.config2;

import app.ui3.ObserverRegistry;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageQueues extends ObserverRegistry {
    public static MessageQueues instance;
    public final BlockingQueue orderQueue = new LinkedBlockingQueue();
    public final BlockingQueue cancelQueue = new LinkedBlockingQueue();
    public final BlockingQueue replyQueue = new LinkedBlockingQueue();
    public final BlockingQueue quoteQueue = new LinkedBlockingQueue();
    public final BlockingQueue tradeQueue = new LinkedBlockingQueue();
    public final BlockingQueue alertQueue = new LinkedBlockingQueue();
    public final BlockingQueue logQueue = new LinkedBlockingQueue();

    /**
     * Creates the instance lazily. The method and the inner block lock the same class monitor, so
     * concurrent first calls share one instance.
     */
    public static synchronized MessageQueues getInstance() {
        MessageQueues messageQueues;
        synchronized (MessageQueues.class) {
            if (instance == null) {
                instance = new MessageQueues();
            }
            messageQueues = instance;
        }
        return messageQueues;
    }
}
