/*
 * Holds references to an index screen's controls; the constructor assigns nothing, so every field
 * stays null until set and callers such as ButtonUpdateTask check for null.
 */
package app.index;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;



public class IndexViews {
    //region Members
    public Button buyButton;
    public Button sellButton;
    public RelativeLayout rowLayout;
    public TextView lblTotal;
    public TextView lblVwap;
    public View tlogView;
    public View orderQueueView;
    public View sellView;
    public TextView lblName;
    public View otherView;
    //endregion

    public IndexViews(Object accessor) {
    }

}
