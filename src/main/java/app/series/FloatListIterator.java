/*
 * Walks a FloatArrayList by counting how many values remain instead of keeping a cursor. It fails
 * fast when the list's modCount differs from the snapshot taken at construction or after its own
 * remove.
 */
package app.series;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FloatListIterator implements Iterator {

    public final FloatArrayList list;
    public int lastReturned, remaining, expectedModCount;

    public FloatListIterator(FloatArrayList list) {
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
        // Deriving the position from the live count keeps the walk in step after a remove. With
        // count 5, returning index 1 leaves remaining 3; removing it makes count 4, so the next
        // position is 4-3=1, the element formerly at 2.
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
        expectedModCount = ++list.modCount;
    }

}
