/*
 * Fragment that shows a single CellPagerFragment of PanelLayout.Phone as its only page; onCreate
 * creates it and onViewCreated places it into cell_phone through a back-stacked child-fragment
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

public class PhoneLayoutController extends LayoutFragment {
    public CellPagerFragment phoneCell;

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        // When phoneCell is null, no transaction is made and no back stack entry is added.
        if (phoneCell != null) {
            // Put the cell fragment into its container view.
            FragmentManager fragmentManager = this.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(ViewIds.cell_phone, phoneCell);
            transaction.commit();
        }

    }

    @Override
    public CellPagerFragment getCellPage(int position) {
        // Any position other than 0 returns null, as does 0 while phoneCell is unset.
        return position == 0 ? phoneCell : null;
    }

    @Override
    public int getPageCount() {
        return 1;
    }



    @Override
    public LayoutType getLayoutType() {
        return LayoutType.Phone;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type, position and host are set only for a cell created here; a cell assigned to
        // phoneCell beforehand keeps whatever values it already carries.
        if (phoneCell == null) {
            CellPagerFragment cell = new CellPagerFragment();
            phoneCell = cell;
            cell.cellType = PanelLayout.Phone;
            phoneCell.cellPos = 0;
            phoneCell.layoutHost = this;
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.layout_phone_view_ctrl, container, false);
    }
}
