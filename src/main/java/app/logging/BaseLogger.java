/*
 * Formats one log line from its parts and keeps the set of enabled levels; subclasses supply write
 * to put a finished line somewhere. Formatting reuses a per-thread StringBuilder and
 * SimpleDateFormat, so concurrent callers never share them, while the level list is changed only
 * under the write lock.
 */
package app.logging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import android.support.v4.media.TextAppender;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import app.ticket.DispatchTask;

public abstract class BaseLogger {

    /**
     * Each thread gets its own formatter from ThreadTimeFormat, since SimpleDateFormat keeps
     * internal state and is not thread-safe.
     */
    public final static ThreadLocal timeFormat = new ThreadTimeFormat();
    /**
     * Cleared with setLength(0) before each use rather than allocated per line.
     */
    public final static ThreadLocal messageBuilder = new ThreadStringBuilder();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();

    public final ArrayList enabledLevels = new ArrayList();
    public final Runnable flushTask = new DispatchTask(this, 2);

    /**
     * Returns "" when subName, threadName or processName fails the isEmpty check or time fails
     * isUnset. Otherwise it builds timestamp + " {main} W/ [proc.app](3)" for thread main,
     * Warning, process proc, app app and count 3, then hands that, a space and subName to
     * TextAppender.appendAndBuild. appName is added only when non-empty, and count only when above
     * zero.
     */
    public String formatLine(String subName, Date time, String threadName, LogLevel level, String processName, String appName, int count) {
        if (SharedHelpers.isEmpty(subName) || DateUtils.isUnset(time) || SharedHelpers.isEmpty(threadName) || SharedHelpers.isEmpty(processName)) return "";

        StringBuilder sb = ((StringBuilder) messageBuilder.get());
        String timestamp = ((SimpleDateFormat) timeFormat.get()).format(time);
        sb.setLength(0);
        sb.append(timestamp).append(" {").append(threadName).append("} ");
        // Lifecycle is the one two-letter tag, so its prefixes are one character wider.
        switch (level) {
            case Error:
                sb.append("E");
                break;
            case Warning:
                sb.append("W");
                break;
            case Info:
                sb.append("I");
                break;
            case Debug:
                sb.append("D");
                break;
            case Verbose:
                sb.append("V");
                break;
            case Lifecycle:
                sb.append("LC");
                break;
        }
        sb.append("/ ").append("[").append(processName);
        if (!SharedHelpers.isEmpty(appName)) {
            sb.append(".").append(appName);
        }
        sb.append("]");
        if (count > 0) {
            sb.append("(").append(count).append(")");
        }
        return TextAppender.appendAndBuild(sb, " ", subName);
    }

    /**
     * Adds the level only if absent, so repeated calls leave a single entry.
     */
    public final void enableLevel(LogLevel level) {
        lock.writeLock().lock();
        try {
            if (enabledLevels.size() == 0 || !enabledLevels.contains(level)) {
                enabledLevels.add(level);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public abstract void write(String line);
}
