/*
 * Fragment that shows one CellPagerFragment of PanelLayout.Full as its single page. onCreate
 * creates or reuses the cell and stamps its type, position 0 and host, and onViewCreated puts it
 * into the cell_full container in a back-stacked child-fragment transaction.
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

public class FullCellLayoutController extends LayoutFragment {
    public CellPagerFragment fullCell;

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        // Put the cell fragment into its container view.
        FragmentManager fragmentManager = FullCellLayoutController.this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Popping this back stack entry reverses the replacement in cell_full.
        transaction.addToBackStack(null);
        transaction.replace(ViewIds.cell_full, fullCell);
        transaction.commit();
    }

    @Override
    public CellPagerFragment getCellPage(int position) {
        // Only position 0 returns the cell; any other index, such as 1, returns null.
        return position == 0 ? fullCell : null;
    }

    @Override
    public int getPageCount() {
        return 1;
    }



    @Override
    public LayoutType getLayoutType() {
        return LayoutType.Full;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reusing a preset cell keeps that fragment instance, but its type, position and host are
        // still overwritten below.
        if (fullCell == null) {
            fullCell = new CellPagerFragment();
        }

        fullCell.cellType = PanelLayout.Full;
        fullCell.cellPos = 0;
        fullCell.layoutHost = this;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.layout_full_view_ctrl, container, false);
    }

}
