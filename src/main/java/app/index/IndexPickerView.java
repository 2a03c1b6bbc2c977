/*
 * Presents the two world index types as a single-choice list and passes the chosen type back to an
 * index fragment. Selecting a row only records selectedItem; applySelection then hands it to the
 * listener, which must be an IndexFragment, and closes that fragment's index dialog if it is
 * showing. The right-hand column is unused: its size is zero and its selection calls do nothing.
 * setItems and setSelectedItem replace the state and redraw the list.
 */
package app.index;

import app.toprank.OrderListener;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.ids.StringResIds;
import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.trade.settings.AppSettings;
import app.fields.AppUtils;

import java.util.ArrayList;

/**
 * <h1> IndexPickerView </h1>
 *
 * <p>A single-choice list of the world index types.</p>
 *
 */
public class IndexPickerView extends SelectView {
    // Members
    public final ArrayList items = new ArrayList();
    /**
     * Must be an IndexFragment when set, because applySelection casts it; with no listener,
     * applying does nothing.
     */
    public OrderListener listener = null;
    /**
     * May stay null, in which case no row shows as selected and applySelection passes null to
     * selectType.
     */
    public IndexType selectedItem = null;

    // Constructor
    public IndexPickerView(Context context) {
        super(context);
        this.setMode(SelectMode.Single);

        this.items.clear();
        this.items.add(IndexType.WORLD_INDEX_DELAY);
        this.items.add(IndexType.WORLD_INDEX_LTD);

    }

    @Override
    public void applySelection(View rightView) {
        OrderListener listener = this.listener;
        if (listener != null) {
            IndexType selected = this.selectedItem;
            IndexFragment fragment = (IndexFragment) listener;
            fragment.selectType(selected);
            Dialog dialog = fragment.indexDialog;
            if (dialog != null && dialog.isShowing()) {
                fragment.indexDialog.dismiss();
            }
        }
    }

    //---------------------------------------------------------------------------
    @Override
    public int getLeftSize() {
        return this.items.size();
    }

    @Override
    public int getRightSize() {
        return 0;
    }

    @Override
    public boolean isLeftSelected(int pos) {
        int itemPos = this.items.size();
        // Out-of-range positions are never selected; the comparison is by identity, which holds
        // for enum constants.
        return (pos >= 0 && pos < itemPos) && this.selectedItem == this.items.get(pos);
    }

    //---------------------------------------------------------------------------
    @Override
    public boolean isRightSelected(int pos) {
        return false;
    }

    @Override
    public String getLeftText(int pos) {
        String result = "";
        if (pos >= 0 && pos < this.items.size()) {
            IndexType type = (IndexType) this.items.get(pos);
            // A type with no label, such as LOCAL_INDEX added through setItems, keeps zero and
            // yields an empty string, as does an out-of-range position.
            int label_resid = 0;
            int layoutMode = AppSettings.getInstance().deviceType;
            switch (type) {
                case WORLD_INDEX_DELAY:
                    label_resid = StringResIds.LBL_IDX_WORLD_DELAY;
                    break;
                case WORLD_INDEX_LTD:
                    label_resid = StringResIds.LBL_IDX_WORLD_LTD;
                    break;
            }
            if (label_resid != 0)
                result = AppUtils.getStringRes(label_resid);
        }
        return result;
    }

    @Override
    public String getRightText(int pos) {
        return "";
    }

    @Override
    public float getLeftWidthRatio() {
        return 0.4f;
    }

    @Override
    public void clearSelection(View rightView) {
    }

    @Override
    public void selectLeft(int pos) {
        if (pos >= 0 && pos < this.items.size())
            this.selectedItem = (IndexType) this.items.get(pos);
    }

    @Override
    public void selectRight(int pos) {
    }

    //---------------------------------------------------------------------------
    public void setItems(ArrayList items) {
        this.items.clear();

        // A null list leaves the picker empty rather than failing.
        if (items == null)
            items = new ArrayList();
        this.items.addAll(items);

        this.refresh();
    }

    //---------------------------------------------------------------------------
    public void setSelectedItem(IndexType item) {
        this.selectedItem = item;

        this.refresh();
    }

}
