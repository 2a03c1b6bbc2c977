package app.settings2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

/**
 * Views of the system info screen (settings2 SystemInfoFragment): the title bar and one caption and
 * value per row; a row missing from the layout leaves its fields null.
 */
public final class SystemInfoViews {
    public CustImageButton backButton = null;
    public TextView ccogCaption = null;
    public TextView ccogValue = null;
    public TextView deviceCaption = null;
    public TextView deviceValue = null;
    public TextView osCaption = null;
    public TextView osValue = null;
    public View separator1 = null;
    public View separator2 = null;
    public View separator3 = null;
    public View separator4 = null;
    public View separator5 = null;
    public TextView serverNameCaption = null;
    public TextView serverNameValue = null;
    public TextView serviceCaption = null;
    public TextView serviceValue = null;
    public RelativeLayout titleLayout = null;
    public ImageView titleTopImage = null;
    public TextView titleView = null;

    public SystemInfoViews(int kind) {
    }
}
