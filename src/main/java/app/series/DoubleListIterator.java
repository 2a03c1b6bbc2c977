/*
 * Iterates a DoubleArrayList by position, returning each element boxed through getBoxed. It
 * snapshots the list's modCount and count at construction, and both next and remove throw
 * ConcurrentModificationException once the list's modCount differs. remove deletes the last
 * returned element through the list itself.
 */
package app.series;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over a DoubleArrayList, the double counterpart of FloatListIterator: it fails fast when
 * the list changes behind it, and remove goes through the list.
 */
public class DoubleListIterator implements Iterator {

    public final DoubleArrayList list;
    public int lastReturned, remaining, expectedModCount;

    public DoubleListIterator(DoubleArrayList list) {
        this.list = list;
        expectedModCount = list.modCount;
        remaining = list.count;
        lastReturned = -1;
    }

    @Override
    public Object next() {
        if (list.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (remaining == 0) {
            throw new NoSuchElementException();
        }
        // Position is counted from the snapshot's end: with count 5 and remaining 5 the first call
        // reads index 0, then remaining 4 gives index 1.
        int position = list.count - remaining;
        lastReturned = position;
        remaining--;
        return list.getBoxed(position);
    }

    @Override
    public boolean hasNext() {
        return remaining != 0;
    }

    @Override
    public void remove() {
        if (list.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (lastReturned < 0) {
            throw new IllegalStateException();
        }
        list.removeAt(lastReturned);
        lastReturned = -1;
        // Bumping the list's modCount and storing it keeps this iterator valid while any other
        // iterator of the list fails on its next check.
        expectedModCount = ++list.modCount;
    }
}
