/*
 * Backs a single-choice dropdown of TypedCode products shown in one left column; the right column
 * is always empty. selectLeft records the tapped entry, and applySelection hands it to the
 * WatchlistFragment held in listener. The fragment is rebound to that product only when it differs
 * from the current watchlist key.
 */
package app.order.list;

import app.toprank.OrderListener;
import android.content.Context;
import android.view.View;

import app.config2.ProfileManager;
import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.model2.Watchlist;
import model.TypedCode;

import java.util.ArrayList;

public class ProductSelectorAdapter extends SelectView {

    public OrderListener listener = null;
    public final ArrayList<TypedCode> items = new ArrayList<TypedCode>();
    public TypedCode selectedItem = null;
    public ProfileManager formatter = ProfileManager.getInstance();

    public ProductSelectorAdapter(Context context) {
        super(context);
        setMode(SelectMode.Single);
    }

    @Override
    public String getLeftText(int index) {
        if (index >= 0 && index < items.size()) {
            TypedCode field = items.get(index);
            if(field != null) {
                // The label is the product profile's sorter string in the current language.
                // Out-of-range indexes and null entries give an empty string.
                return this.formatter.getProfile(field.code, field.kind, true).sorter.getString(styles.language);
            }
        }
        return "";
    }

    @Override
    public String getRightText(int index) {
        return "";
    }

    @Override
    public boolean isLeftSelected(int index) {
        // Compares by reference, so an equal but separate TypedCode passed to setSelectedItem is
        // not shown as selected.
        return index >= 0 && index < items.size() && selectedItem == items.get(index);
    }

    @Override
    public boolean isRightSelected(int index) {
        return false;
    }

    @Override
    public void clearSelection(View view) {
    }

    @Override
    public void applySelection(View view) {
        if (listener != null) {
            TypedCode item = selectedItem;
            // The listener must be a WatchlistFragment, or this cast throws.
            WatchlistFragment fragment = (WatchlistFragment) listener;
            // only react to a product the fragment offers
            if (item != null && fragment.profiles.contains(item)) {
                Watchlist watchlist = fragment.watchlist;
                // A null watchlist counts as different, so the first offered choice always binds.
                // Rebinding is followed by header, button and table refreshes, in that order.
                if (watchlist == null || !item.equals(watchlist.key)) {
                    fragment.bindWatchlist(item);
                    fragment.updateProfileHeader();
                    fragment.updateHeaderButtons();
                    fragment.refreshTable();
                }
                // The popup closes for any offered product, whether or not it changed. The dismiss
                // is posted to the UI thread.
                AppUtils.runOnUiThread(() -> fragment.profilePopup.dismiss(), fragment.activity);
            }
        }
    }

    @Override
    public void selectLeft(int index) {
        // Out-of-range indexes leave the current selection as it was.
        if (index >= 0 && index < items.size()) {
            selectedItem = items.get(index);
        }
    }

    @Override
    public void selectRight(int index) {
    }

    @Override
    public int getLeftSize() {
        return items.size();
    }

    @Override
    public float getLeftWidthRatio() {
        return 1.0f;
    }

    @Override
    public int getRightSize() {
        return 0;
    }

    public void setItems(ArrayList<TypedCode> accounts) {
        // Null is treated as an empty list, so the dropdown is cleared and then refreshed.
        if(accounts == null)
            accounts = new ArrayList<TypedCode>();
        synchronized (items) {
            items.clear();
            items.addAll(accounts);
        }
        refresh();
    }

    public void setSelectedItem(TypedCode account) {
        selectedItem = account;
        refresh();
    }
}
