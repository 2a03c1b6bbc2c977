/*
 * Fragment that shows a single CellPagerFragment as a popover page, drawn at a set scale. onCreate
 * creates or reuses the cell, turns off its page indicator and applies a themed indicator drawable
 * when one is defined. It then stamps type, position and host and routes label to either the
 * cell's index or its symbol. onCreateView inflates and scales the layout, and onViewCreated
 * places the cell in cell_overlay through a back-stacked child-fragment transaction.
 */
package app.layout.cell;

import app.layout.CellPagerFragment;
import app.layout.LayoutFragment;
import app.layout.LayoutType;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltelin.mobilecore.customctrl.CustPageIndicator;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.fields.AppUtils;

import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;

import java.util.Objects;

/**
 * A single popover cell drawn at a scale; its alignment values and label are pushed into the cell
 * each time onCreate runs.
 */
public class OverlayLayoutController extends LayoutFragment {
    public CellPagerFragment overlayCell;
    /**
     * Read only in onCreateView; 1.0 leaves the view at its natural size.
     */
    public float scale = 1.0F;
    public ScreenType horizontalAlignment;
    public OrderKind verticalAlignment;
    public String label;

    public OverlayLayoutController() {
        horizontalAlignment = ScreenType.None;
        verticalAlignment = OrderKind.None;
        label = "";
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        // Put the cell fragment into its container view.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(ViewIds.cell_overlay, overlayCell);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBaseDelegate delegate = (AppBaseDelegate) AppBaseDelegate.appContext;
        if (overlayCell == null) {
            overlayCell = new CellPagerFragment();
        }

        // Turns the indicator off for a single page: the flag is cleared, and an indicator that
        // already exists is also told not to show when there is one page.
        if (overlayCell.showIndicator) {
            overlayCell.showIndicator = false;
            CustPageIndicator indicator = overlayCell.pageIndicator;
            if (indicator != null) {
                indicator.setShowWhenSingle(false);
            }
        }

        CellPagerFragment cell = overlayCell;
        // A result of 0 leaves the cell's current indicator drawable in place; any other id is
        // stored and, if the indicator exists, applied to it now.
        int drawableRes = AppUtils.getThemeResId(ResourceIds.DRAW_INDICATOR_LAYOUT_OVERLAY);
        Objects.requireNonNull(cell);
        if (drawableRes != 0) {
            cell.indicatorDrawable = drawableRes;
            CustPageIndicator indicator = cell.pageIndicator;
            if (indicator != null) {
                indicator.setItemDrawable(drawableRes);
            }
        }

        overlayCell.cellType = PanelLayout.Popover;
        overlayCell.cellPos = 0;
        overlayCell.layoutHost = this;
        // horizontalAlignment and verticalAlignment are copied into the cell on every run, so
        // later changes apply only when onCreate runs again.
        overlayCell.pageType = horizontalAlignment;
        overlayCell.symbolKind = verticalAlignment;
        if (overlayCell.showIndicator) {
            overlayCell.showIndicator = false;
            CustPageIndicator indicator = overlayCell.pageIndicator;
            if (indicator != null) {
                indicator.setShowWhenSingle(false);
            }
        }

        // Only one of cellIndex and cellSymbol is written per run; the other keeps whatever value
        // it held before.
        if (AppUtils.isIndexSymbol(label)) {
            overlayCell.cellIndex = label;
        } else {
            overlayCell.cellSymbol = label;
        }

    }

    @Override
    public CellPagerFragment getCellPage(int position) {
        return position == 0 ? overlayCell : null;
    }

    @Override
    public int getPageCount() {
        return 1;
    }



    @Override
    public LayoutType getLayoutType() {
        return LayoutType.Overlay;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("Acme:LayoutOverlayVC", "onCreateView()");
        View view = inflater.inflate(LayoutRes.layout_overlay_view_ctrl, container, false);
        // The pivot at the top-left corner keeps that corner fixed while scaling: with scale 0.5,
        // a 400 by 300 view draws as 200 by 150 from the same origin, though its layout bounds
        // stay 400 by 300.
        view.setPivotX(0.0F);
        view.setPivotY(0.0F);
        view.setScaleX(scale);
        view.setScaleY(scale);
        return view;
    }

}
