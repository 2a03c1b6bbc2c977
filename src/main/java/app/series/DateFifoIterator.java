/*
 * Forward iterator over a DateFifo that snapshots the owner's modCount and throws
 * ConcurrentModificationException on a mismatch; remove deletes through removeAt, then increments
 * modCount and adopts the new value so this iterator alone stays valid.
 */
package app.series;

import app.convert.ChineseConverter;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class DateFifoIterator implements Iterator {

    public final DateFifo owner;
    public int expectedModCount;
    public int remaining;
    public int lastReturned;

    public DateFifoIterator(DateFifo owner, ChineseConverter converter)
    {
        this.owner = owner;
        this.expectedModCount = owner.modCount;
        this.remaining = owner.size;
        lastReturned = -1;
    }

    @Override
    public Object next() {
        DateFifo owner = this.owner;
        if (owner.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (remaining == 0)
            throw new NoSuchElementException();
        // The index comes from the live size: with size 4 the first call gives 0, and if remove
        // then drops size to 3, the next call gives 3-3 = 0, the element that slid down.
        lastReturned = (owner.size - remaining);
        remaining--;
        return owner.getDate(lastReturned);
    }

    @Override
    public boolean hasNext() {
        return remaining != 0;
    }

    @Override
    public void remove() {
        DateFifo owner = this.owner;
        if (owner.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        int lastReturned = this.lastReturned;
        if (lastReturned < 0) {
            throw new IllegalStateException();
        }

        owner.removeAt(lastReturned);
        this.lastReturned  = -1;
        expectedModCount = ++this.owner.modCount;
    }
}
