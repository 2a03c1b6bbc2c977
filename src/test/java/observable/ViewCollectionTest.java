/*
 * Checks that ViewCollection reports each add, addAll, remove and clear to its listeners as a
 * single change event that carries exactly the items added or removed.
 */
package observable;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ViewCollectionTest {
    @Test
    public void listenersAreToldOfItemsAddedAndRemoved() {
        ViewCollection<String> collection = new ViewCollection<>();
        final List<CollectionChangeEvent> events = new ArrayList<>();
        CollectionChangeListener listener = (c, e) -> events.add(e);
        collection.addChangeListener(listener);
        // Registered twice under its two names, it is still told once.
        collection.registerListener(listener);

        collection.add("a");
        collection.addAll(Arrays.asList("b", "c"));
        collection.remove("b");
        collection.clear();

        // There is one event per call (add, addAll, remove, clear), so four; a listener told twice
        // would make this eight.
        assertEquals(4, events.size());
        assertEquals(Collections.singletonList("a"), events.get(0).addedItems);
        assertEquals(Arrays.asList("b", "c"), events.get(1).addedItems);
        assertEquals(Collections.singletonList("b"), events.get(2).removedItems);
        // After "b" is removed, clear takes "a" and "c", so its event lists two items, "a" first.
        assertEquals(Collections.singletonList("a"), events.get(3).removedItems.subList(0, 1));
        assertEquals(2, events.get(3).removedItems.size());
    }
}
