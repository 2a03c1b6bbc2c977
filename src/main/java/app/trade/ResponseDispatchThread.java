package app.trade;

import fix.FixMessage;

/**
 * Loops taking FIX messages from the cancel queue and passing each to the owner until the thread
 * is interrupted.
 */
public class ResponseDispatchThread extends Thread {

    public final AccountBalanceUpdater owner;

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                FixMessage msg;
                try {
                    msg = (FixMessage) this.owner.core.cancelQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // the loop ends: the interrupt the worker was stopped with is kept
                    Thread.currentThread().interrupt();
                    msg = null;
                }
                try {
                    this.owner.dispatchMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResponseDispatchThread(AccountBalanceUpdater accountBalanceUpdater, String threadName) {
        super(threadName);
        this.owner = accountBalanceUpdater;
    }
}
