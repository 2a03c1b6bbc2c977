/*
 * Worker thread that loops until interrupted. Each pass takes a WebResponse from orderQueue and
 * hands it to owner.dispatchResponse, printing any exception a single response throws.
 */
package app.trade;

import app.config2.MessageQueues;
import app.web.WebResponse;

public class QuoteDispatchThread extends Thread {
    public final WebDataHandler owner;

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                WebResponse msg;
                try {
                    // owner.config must be a MessageQueues at run time. Otherwise the cast throws,
                    // the outer catch prints it and run returns, which ends the thread.
                    msg = (WebResponse) ((MessageQueues) this.owner.config).orderQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // the loop ends: the interrupt the worker was stopped with is kept
                    Thread.currentThread().interrupt();
                    msg = null;
                }
                try {
                    this.owner.dispatchResponse(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QuoteDispatchThread(WebDataHandler dataHandler, String threadName) {
        super(threadName);
        this.owner = dataHandler;
    }
}
