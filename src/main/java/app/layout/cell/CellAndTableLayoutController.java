/*
 * Fragment that hosts three CellPagerFragment cells, two of PanelLayout.Quarter and one of
 * PanelLayout.Table, and exposes them as pages 0 to 2. onCreate makes any missing cell and stamps
 * it with its type, its position and this controller as host. onCreateView inflates the container
 * layout, and onViewCreated then places each cell into its container in one child-fragment
 * transaction. The framework calls onCreate before onViewCreated, so the cells exist when the
 * transaction names them.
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

public class CellAndTableLayoutController extends LayoutFragment {
    public CellPagerFragment topLeftCell;
    public CellPagerFragment topRightCell;
    public CellPagerFragment bottomCell;

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        // Put each cell fragment into its container view.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The back stack entry lets one pop reverse all three replacements together; each
        // onViewCreated call adds another entry.
        transaction.addToBackStack(null);
        transaction.replace(ViewIds.cellTopLeft, topLeftCell);
        transaction.replace(ViewIds.cellTopRight, topRightCell);
        transaction.replace(ViewIds.cellBottom, bottomCell);
        transaction.commit();
    }

    @Override
    public CellPagerFragment getCellPage(int position) {
        // Positions match the cellPos values set in onCreate; anything else, such as 3 or -1,
        // gives null.
        switch (position) {
            case 0:
                return topLeftCell;
            case 1:
                return topRightCell;
            case 2:
                return bottomCell;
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
        return LayoutType.CellAndTable;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PanelLayout panelLayout;
        // An existing cell is kept and only re-stamped, so a fragment assigned to this field
        // beforehand is reused.
        if (topLeftCell == null) {
            topLeftCell = new CellPagerFragment();
        }

        panelLayout = PanelLayout.Quarter;
        topLeftCell.cellType = panelLayout;
        topLeftCell.cellPos = 0;
        topLeftCell.layoutHost = this;
        if (topRightCell == null) {
            topRightCell = new CellPagerFragment();
        }

        topRightCell.cellType = panelLayout;
        topRightCell.cellPos = 1;
        topRightCell.layoutHost = this;
        if (bottomCell == null) {
            bottomCell = new CellPagerFragment();
        }

        panelLayout = PanelLayout.Table;
        bottomCell.cellType = panelLayout;
        bottomCell.cellPos = 2;
        bottomCell.layoutHost = this;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.layout_cell_and_table_view_ctrl, container, false);
    }

}
