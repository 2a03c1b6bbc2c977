/*
 * Writes an index row's price, change and percent change on the thread that runs it, for the row
 * holder that created it. The price cell is styled against value1, while both change cells are
 * styled against value2.
 */
package app.index;

import app.fields.StyleType;

public final class IndexUpdateTask implements Runnable {

    public final IndexViewHolder holder;
    public final String label1;
    public final Double value1;
    public final String label2;
    public final Double value2;
    public final String label3;

    public IndexUpdateTask(IndexViewHolder holder, String label1, Double value1, String label2, Double value2,
                           String label3) {
        this.holder = holder;
        this.label1 = label1;
        this.value1 = value1;
        this.label2 = label2;
        this.value2 = value2;
        this.label3 = label3;
    }

    @Override
    public final void run() {

        // The label strings arrive already formatted, so this only places them and picks each
        // cell's colour style.
        this.holder.postTextTask(this.holder.cells.nominalCell,
                this.label1, StyleType.StylePrevUpDown,
                this.value1, true);
        this.holder.postText(this.holder.cells.changeCell,
                this.label2, StyleType.StyleUpDown,
                this.value2);
        this.holder.postText(this.holder.cells.pctChangeCell,
                this.label3, StyleType.StyleUpDown,
                this.value2);
    }
}
