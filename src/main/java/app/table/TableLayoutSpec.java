/*
 * Describes a table's columns as parallel arrays indexed by column, plus how many leading columns
 * stay fixed.
 */
package app.table;

public class TableLayoutSpec {
    public int columnCount = 0;
    public int fixedCount = 0;
    public int extraFixedCount = 0;
    public int[] ids = new int[0];
    public int[] types = new int[0];
    public int[] widths = new int[0];
    public int[] gravities = new int[0];
    public Boolean[] boldFlags = new Boolean[0];
}
