package app.trade;

import app.ids.AppBaseDelegate;

/**
 * Stops the reply workers of a program that a test made: the queues they read are the program's
 * singletons, which outlive the test in Robolectric's sandbox, so a worker left running would take
 * the replies meant for the next test's program.
 */
public final class ProgramWorkers {
    private ProgramWorkers() {
    }

    public static void stop(AppBaseDelegate app) {
        for (QuoteManager handler : new QuoteManager[] {app.tradeHelper, app.accountBalanceUpdater, app.g2ffMessageHandler}) {
            if (handler != null && handler.worker != null) {
                handler.worker.interrupt();
            }
        }
        if (app.webDataHandler != null && app.webDataHandler.thread != null) {
            ((Thread) app.webDataHandler.thread).interrupt();
        }
    }
}
