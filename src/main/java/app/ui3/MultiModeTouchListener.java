/*
 * Touch listener whose mode picks what it does to target: dims an image button while pressed,
 * hands the event to a table row renderer, or blocks touches while a fragment's pending index
 * quote is disabled.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;

import app.velnotor.VelnoTorFragment;
import app.quote.IndexInfo;
import app.table.ui.TableRowRenderer;

import com.taltelin.mobilecore.customctrl.CustImageButton;

public class MultiModeTouchListener implements View.OnTouchListener
{
    /**
     * The mode fixes the type of target: 0 needs CustImageButton, 1 needs TableRowRenderer, others
     * need VelnoTorFragment. A mismatch throws ClassCastException.
     */
    public final int mode;
    public final Object target;

    public MultiModeTouchListener(Object target, int mode)
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (mode)
        {
            // Alpha is 155 while a clickable button sees DOWN or MOVE and 255 otherwise, so UP
            // restores it; returning false leaves the event to the button's own handling.
            case 0:
                ((CustImageButton)target).setImageAlpha((((CustImageButton)target).isClickable() && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) ? 155 : 255);
                ((CustImageButton)target).invalidate();
                return false;
            case 1:
                return TableRowRenderer.handleRowTouch((TableRowRenderer)target, view, event.getAction());
            case 2: default:
                // Consumes the touch only when the quote for pendingListName exists and is
                // disabled.
                IndexInfo indexQuote = ((VelnoTorFragment)target).findQuote(((VelnoTorFragment)target).pendingListName, false);
                return indexQuote != null && !indexQuote.enabled;
        }
    }
}
