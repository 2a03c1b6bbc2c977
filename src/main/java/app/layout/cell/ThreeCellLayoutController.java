/*
 * Fragment that hosts three CellPagerFragment cells as pages 0 to 2: one of PanelLayout.Half and
 * two of PanelLayout.Quarter. onCreate creates or reuses each cell and stamps its type, its
 * position and this controller as host. The framework calls onCreate before onViewCreated, so the
 * later child-fragment transaction that swaps each cell into its container finds all three set.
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

public class ThreeCellLayoutController extends LayoutFragment {
    public CellPagerFragment leftCell;
    public CellPagerFragment rightTopCell;
    public CellPagerFragment rightBottomCell;

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        // Put each cell fragment into its container view.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        // The three replacements and the back stack entry are committed together, so one pop
        // undoes them all.
        transaction.replace(ViewIds.cellLeft, leftCell);
        transaction.replace(ViewIds.cellRightTop, rightTopCell);
        transaction.replace(ViewIds.cellRightBottom, rightBottomCell);
        transaction.commit();
    }

    @Override
    public CellPagerFragment getCellPage(int position) {
        // Cases follow the cellPos values set in onCreate; positions outside 0 to 2 give null.
        switch (position) {
            case 0:
                return leftCell;
            case 1:
                return rightTopCell;
            case 2:
                return rightBottomCell;
            default:
                return null;
        }
    }

    @Override
    public int getPageCount() {
        return 3;
    }



    @Override
    public LayoutType getLayoutType() {
        return LayoutType.Three;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (leftCell == null) {
            leftCell = new CellPagerFragment();
        }

        // The left cell is Half while both right cells are Quarter, so this layout mixes cell
        // sizes.
        leftCell.cellType = PanelLayout.Half;
        leftCell.cellPos = 0;
        leftCell.layoutHost = this;
        if (rightTopCell == null) {
            rightTopCell = new CellPagerFragment();
        }

        rightTopCell.cellType = PanelLayout.Quarter;
        rightTopCell.cellPos = 1;
        rightTopCell.layoutHost = this;
        if (rightBottomCell == null) {
            rightBottomCell = new CellPagerFragment();
        }

        rightBottomCell.cellType = PanelLayout.Quarter;
        rightBottomCell.cellPos = 2;
        rightBottomCell.layoutHost = this;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.layout_three_view_ctrl, container, false);
    }
}
