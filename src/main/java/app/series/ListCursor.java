/*
 * An iterator for two list types, selected by kind: 0 for ArraySeries and 1 for AbstractShortList.
 * It records the list's modCount and count at creation and returns elements from index count -
 * remaining. It throws ConcurrentModificationException when the list was changed other than
 * through its own remove. remove deletes the element last returned and then adopts the new
 * modCount, so iteration can carry on.
 */
package app.series;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ListCursor implements Iterator {
  public int kind;
  public final Object source;
  
  public int expectedModCount;
  
  public int remaining;
  
  public int lastIndex;
  
  public ListCursor(ArraySeries source) {
    this.kind = 0;
    this.source = source;
    this.expectedModCount = source.modCount;
    this.remaining = source.count;
    this.lastIndex = -1;
  }
  
  public ListCursor(AbstractShortList source) {
    this.kind = 1;
    this.source = source;
    this.expectedModCount = source.modCount;
    this.remaining = source.count;
    this.lastIndex = -1;
  }
  
  public boolean hasNext() {
    switch (this.kind) {
      case 0:
      case 1:
        // Any other kind reports no further elements.
        return (this.remaining != 0);
    } 
    return false;
  }
  
  public Object next() {
    switch (this.kind) {
      case 0:
        ArraySeries byteList = (ArraySeries)this.source;
        if (byteList.modCount != this.expectedModCount)
          throw new ConcurrentModificationException(); 
        if (this.remaining == 0)
          throw new NoSuchElementException(); 
        // Deriving the index from the current count keeps it correct after a remove. With count 5,
        // the first next returns index 0 and leaves remaining at 4. After remove, count is 4, so
        // the next call returns index 0 again, which now holds the element that moved into that
        // slot.
        this.lastIndex = byteList.count - this.remaining;
        this.remaining--;
        return byteList.getBoxed(this.lastIndex);
      case 1:
        AbstractShortList shortList = (AbstractShortList)this.source;
        if (shortList.modCount != this.expectedModCount)
          throw new ConcurrentModificationException(); 
        if (this.remaining == 0)
          throw new NoSuchElementException(); 
        this.lastIndex = shortList.count - this.remaining;
        this.remaining--;
        return shortList.boxedItemAt(this.lastIndex);
    } 
    return null;
  }
  
  public void remove() {
    switch (this.kind) {
      case 0:
        ArraySeries byteList = (ArraySeries)this.source;
        if (byteList.modCount != this.expectedModCount)
          throw new ConcurrentModificationException(); 
        // lastIndex is -1 before the first next and after each remove, so calling remove twice in
        // a row throws IllegalStateException.
        if (this.lastIndex < 0)
          throw new IllegalStateException(); 
        byteList.checkIndex(this.lastIndex);
        byteList.getAt(this.lastIndex);
        byteList.removeCount(this.lastIndex, 1);
        this.lastIndex = -1;
        // The cursor bumps modCount itself and takes the new value as expected, so its own removal
        // does not trip the next check.
        this.expectedModCount = ++((ArraySeries)this.source).modCount;
        return;
      case 1:
        AbstractShortList shortList = (AbstractShortList)this.source;
        if (shortList.modCount != this.expectedModCount)
          throw new ConcurrentModificationException(); 
        if (this.lastIndex < 0)
          throw new IllegalStateException(); 
        shortList.takeAt(this.lastIndex);
        this.lastIndex = -1;
        this.expectedModCount = ++((AbstractShortList)this.source).modCount;
        return;
    } 
  }
}
