/*
 * Builds the settings menu rows on top of ArrayAdapter's default views. Each row is tagged with
 * the owner's SettingsOption at that position so clicks can be resolved, and only the Logout row
 * shows a themed icon.
 */
package app.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.workspace.SettingsOption;

import java.util.List;

public class SettingsOptionsAdapter
extends ArrayAdapter {
    public final SettingsFragment owner;

    @Override
    public View getView(int n, View view, ViewGroup viewGroup) {
        View itemView = super.getView(n, view, viewGroup);
        // Tagging is bounds-checked against the owner's menuItems rather than the adapter's list;
        // a row past its end keeps whatever tag a reused view already carried.
        if (this.owner.menuItems.size() > n) {
            itemView.setTag(this.owner.menuItems.get(n));
        }
        if (itemView.getTag() != null && itemView.getTag().equals(SettingsOption.Logout)) {
            ImageView imageView = (ImageView)((ViewGroup)itemView).findViewById(ViewIds.imgView_SettingsOptionsIcon);
            if (imageView != null) {
                imageView.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_LOGOUT));
                imageView.setVisibility(View.VISIBLE);
            }
            // If the Logout row is the checked item in the list, the owner moves the selection to
            // its first item instead.
            if (((ListView)viewGroup).isItemChecked(n)) {
                this.owner.selectFirstItem();
            }
        } else {
            // Other rows hide the icon with GONE, so a reused Logout view doesn't keep showing it.
            ImageView imageView = (ImageView)((ViewGroup)itemView).findViewById(ViewIds.imgView_SettingsOptionsIcon);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
        return itemView;
    }

    public SettingsOptionsAdapter(SettingsFragment settingsFragment, Context context, int n, int n2, List list) {
        super(context, n, n2, list);
        this.owner = settingsFragment;
    }
}
