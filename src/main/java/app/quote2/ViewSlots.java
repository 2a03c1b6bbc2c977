package app.quote2;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

/**
 * Plain holder of optional view references.
 */
public final class ViewSlots {
    public Button button;
    public Object firstSlot;
    public TextView firstLabel;
    public TextView secondLabel;
    public Object secondSlot;
    public ImageView imageView;
    public Object thirdSlot;
    public Object fourthSlot;
    public Object fifthSlot;
    public CustImageButton imageButton;
    public RelativeLayout layout;
    public Object sixthSlot;

    public ViewSlots(int i) {
        // Only mode 1 resets the fields explicitly; with any other value they keep Java's default
        // null anyway, so both paths end with all slots null.
        if (i != 1) {
            return;
        }
        button = null;
        firstSlot = null;
        firstLabel = null;
        secondLabel = null;
        secondSlot = null;
        imageView = null;
        thirdSlot = null;
        fourthSlot = null;
        fifthSlot = null;
        imageButton = null;
        layout = null;
        sixthSlot = null;
    }
}
