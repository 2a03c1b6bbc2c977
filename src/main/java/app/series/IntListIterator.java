/*
 * Walks an AbstractIntBuffer by tracking how many values remain, and throws
 * ConcurrentModificationException whenever the buffer's modCount no longer matches its snapshot.
 */
package app.series;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class IntListIterator implements Iterator {

    public final AbstractIntBuffer list;
    public int lastReturned, remaining, expectedModCount;

    public IntListIterator(AbstractIntBuffer l) {
        list = l;
        expectedModCount = list.modCount;
        remaining = list.size;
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
        // Position is size minus remaining. After a remove shrinks size by one, the next call
        // lands on the element that slid into the freed slot.
        int position = list.size - remaining;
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
        list.removeAtBoxed(lastReturned);
        lastReturned = -1;
        // Bumping modCount and resyncing the snapshot lets this iterator continue, while other
        // iterators over the same buffer fail on their next check. Resetting lastReturned forbids
        // a second remove before next.
        expectedModCount = ++list.modCount;
    }

}
