/*
 * Holds references to the headline screen's views for NewsHeadlineFragment, which fills every
 * field in onCreateView from the inflated layout; each stays null until then, or when the layout
 * lacks that id.
 */
package app.news.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.ids.ClickAction;

public final class HeadlineViews {
    public CustImageButton expandButton;
    public RelativeLayout titleLayout;
    public TCTableBaseView table;
    public TextView serviceLabel;
    public CustImageButton backButton;
    public UCTextSelectView selectView;
    public CustImageButton searchButton;

    public HeadlineViews(ClickAction clickAction) {
    }
}
