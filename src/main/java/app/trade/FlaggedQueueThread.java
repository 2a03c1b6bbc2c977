/*
 * Worker thread that loops until interrupted. Each pass takes a TradeMessage from one of the
 * owner's two core queues and hands it to owner.onMessage. The owner's stockOpts flag picks the
 * queue: quoteQueue when it is true, replyQueue otherwise.
 */
package app.trade;

import trademodel.TradeMessage;

public class FlaggedQueueThread extends Thread {

    public final G2ffMessageHandler owner;

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                TradeMessage msg = null;
                // stockOpts is read again before every take, so changing it switches the queue
                // from the next message on. A take already blocked on the other queue keeps
                // waiting there.
                if (this.owner.stockOpts.booleanValue()) {
                    try {
                        msg = (TradeMessage) this.owner.core.quoteQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // keeps the stop request for the loop's test
                        Thread.currentThread().interrupt();
                    }
                } else {
                    try {
                        msg = (TradeMessage) this.owner.core.replyQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // keeps the stop request for the loop's test
                        Thread.currentThread().interrupt();
                    }
                }
                // An exception from one message is printed and the loop goes on, so one bad
                // message does not stop the thread.
                try {
                    this.owner.onMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FlaggedQueueThread(G2ffMessageHandler g2ffMessageHandler, String threadName) {
        super(threadName);
        this.owner = g2ffMessageHandler;
    }
}
