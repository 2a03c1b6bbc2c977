package app.index;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.task2.ClickAdapter;

/**
 * Plain holder of the index screen views, filled in elsewhere. The constructor argument is not
 * used.
 */
public class IndexViews {
    //region Members
    public Button localButton;
    public Button industryButton;
    public RelativeLayout worldLayout;
    public TextView lblTitle;
    public TextView lblSubTitle;
    public View headerView;
    public View contentView;
    public View footerView;
    public TextView lblMessage;
    public View overlayView;
    //endregion

    public IndexViews(ClickAdapter accessor) {
    }

}
