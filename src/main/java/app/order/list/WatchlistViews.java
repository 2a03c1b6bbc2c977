package app.order.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

/**
 * The watchlist screen's views, found in onCreateView; each stays null when the layout lacks it.
 */
public final class WatchlistViews {
    public View normalHeader;
    public ImageButton searchButton;
    public TextView marketLabel;
    public TextView symbolNameLabel;
    public RelativeLayout editContainer;
    public ImageButton editButton;
    public View editHeader;
    public CustEditText symbolEdit;
    public TextView selectedCountLabel;
    public ImageButton checkAllButton;
    public ImageButton deleteButton;
    public ImageButton confirmButton;
    public ImageButton cancelButton;
    public View normalHeaderSep;
    public View editHeaderSep;
    public View profileSep;
    public View columnTypeSep;
    public RelativeLayout symbolNameContainer;
    public RelativeLayout profileContainer;
    public TextView profileLabel;
    public RelativeLayout columnTypeContainer;
    public TextView columnTypeLabel;

    /** Views of the hint and search bar variant of the layout (LayoutRunnable, TextRunnable). */
    public RelativeLayout hintLayout;
    public ImageButton undoButton;
    public CustEditText searchInput;
    public ImageButton marketButton;
    public TextView messageText;

    public WatchlistViews(Object unused) {
    }
}
