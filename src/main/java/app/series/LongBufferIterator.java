/*
 * Walks an AbstractLongBuffer from front to back, throwing ConcurrentModificationException when
 * its modCount no longer matches. remove deletes the last returned value and then resynchronises
 * the shared counter.
 */
package app.series;

import android.support.v4.media.session.CommonHelpers;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class LongBufferIterator implements Iterator<Long>
{
    public int expectedModCount;

    public int lastIndex;
    public final AbstractLongBuffer list;
    /**
     * Values not yet returned; next uses size minus remaining as the position, so with size 5 and
     * remaining 3 it reads index 2.
     */
    public int remaining;

    public LongBufferIterator(AbstractLongBuffer list, CommonHelpers accessMarker) {
        this.list = list;
        this.expectedModCount = list.modCount;
        this.remaining = list.size;
        this.lastIndex = -1;
    }

    @Override
    public Long next() {
        if (this.list.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        } else if (this.remaining == 0) {
            throw new NoSuchElementException();
        } else {
            this.lastIndex = this.list.size - this.remaining;
            this.remaining--;
            return this.list.getBoxed(this.lastIndex);
        }
    }

    @Override
    public boolean hasNext() {
        return this.remaining != 0;
    }

    @Override
    public void remove() {
        if (this.list.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        } else if (this.lastIndex < 0) {
            // One removal per next: lastIndex -1 means no value is pending.
            throw new IllegalStateException();
        } else {
            this.list.removeAtBoxed(this.lastIndex);
            this.lastIndex = -1;
            // Raises the buffer's modCount by one and adopts the new value, so this iterator
            // continues while any other iterator over the buffer fails.
            this.expectedModCount = this.list.modCount + 1;
            this.list.modCount = this.expectedModCount;
        }
    }
}
