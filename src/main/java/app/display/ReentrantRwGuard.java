/*
 * Implements ReadWriteGuard with one ReentrantReadWriteLock: reads share the lock and writes are
 * exclusive. Each lock call must be paired with its matching unlock on the same thread, or the
 * unlock throws IllegalMonitorStateException.
 */
package app.display;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ReentrantRwGuard implements ReadWriteGuard {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public void lockRead() {
        lock.readLock().lock();
    }

    @Override
    public void unlockRead() {
        lock.readLock().unlock();
    }

    @Override
    public void lockWrite() {
        lock.writeLock().lock();
    }

    @Override
    public void unlockWrite() {
        lock.writeLock().unlock();
    }
}
