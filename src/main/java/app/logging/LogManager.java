/*
 * Keeps a static registry of loggers by name, plus per-app lists of pending messages, both guarded
 * by one read-write lock. getLogger creates and registers FileLogger instances. getLogFiles and
 * clearLogFiles walk each registered FileLogger, the first to list its dated files and the second
 * to delete old and matching ones.
 */
package app.logging;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import android.support.v4.media.SharedHelpers;

public class LogManager {
    public final static HashMap pendingMessages = new HashMap();
    public final static HashMap loggers = new HashMap();
    public final static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Set to the first name registered while it is empty; clearing the registry leaves it as it
     * is.
     */
    public static String defaultName = "";

    public static final void clearLogFiles() {
        lock.readLock().lock();
        try {
            // Takes only the read lock, since deleting files leaves the map unchanged.
            for (Object object : loggers.values()) {
                if (object instanceof FileLogger) {
                    FileLogger fileLogger = (FileLogger) object;
                    fileLogger.deleteOldLogs();

                    // Also deletes each file in the directory whose name ends in "_AF" or "_AFE".
                    File[] files = fileLogger.listMatching(fileLogger.getDirectory(), ".*_AFE?$");
                    if (files == null) continue;

                    for (File toDelete : files) {
                        try {
                            toDelete.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * With clear true the list is emptied first, so it then holds only this message; otherwise
     * messages pile up in arrival order. The list's own monitor is also taken, which matters only
     * to code that synchronizes on the list directly.
     */
    public static final void addMessage(String appName, String message, boolean clear) {
        if (SharedHelpers.isEmpty(appName) || SharedHelpers.isEmpty(message)) return;
        lock.writeLock().lock();
        try {
            if (!pendingMessages.containsKey(appName)) {
                pendingMessages.put(appName, new ArrayList());
            }
            ArrayList list = (ArrayList) pendingMessages.get(appName);
            synchronized (list) {
                if (clear && list.size() > 0) {
                    list.clear();
                }
                list.add(message);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns a logger only when this call created it. An empty name, "Console", a class other
     * than FileLogger or an already registered name all give null. With clearAndReplace, every
     * registered logger is dropped first.
     */
    public static final BaseLogger getLogger(Class cls, String name, boolean clearAndReplace) {
        if (SharedHelpers.isEmpty(name) || name.equals("Console")) return null;
        BaseLogger logger = null;

        lock.writeLock().lock();
        try {
            if (clearAndReplace && loggers.size() > 0) {
                loggers.clear();
            }
            if (loggers.size() == 0 || !loggers.containsKey(name)) {
                if (cls == FileLogger.class) {
                    logger = new FileLogger(name);
                    if (SharedHelpers.isEmpty(defaultName)) defaultName = name;
                }
                if (logger != null) {
                    loggers.put(name, logger);
                }
            }

        } finally {
            lock.writeLock().unlock();
        }
        return logger;
    }

    /**
     * Never returns null; a logger whose directory is missing adds nothing.
     */
    public static final ArrayList getLogFiles() {
        ArrayList logfiles = new ArrayList();

        lock.readLock().lock();
        try {
            if (loggers.size() > 0) {
                for (Object object : loggers.values()) {
                    if (object instanceof FileLogger) {
                        FileLogger fileLogger = (FileLogger) object;
                        File[] files = fileLogger.listLogFiles();
                        if (files != null) {
                            logfiles.addAll(Arrays.asList(files));
                        }
                    }
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return (logfiles);
    }
}
