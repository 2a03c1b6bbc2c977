/*
 * Runnable that applies one deferred UI change chosen by kind. Kind 0 scrolls a table to an item,
 * 1 refreshes both selectors of a PortfolioDerivativesFragment, and 2 updates an InfoBarView's
 * volume cells and caption. Kind 3 sets the underlying-button tag and visibility of a
 * StockChartFragment, and any other value does the same for a TLogFragment. target and arg0 are
 * untyped, so each kind casts them, and a mismatched object fails with ClassCastException when the
 * task runs.
 */
package app.ui3;

import app.orderqueue.rows.InfoBarView;
import app.portfolio.view.PortfolioDerivativesFragment;
import app.tlog.TLogFragment;
import app.view.StockChartFragment;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;

import java.util.ArrayList;

public final class UiUpdateTask implements Runnable
{
    private final int kind;

    /**
     * The object the change applies to; its expected class depends on kind.
     */
    private final Object target;
    private final Object arg0;
    private final int arg1;

    public UiUpdateTask(Object target, Object arg0, int arg1, int kind)
    {
        this.kind = kind;

        this.target = target;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    public UiUpdateTask(final InfoBarView target, final int visibility, final String caption)
    {
        // Kind 2 carries the visibility in arg1 and the caption in arg0, which is how run reads
        // them.
        kind = 2;

        this.target = target;
        arg1 = visibility;
        arg0 = caption;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {

            case 1:
            {
                final PortfolioDerivativesFragment fragment = (PortfolioDerivativesFragment)target;
                final ArrayList<String> list = (ArrayList<String>)arg0;
                final int index = arg1;

                // The top and bottom selectors, when present, get the same list and the same
                // selected index.
                if (fragment.viewHolder.selectView != null)
                {
                    fragment.viewHolder.selectView.setSelections(list);
                    fragment.viewHolder.selectView.setSelected(index);
                }

                if (fragment.viewHolder.bottomSelectView != null)
                {
                    fragment.viewHolder.bottomSelectView.setSelections(list);
                    fragment.viewHolder.bottomSelectView.setSelected(index);
                }

                break;
            }

            case 2:
            {
                final InfoBarView fragment = (InfoBarView)target;
                final int  visibility = arg1;
                final String caption  = (String)arg0;

                // The open bracket, volume and close bracket share one visibility, while the
                // caption is set independently of it.
                if (fragment.cellViews.capPtOpenBracket != null)
                    fragment.cellViews.capPtOpenBracket.setVisibility(visibility);

                if (fragment.cellViews.valPtVolume != null)
                    fragment.cellViews.valPtVolume.setVisibility(visibility);

                if (fragment.cellViews.capPtCloseBracket != null)
                    fragment.cellViews.capPtCloseBracket.setVisibility(visibility);

                if (fragment.cellViews.capVal != null)
                    fragment.cellViews.capVal.setText(caption);

                break;
            }

            case 3:
            {
                final StockChartFragment fragment = (StockChartFragment)target;
                final String caption = (String)arg0;
                final int visibility = arg1;

                if (fragment.viewHolder14.underlyingButton != null)
                {
                    // The caption is stored as the button's tag rather than shown as text.
                    fragment.viewHolder14.underlyingButton.setTag(caption);
                    fragment.viewHolder14.underlyingButton.setVisibility(visibility);
                }

                break;
            }

            // default is written before case 0 but only catches kinds other than 0 to 3. Kind 0
            // still jumps to its own label, and the break here stops fall-through into it.
            default:
            {
                final TLogFragment fragment = (TLogFragment)target;
                final String caption = (String)arg0;
                final int visibility = arg1;

                if (fragment.views.udrlyStockButton != null)
                {
                    fragment.views.udrlyStockButton.setTag(caption);
                    fragment.views.udrlyStockButton.setVisibility(visibility);
                }
                break;
            }

            case 0:
            {
                TableScrollListener listener = (TableScrollListener)target;

                final SectionedListAdapter adapter =  (SectionedListAdapter)arg0;
                final int direction = arg1;

                // arg1 is passed on as the direction argument of showItem.
                CustTableBaseView.showItem(listener.table, adapter, direction);
            }

        }
    }

}
