/*
 * Holds the watchlist screen's view references as public fields. Each field starts as null. The
 * constructor takes a ToolbarClickListener but stores nothing, so whoever builds the holder must
 * assign every view before it is used.
 */
package app.order.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

/**
 * ViewHolder - View references of the watchlist screen
 */
public class ViewHolder {
    public View rootView;
    public View contentView;
    public ImageButton sortButton;
    public ImageButton deleteButton;
    public ImageButton handleButton;
    public ImageButton settingsButton;
    public ImageButton addButton;
    public ImageButton clearButton;

    /** Search input of the toolbar */
    public CustEditText searchInput;

    public TextView titleText;
    public TextView subtitleText;
    public TextView statusText;
    public View headerView;
    public View footerView;
    public View dividerView;
    public View emptyView;

    /**
     * These layouts and texts make up the row's back panels, and the item_handle field below
     * belongs with them.
     */
    public RelativeLayout setBackList;
    public RelativeLayout setBackForeign;
    public RelativeLayout setBackOver;
    public TextView backNameTextView;
    public TextView backPriceTextView;
    public RelativeLayout item_handle;

    public ViewHolder(ToolbarClickListener listener) {}
}
