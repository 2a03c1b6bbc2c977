/*
 * Base for layouts that arrange CellPagerFragment cells. It keeps the layout position across
 * recreation and applies the app's stored display metrics on attach and start. Subclasses supply
 * the layout type, the number of cells and the cell at a position. selectWorkspaceAt,
 * collectCurrentPages and collectPages work through those three, walking positions 0 to
 * getPageCount()-1 and skipping null cells. onCreateView returns no view and onViewCreated does
 * nothing, so the visible content comes from subclasses.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.ids.AppBaseDelegate;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.trade.settings.AppSettings;
import app.ui3.AdapterHost;
import app.workspace.WorkspaceFragment;

public abstract class LayoutFragment extends AdapterHost
        implements LayoutHost	 {

    public int    layoutPos;
    public AppBaseDelegate appDelegate;
    public AppSettings appSettings;

    public LayoutFragment()
    {
        // -1 stands for no position until one is set or restored in onCreate.
        layoutPos = -1;
        appDelegate = (AppBaseDelegate) AppBaseDelegate.appContext;
        appSettings = AppSettings.getInstance();
    }

    @Override
    public void onAttach(Context context)
    {
        // Here the metrics are overwritten before the super call, unlike CellPagerFragment.onAttach,
        // which calls super first.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            dm.setTo(appSettings.displayMetrics);
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            layoutPos = savedInstanceState.getInt("layoutPos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Resources resources = getContext().getResources();
        DisplayMetrics dm   = resources.getDisplayMetrics();
        // Repeats the metrics copy of onAttach on every start.
        dm.setTo(AppSettings.getInstance().displayMetrics);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The key matches the one read back in onCreate.
        outState.putInt("layoutPos", layoutPos);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    public abstract LayoutType getLayoutType();

    public abstract int getPageCount();
    public abstract CellPagerFragment getCellPage(int layoutPos);

    /**
     * Forwards to the cell's selectWorkspace with null names, so the cell's remembered index and
     * stock stay unchanged; a missing cell is ignored.
     */
    public final void selectWorkspaceAt(int cellPos, ScreenType type2, OrderKind kind, String symbol, boolean smoothScroll)
    {
        CellPagerFragment cellFragment =
                getCellPage(cellPos);

        if (cellFragment != null) {
            cellFragment.selectWorkspace(type2, kind, null, null, symbol, smoothScroll);
        }
    }

    /**
     * One entry per cell that has a shown page, in cell order; cells without a view or shown page
     * add nothing.
     */
    public ArrayList collectCurrentPages()
    {
        WorkspaceFragment page;
        CellPagerFragment cellPage;
        ArrayList pagers = new ArrayList();

        // collect the current page of each cell
        for (int col=0; col < getPageCount(); col++) {
            cellPage = getCellPage(col);
            if (cellPage != null) {
                page = cellPage.currentPage();
                if (page != null) {
                    pagers.add(page);
                }
            }
        }
        return pagers;
    }

    /**
     * Every enabled page of every cell, cell by cell in pager order, copied from each cell's
     * visiblePages.
     */
    public ArrayList collectPages()
    {
        ArrayList pagers = new ArrayList();
        for (int col=0; col < getPageCount(); col++) {
            CellPagerFragment cellPage =
                    getCellPage(col);
            if (cellPage != null) {
                ArrayList cellPages = new ArrayList();
                ArrayList pages = new ArrayList();
                pages.addAll(cellPage.visiblePages);
                for (Object page : pages) {
                    cellPages.add((WorkspaceFragment) page);
                }
                pagers.addAll(cellPages);
            }
        }
        return pagers;
    }
}
