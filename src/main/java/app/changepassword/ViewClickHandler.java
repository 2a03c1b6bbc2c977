/*
 * One click-listener class serves many screens. Each instance pairs a target object with an action
 * code, and onClick casts the target to the type that code expects and forwards the click to it.
 * Codes 0 to 9 each name one target type, and any other code treats the target as a TableScreen. A
 * target that does not match its code fails at the cast, so each instance must be built with a
 * matching pair.
 */
package app.changepassword;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.amend.MelbeLioFragment;
import app.caldalio.StockTableRow;
import app.milavan.AnimationEndListener;
import app.milavan.MilaVanFragment;
import app.milavan.WidthAnimatorListener;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.ResourceIds;
import app.model4.AppDataKey;
import app.order.ui.HistoricalOrderBookFragment;
import app.order.view2.OrderDetailsFragment;
import app.orderbook.OrderBookFragment;
import app.orderbook.OrderPanel;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableListener;
import app.table2.TableScreen;
import app.task3.TransactionRowView;
import app.ticket.TicketFragment;
import app.workspace.WorkspaceFragment;

public class ViewClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick, and so fixes the type that target must have.
     */
    public final int action;
    public final Object target;

    public ViewClickHandler(Object t, int action) {
        this.action = action;
        this.target = t;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            default:
                // A TableScreen is told it is connected only while its overlay is not visible.
                WorkspaceFragment targetWorkspace = (TableScreen) target;

                if(false == targetWorkspace.overlayVisible) {
                    targetWorkspace.notifyConnected(true);
                }
                break;
            case 1:
                MelbeLioFragment.applyCounterPrice((MelbeLioFragment) target, v);
                break;
            case 2:
                StockTableRow stockRow = (StockTableRow) target;
                // Row-button branches 2, 5 and 8 forward the click, with the row's stored touch
                // point and a button key, to the row's listener, which must be a BaseTableAdapter.
                // They skip a null listener or a row without data, and codes 2 and 5 also require
                // a Button or ImageButton.
                if (v instanceof Button && stockRow.quote != null) {
                    TableListener listener = stockRow.listener;
                    if (listener != null) {
                        ((BaseTableAdapter) listener).dispatchCellClick(v, stockRow.touchX, stockRow.touchY,
                                AppDataKey.BtnBuy, Integer.MIN_VALUE);
                    }
                }
                break;
            case 3:
                MilaVanFragment holdingFragment = (MilaVanFragment) target;
                // The view's tag must hold a Boolean meaning expanded, and it is flipped. Example:
                // tag false gives expand true, animating the width from 0 to 520 dp over 100 ms
                // with the expand-right arrow; tag true animates from 520 dp back to 0.
                boolean expand = !(Boolean) v.getTag();
                int width = AppUtils.dpToPx(520);
                int fromWidth = expand ? 0 : width;
                int toWidth = !expand ? 0 : width;
                int arrowIcon = expand ? ResourceIds.DRAW_BTN_EXPAND_RIGHT : ResourceIds.DRAW_BTN_EXPAND_LEFT;
                ValueAnimator animator = ValueAnimator.ofInt(fromWidth, toWidth);
                animator.addUpdateListener(new WidthAnimatorListener(holdingFragment));
                animator.addListener(new AnimationEndListener(holdingFragment, arrowIcon));
                animator.setDuration(100);
                animator.start();
                // The new state is stored on the fragment's expandButton while the next click
                // reads the tag of v, so the two stay in step only when v is that button.
                holdingFragment.views.expandButton.setTag(Boolean.valueOf(expand));
                break;
            case 4:
                final HistoricalOrderBookFragment historyFragment = (HistoricalOrderBookFragment) target;
                historyFragment.showStatusPopup(v);
                break;
            case 5:
                final OrderPanel orderPanel = (OrderPanel) target;
                if (v instanceof ImageButton && orderPanel.orderData != null) {
                    TableListener listener = orderPanel.listener;
                    if (listener != null) {
                        ((BaseTableAdapter) listener).dispatchCellClick(v, orderPanel.touchX, orderPanel.touchY,
                                AppDataKey.BtnDetail, Integer.MIN_VALUE);
                    }
                }
                break;
            case 6:
                final OrderBookFragment orderBook = (OrderBookFragment) target;
                orderBook.setViewMode(1);
                break;
            case 7:
                OrderDetailsFragment orderDetails = (OrderDetailsFragment) target;
                orderDetails.loadTableData();
                break;
            case 8:
                TransactionRowView transactionRow = (TransactionRowView) target;
                if (transactionRow.record != null) {
                    TableListener listener = transactionRow.listener;
                    if (listener != null) {
                        ((BaseTableAdapter) listener).dispatchCellClick(v, transactionRow.touchX, transactionRow.touchY,
                                AppDataKey.BtnCancel, Integer.MIN_VALUE);
                    }
                }
                break;
            case 9:
                TicketFragment.onBidAskClick((TicketFragment) target, v);
                break;
            case 0:
                // Asks the app delegate to open one of two app URL schemes, chosen by
                // isTokenPro(); without a delegate nothing happens.
                final OneTimePasswordFragment ctx = (OneTimePasswordFragment) this.target;
                AppBaseDelegate delegate = ctx.appDelegate;
                if (delegate != null) {
                    delegate.openUrl(ctx.isTokenPro()? "keyapp://" : "noticeapp://");
                }
                break;
        }

    }
}
