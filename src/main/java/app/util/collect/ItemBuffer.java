/*
 * A growable Holder array with a separate logical size. ensureCapacity grows the storage and also
 * sets size, while clear resets size but keeps the array and its references.
 */
package app.util.collect;

import app.binding.Resettable;

public final class ItemBuffer implements Resettable {

	public Holder[] items;
	public int size;

	public ItemBuffer() {
		items = new Holder[0];
	}

	public void ensureCapacity(int capacity) {
		if (items.length < capacity) {

			// Growth doubles and starts at 4. For example, length 4 asked for 5 grows to 8, and
			// length 4 asked for 20 grows to 20.
			int size = items.length == 0 ? 4 : items.length * 2;
			if ( size < capacity )
				size = capacity;

			if ( size < this.size ) {
				throw new IllegalArgumentException("capacity");
			} else if ( size != this.size ) {
				if (size > 0) {
					Holder[] itemsNew = new Holder[size];
					if (this.size > 0)
						System.arraycopy(items, 0, itemsNew, 0, this.size);
					items = itemsNew;
				} else {
					items = new Holder[0];
				}
			}
		}

		// Size always becomes capacity, so passing a smaller value shrinks the logical size
		// without touching the array.
		size = capacity;
	}

	@Override
	public void clear() {
		size = 0;
	}

}
