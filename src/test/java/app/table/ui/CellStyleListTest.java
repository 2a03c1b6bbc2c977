/*
 * Checks that CellStyleList's setters stop at columnCount and that get past the end builds a
 * default cell.
 */
package app.table.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.model4.AppDataKey;

public class CellStyleListTest {

    @Test
    public void settersFillAtMostColumnCountCellsAndPastTheEndGivesADefault() {
        CellStyleList layout = new CellStyleList();
        layout.columnCount = 2;
        // Three keys but columnCount 2, so Volume is dropped and cells holds only TradeTime and
        // Price.
        layout.setKeys(AppDataKey.TradeTime, AppDataKey.Price, AppDataKey.Volume);
        layout.setAlignments(3, 5, 17);

        assertEquals(2, layout.cells.size());
        // setKeys fills each cell's align field and setAlignments its gravity, by position.
        assertEquals(AppDataKey.Price, layout.get(1).align);
        assertEquals(5, layout.get(1).gravity);
        // A position past the list gives a fresh default style that is not stored.
        assertEquals(AppDataKey.None, layout.get(2).align);
        assertEquals(17, layout.get(2).gravity);
        assertEquals(2, layout.cells.size());
    }
}
