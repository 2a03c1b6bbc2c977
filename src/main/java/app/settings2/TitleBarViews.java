/*
 * Caches the language screen's title, table and back-button views; `onCreateView` fills them, and
 * each stays null before that.
 */
package app.settings2;

import android.widget.RelativeLayout;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

public final class TitleBarViews  {
    public Object titleText = null;
    public Object titleIcon = null;
    public RelativeLayout titleLayout = null;
    public TCTableBaseView tableView = null;
    public CustImageButton backButton = null;
}
