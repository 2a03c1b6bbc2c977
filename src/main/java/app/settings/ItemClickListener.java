/*
 * Routes a click in the settings list to the owning SettingsFragment, which opens the
 * SettingsOption stored as the clicked row's tag.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.workspace.SettingsOption;

import java.util.ArrayList;

public class ItemClickListener
implements AdapterView.OnItemClickListener {
    public final SettingsFragment owner;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        SettingsFragment owner = this.owner;
        ArrayList arrayList = SettingsFragment.tradeMenuItems;
        // A null view, or a row whose tag isn't a SettingsOption, is ignored; tags come from the
        // adapter, as SettingsOptionsAdapter.getView sets them.
        if (view != null && view.getTag() instanceof SettingsOption) {
            owner.showItem((SettingsOption)view.getTag());
        }
    }

    public ItemClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }
}
