/*
 * Walks an ObjectList front to back, counting remaining elements instead of tracking a position,
 * so a removal through it keeps the walk aligned. It fails fast when the list's modCount differs
 * from the value it last saw, and resynchronizes after its own removals.
 */
package app.series;

import app.layout2.LayoutHelper;
import app.util.collect.Holder;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ObjectListIterator implements Iterator {

   public int expectedModCount;
   public int lastIndex;
   public final ObjectList list;
   public int remaining;


   public ObjectListIterator(ObjectList list, LayoutHelper layoutHelper) {
      this.list = list;
      this.expectedModCount = list.modCount;
      // The position of the next element is derived as size - remaining.
      this.remaining = list.size;
      this.lastIndex = -1;
   }

   @Override
   public boolean hasNext() {
      return this.remaining != 0;
   }

   @Override
   public Object next() {
      if(this.list.modCount != this.expectedModCount) {
         throw new ConcurrentModificationException();
      } else if(this.remaining == 0) {
         throw new NoSuchElementException();
      } else {
         ObjectList list = this.list;
         int size = list.size;
         int remaining = this.remaining;
         // Example: size 5, remaining 5 gives index 0; after removing it size is 4 and remaining
         // 4, so the next index is again 0, the element that shifted down.
         this.lastIndex = size - remaining;
         this.remaining = remaining - 1;
         return list.getAt(this.lastIndex);
      }
   }

   @Override
   public void remove() {
      if(this.list.modCount != this.expectedModCount) {
         throw new ConcurrentModificationException();
      } else {
         int index = this.lastIndex;
         // remove is allowed only once per call to next.
         if(index < 0) {
            throw new IllegalStateException();
         } else {
            ObjectList list = this.list;
            list.checkIndex(index);
            Holder removed = ((ObjectFifoBuffer)list).elements[index];
            this.list.removeRangeAt(index, 1);
            this.lastIndex = -1;
            list = this.list;
            // The iterator bumps modCount itself and then adopts the new value, so its own removal
            // does not trip the change check.
            ++list.modCount;
            this.expectedModCount = this.list.modCount;
         }
      }
   }
}
