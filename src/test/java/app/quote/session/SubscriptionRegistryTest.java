package app.quote.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SubscriptionRegistryTest {

    @Test
    public void removingKeysReportsWhatToUnregister() {
        SubscriptionRegistry registry = new SubscriptionRegistry();
        registry.putSymbol("00005", new ArrayList<>(Arrays.asList("A", "B")));

        // Only registered keys come back; the symbol still has B, so it is not ready.
        PendingBatch first = registry.filterRequests("00005", new ArrayList<>(Arrays.asList("A", "X")));
        assertEquals(Arrays.asList("A"), first.items);
        assertFalse(first.ready);

        // B registered by a second reply: its first release leaves it to the other reference
        registry.putSymbol("00005", new ArrayList<>(Arrays.asList("B")));
        PendingBatch held = registry.filterRequests("00005", new ArrayList<>(Arrays.asList("B")));
        assertTrue(held.items.isEmpty());
        assertFalse(held.ready);

        // The last key goes: the whole symbol can be unregistered.
        PendingBatch last = registry.filterRequests("00005", new ArrayList<>(Arrays.asList("B")));
        assertEquals(Arrays.asList("B"), last.items);
        assertTrue(last.ready);

        // An unknown symbol gives an empty batch that is not ready.
        PendingBatch none = registry.filterRequests("00700", new ArrayList<>(Arrays.asList("A")));
        assertTrue(none.items.isEmpty());
        assertFalse(none.ready);
    }
}
