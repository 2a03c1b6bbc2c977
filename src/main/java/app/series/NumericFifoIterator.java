/*
 * Forward iterator over a DoubleArrayList, handing out boxed values from getBoxed; it counts down
 * remaining and fails with ConcurrentModificationException once the owner's modCount differs from
 * its snapshot.
 */
package app.series;

import app.convert.ChineseConverter;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class NumericFifoIterator implements Iterator {

    public final DoubleArrayList owner;
    public int expectedModCount;
    public int remaining;
    public int lastReturned;

    public NumericFifoIterator(DoubleArrayList owner, ChineseConverter converter)
    {
        this.owner = owner;
        this.expectedModCount = owner.modCount;
        this.remaining = owner.count;
        lastReturned = -1;
    }

    @Override
    public Object next() {
        DoubleArrayList owner = this.owner;
        if (owner.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (remaining == 0)
            throw new NoSuchElementException();
        // Position is the owner's count minus remaining, so after a removal shrinks count the next
        // call lands on the element that moved into the freed slot.
        lastReturned = (owner.count - remaining);
        remaining--;
        return owner.getBoxed(lastReturned);
    }

    @Override
    public boolean hasNext() {
        return remaining != 0;
    }

    @Override
    public void remove() {
        DoubleArrayList owner = this.owner;
        if (owner.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        int lastReturned = this.lastReturned;
        if (lastReturned < 0) {
            throw new IllegalStateException();
        }
        owner.removeAt(lastReturned);
        this.lastReturned  = -1;
        // Adopting the incremented counter keeps this iterator usable while any other open
        // iterator fails on its next call.
        expectedModCount = ++this.owner.modCount;
    }
}
