/*
 * Fragment that hosts four CellPagerFragment cells, all of PanelLayout.Quarter, as pages 0 to 3.
 * onCreate creates whichever cells are still null and gives each its type, its position and this
 * controller as host. The framework runs onCreate before onCreateView inflates the layout.
 * onViewCreated then swaps all four cells into their containers in a single child-fragment
 * transaction, and getCellPage and getPageCount expose the cells by index.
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

public class FourCellLayoutController extends LayoutFragment {
    public CellPagerFragment topLeftCell;
    public CellPagerFragment topRightCell;
    public CellPagerFragment bottomLeftCell;
    public CellPagerFragment bottomRightCell;

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        // Put each cell fragment into its container view.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Committed as one back stack entry, so popping it undoes all four replacements at once.
        transaction.addToBackStack(null);
        transaction.replace(ViewIds.cellTopLeft, topLeftCell);
        transaction.replace(ViewIds.cellTopRight, topRightCell);
        transaction.replace(ViewIds.cellBottomLeft, bottomLeftCell);
        transaction.replace(ViewIds.cellBottomRight, bottomRightCell);
        transaction.commit();
    }

    @Override
    public CellPagerFragment getCellPage(int position) {
        // Index order follows the cellPos values from onCreate; 4 or any negative index returns
        // null.
        switch (position) {
            case 0:
                return topLeftCell;
            case 1:
                return topRightCell;
            case 2:
                return bottomLeftCell;
            case 3:
                return bottomRightCell;
            default:
                return null;
        }
    }

    @Override
    public int getPageCount() {
        return 4;
    }



    @Override
    public LayoutType getLayoutType() {
        return LayoutType.Four;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cell already set is reused; only its type, position and host are overwritten.
        if (topLeftCell == null) {
            topLeftCell = new CellPagerFragment();
        }

        topLeftCell.cellType = PanelLayout.Quarter;
        topLeftCell.cellPos = 0;
        topLeftCell.layoutHost = this;
        if (topRightCell == null) {
            topRightCell = new CellPagerFragment();
        }

        topRightCell.cellType = PanelLayout.Quarter;
        topRightCell.cellPos = 1;
        topRightCell.layoutHost = this;
        if (bottomLeftCell == null) {
            bottomLeftCell = new CellPagerFragment();
        }

        bottomLeftCell.cellType = PanelLayout.Quarter;
        bottomLeftCell.cellPos = 2;
        bottomLeftCell.layoutHost = this;
        if (bottomRightCell == null) {
            bottomRightCell = new CellPagerFragment();
        }

        // cellPos 3 matches the last case in getCellPage and the page count of 4.
        bottomRightCell.cellType = PanelLayout.Quarter;
        bottomRightCell.cellPos = 3;
        bottomRightCell.layoutHost = this;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.layout_four_view_ctrl, container, false);
    }

}
