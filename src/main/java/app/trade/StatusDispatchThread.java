package app.trade;

import app.record.RecordStore;

/**
 * Passes each record from the alert queue to the owner until interrupted; an exception from one
 * record is printed and the loop goes on.
 */
public class StatusDispatchThread extends Thread {

    public final TradeHelper owner;

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                RecordStore msg;
                try {
                    msg = (RecordStore) this.owner.core.alertQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // the loop ends: the interrupt the worker was stopped with is kept
                    Thread.currentThread().interrupt();
                    msg = null;
                }
                try {
                    this.owner.processRecord(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StatusDispatchThread(TradeHelper statusHandler, String threadName) {
        super(threadName);
        this.owner = statusHandler;
    }
}
