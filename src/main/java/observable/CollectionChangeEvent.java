package observable;

import java.util.List;

/**
 * What changed in a ViewCollection: the items added and the items removed (either may be empty).
 */
public class CollectionChangeEvent {
    public final List addedItems;
    public final List removedItems;

    public CollectionChangeEvent(List addedItems, List removedItems) {
        this.addedItems = addedItems;
        this.removedItems = removedItems;
    }
}
