/*
 * Holds public, mutable references to a screen's buttons, labels, arrow image, pager, progress
 * bar, bottom bar and menu view.
 */
package app.quote2;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.UCMenuView;

public final class ViewSlots {
    public Button primaryButton;
    public TextView bottomLabel;
    public TextView topLabel;
    public TextView viewB;
    public TextView viewA;
    public ImageView arrowImage;
    public CustImageButton viewC;
    public ViewPager2 viewE;
    public ProgressBar viewD;
    public CustImageButton expandButton;
    public RelativeLayout bottomBar;
    public UCMenuView viewF;

    /**
     * Every field starts null for any argument: Java already defaults reference fields to null,
     * and argument 1 only assigns null again.
     */
    public ViewSlots(int i) {
        if (i != 1) {
            return;
        }
        primaryButton = null;
        bottomLabel = null;
        topLabel = null;
        viewB = null;
        viewA = null;
        arrowImage = null;
        viewC = null;
        viewE = null;
        viewD = null;
        expandButton = null;
        bottomBar = null;
        viewF = null;
    }
}
