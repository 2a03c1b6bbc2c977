package app.chart3;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

/**
 * The views of a ChartFragment: its title bar, the instrument labels, the tool buttons and the
 * mini chart shown below the title bar. Each stays null until the fragment inflates its layout.
 */
public final class ChartViews {
    public UCChartMiniView chartView;
    public ImageView titleTopImage;
    public RelativeLayout titleBar;
    public TextView nameLabel;
    public TextView symbolLabel;
    public TextView exchangeLabel;
    public CustImageButton backButton;
    public CustImageButton zoomButton;
    public CustImageButton shareButton;
    public Button cursorButton;
    public Button autoButton;
    public CustImageButton settingButton;
}
