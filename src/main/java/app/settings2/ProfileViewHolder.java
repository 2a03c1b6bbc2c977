/*
 * Holds the profile screen's title, version label, title images, back button and settings table.
 * ProfileFragment.onCreateView fills these fields, and each stays null until then or when its id
 * is missing from the layout.
 */
package app.settings2;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.ids.ClickAction;

public final class ProfileViewHolder {
    public TextView titleLabel;
    public TextView versionLabel;
    public ImageView titleTopImage;
    public RelativeLayout titleLayout;
    public CustImageButton backButton;
    public TCTableBaseView tableView;

    public ProfileViewHolder(ClickAction action) {
    }
}
