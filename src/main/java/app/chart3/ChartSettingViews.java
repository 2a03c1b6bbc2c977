/*
 * Holds the child views that ChartSettingView's constructor looks up after inflating its layout,
 * so its methods can reach them without repeating the lookups. A field is null when the layout has
 * no view with that id. ChartSettingView null-checks the fields it gives listeners, title text or
 * theme values to. The upper side keeps a row, button and label for parameters 1 to 5 and a row
 * and button for 6; the lower side keeps only its six buttons.
 */
package app.chart3;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

public final class ChartSettingViews {
  public ImageView titleTopImage;
  public CustImageButton backButton;
  public TextView titleLabel;
  public RelativeLayout titleBar;
  public View separatorH1;
  public View separatorH2;
  public View separatorV1;
  public View separatorV2;
  public TextView upperTaLabel;
  public TextView lowerTaLabel;
  public Button taButton;
  public View upperTaParamRow;
  public View lowerTaParamRow;
  public View upperParam1Row;
  public Button upperParam1Button;
  public TextView upperParam1Label;
  public View upperParam2Row;
  public Button upperParam2Button;
  public TextView upperParam2Label;
  public View upperParam3Row;
  public Button upperParam3Button;
  public TextView upperParam3Label;
  public View upperParam4Row;
  public Button upperParam4Button;
  public TextView upperParam4Label;
  public View upperParam5Row;
  public Button upperParam5Button;
  public TextView upperParam5Label;
  public View upperParam6Row;
  public Button upperParam6Button;
  public Button lowerParam1Button;
  public Button lowerParam2Button;
  public Button lowerParam3Button;
  public Button lowerParam4Button;
  public Button lowerParam5Button;
  public Button lowerParam6Button;
}
