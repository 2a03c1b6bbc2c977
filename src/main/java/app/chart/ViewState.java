/*
 * Plain holder of three flags and an x and y offset, with no behaviour of its own.
 */
package app.chart;

public class ViewState {

    public boolean isVisibleFlag;
    public boolean isLockedFlag;
    public boolean isDirtyFlag;
    public int offsetX;
    public int offsetY;
}
