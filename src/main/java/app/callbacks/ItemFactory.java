package app.callbacks;

/** Makes the item that stands for a source item (see app.collections.MappedCollection). */
public interface ItemFactory {
    Object create(Object source);
}
