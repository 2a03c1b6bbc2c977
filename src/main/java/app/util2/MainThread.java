/*
 * Runs a task on the main thread: inline when the caller is already there, otherwise posted to a
 * Handler on the main Looper.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable task) {
        if (Thread.currentThread().equals(MAIN_HANDLER.getLooper().getThread())) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}
