/*
 * Fragment that shows two CellPagerFragment cells of PanelLayout.Half as pages 0 and 1. onCreate
 * creates or reuses each cell and sets its type, position and host before the layout is inflated.
 * onViewCreated then places both cells into their containers in one back-stacked child-fragment
 * transaction.
 */
package app.layout.cell;

import app.layout.CellPagerFragment;
import app.layout.LayoutFragment;
import app.layout.LayoutType;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.model4.PanelLayout;

public class LeftRightLayoutController extends LayoutFragment {
    public CellPagerFragment leftCell;
    public CellPagerFragment rightCell;

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        // Put each cell fragment into its container view.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        // Both container ids must be present in the view from onCreateView, or the transaction
        // fails when it runs.
        transaction.replace(ViewIds.cellLeft, leftCell);
        transaction.replace(ViewIds.cellRight, rightCell);
        transaction.commit();
    }

    @Override
    public CellPagerFragment getCellPage(int position) {
        // Unlike the other controllers, no index returns null: only 1 gives rightCell, and 0, 2 or
        // -1 all give leftCell.
        return position != 1 ? leftCell : rightCell;
    }

    @Override
    public int getPageCount() {
        return 2;
    }



    @Override
    public LayoutType getLayoutType() {
        return LayoutType.LeftRight;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each cell is created only when missing but always re-stamped, so cellPos 0 and 1 stay
        // aligned with getCellPage.
        if (leftCell == null) {
            leftCell = new CellPagerFragment();
        }

        leftCell.cellType = PanelLayout.Half;
        leftCell.cellPos = 0;
        leftCell.layoutHost = this;
        if (rightCell == null) {
            rightCell = new CellPagerFragment();
        }

        rightCell.cellType = PanelLayout.Half;
        rightCell.cellPos = 1;
        rightCell.layoutHost = this;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.layout_left_right_view_ctrl, container, false);
    }

}
