/*
 * Chart drawing styles, each with a fixed integer code from 0 to 2.
 */
package app.orderqueue.rows;

public enum ChartType {
    Line(0), Bar(1), Stick(2);

    public int code;

    private ChartType(int r) {
        code = r;
    }
}
