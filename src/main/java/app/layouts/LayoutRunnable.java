package app.layouts;

import android.app.Activity;

import com.taltelin.mobilecore.RootActivity;

import java.util.ArrayList;

import app.layout.CellPagerFragment;
import app.layout.LayoutFragment;
import app.model.Cell;
import app.model.Layout2;

/**
 * Runs on the UI thread with the layouts read from the layout file (LayoutConfigHandler). Kind 2,
 * after a login (LayoutLoadTask): each saved cell is shown again in the layout page at its
 * position, with its screen and stock.
 */
public class LayoutRunnable implements Runnable {
    public final Activity activity;
    public final ArrayList layouts;
    public final int kind;

    public LayoutRunnable(Activity activity, ArrayList layouts, int kind) {
        this.activity = activity;
        this.layouts = layouts;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                for (Object item : layouts) {
                    Layout2 layout = (Layout2) item;
                    for (LayoutFragment page : ((RootActivity) activity).layouts) {
                        if (page != null && page.layoutPos == layout.position) {
                            for (Cell cell : layout.getCells()) {
                                CellPagerFragment cellPage = page.getCellPage(cell.id);
                                if (cellPage != null) {
                                    cellPage.keepWorkspace(cell.screenType, cell.subtype, cell.symbol);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
