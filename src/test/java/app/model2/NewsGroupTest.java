/*
 * Checks that NewsGroup.addRic returns true only when it stores a new, non-empty code.
 */
package app.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewsGroupTest {
    @Test
    public void addRicAddsEachCodeOnce() {
        NewsGroup group = new NewsGroup("G1");
        assertTrue(group.addRic("0005.HK"));
        assertFalse(group.addRic("0005.HK"));
        // An empty code is refused too, so one entry remains.
        assertFalse(group.addRic(""));
        assertEquals(1, group.ricList.size());
    }
}
