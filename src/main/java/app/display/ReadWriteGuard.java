package app.display;

/**
 * A lock with a shared read side and an exclusive write side; each lock call is paired with its
 * unlock.
 */
public interface ReadWriteGuard {
    void lockRead();

    void unlockRead();

    void lockWrite();

    void unlockWrite();
}
