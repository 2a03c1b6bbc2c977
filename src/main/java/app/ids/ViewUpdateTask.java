/*
 * Runs one of thirteen UI follow-ups picked by kind, with no flag of its own. Each branch reads
 * state already set on target, such as depthVisible, isQuerying, selectedTab or isPendingRefresh,
 * and makes its views match it. Kind 9 hands its work to RootActivityTask on the UI thread.
 */
package app.ids;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.AppDelegate;
import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.settings2.ClickForwarder;
import app.settings2.ProfileFragment;
import app.stocktransfer.StockTransferFragment3;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.order.list.WatchlistFragment;
import app.order.ui.HistoricalOrderBookFragment;
import app.order.view2.OrderDetailsFragment;
import app.portfolio.view.PortfolioDerivativesFragment;
import app.stocktransfer.StockTransferFragment2;
import app.trade.settings.TradeSettings;
import app.workspace.WorkspaceFragment;
import cashtransfer.CashTransferFragment;

import java.util.Objects;

public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    
    public ViewUpdateTask(Object p, int k){
        this.kind = k; 
        this.target = p;
    }

    @Override
    public final void run() {
        switch(kind){
            case 0:
                AppDelegate appDelegate = (AppDelegate) target;
                // The progress dialog appears only when the info or Vn connection is down. The
                // config request is sent in every case.
                if (!appDelegate.isInfoConnected() || !appDelegate.isVnConnected())
                    appDelegate.showProgress(AppUtils.getStringRes(StringResIds.LBL_DOWNLOADING_CONFIG), true);
                appDelegate.requestServerConfig(false);
                break;
            case 1:
                WorkspaceFragment watchlist = (WorkspaceFragment) target;
                watchlist.animateEnabled = true;
                break;
            case 2:
                // Follows the view's depthVisible flag, using GONE when it is off.
                RelativeLayout container = (RelativeLayout) ((OrderQueueView) target).labels.infoView;
                if (container != null) container.setVisibility(
                ((OrderQueueView) target).depthVisible ? View.VISIBLE : View.GONE);
                break;
            case 3:
                ProfileFragment owner = ((ClickForwarder) target).owner;
                // The session is reset and the client, symbol, order type and trade flag are
                // cleared before TradeReqStatus is dispatched, so listeners see the cleared state.
                // The menu is rebuilt last.
                owner.appDelegate.networkManager.resetTradeSession();
                TradeSettings settings = owner.tradeSettings;
                settings.setCurrClientId(null);
                settings.setCurrSymbol(null);
                settings.setCurrOrderType(null);
                settings.clearTradeFlag(false);
                owner.tradeSettings.dispatch(AppDataKey.TradeReqStatus);
                owner.rebuildMenu();
                break;
            case 4:
                PortfolioDerivativesFragment me4 = (PortfolioDerivativesFragment) target;
                Button btn1 = me4.viewHolder.buttonOne;
                // The button for the selected tab is disabled and the others enabled. For example,
                // selectedTab 1 disables only buttonTwo and moves the indicator to item 1.
                if (btn1 != null) btn1.setEnabled(me4.selectedTab != 0);
                Button btn2 = me4.viewHolder.buttonTwo;
                if (btn2 != null) btn2.setEnabled(me4.selectedTab != 1);
                Button btn3 = me4.viewHolder.buttonThree;
                if (btn3 != null) btn3.setEnabled(me4.selectedTab != 2);
                CustPageIndicator indicator = me4.viewHolder.pageIndicator;
                if (indicator != null) indicator.setItemSelected(me4.selectedTab);
                break;
            case 5:
                WorkspaceFragment workspace = (WorkspaceFragment) target;
                workspace.animateEnabled = true;
                break;
            case 6:
                HistoricalOrderBookFragment history = (HistoricalOrderBookFragment) target;
                Dialog dialog = history.statusPopup;
                // Dismissed only when it is showing.
                if (dialog != null && dialog.isShowing()) history.statusPopup.dismiss();
                break;
            case 7:
                CashTransferFragment cash = (CashTransferFragment) target;
                Button queryButton = cash.viewHolder.queryButton;
                // While querying, the query and icon buttons hide and the refresh button shows;
                // otherwise the reverse.
                if (queryButton != null) queryButton.setVisibility((cash.isQuerying) ? View.GONE : View.VISIBLE);
                ImageButton clearButton = cash.viewHolder.queryIconButton;
                if (clearButton != null) clearButton.setVisibility((cash.isQuerying) ? View.GONE : View.VISIBLE);
                View retryButton = cash.viewHolder.refreshButton;
                if (retryButton != null) retryButton.setVisibility((cash.isQuerying) ? View.VISIBLE : View.GONE);
                break;
            case 8:
                StockTransferFragment3 transfer = (StockTransferFragment3) target;
                Dialog popup = transfer.payeeDialog;
                if (popup != null && popup.isShowing()) transfer.payeeDialog.dismiss();
                break;
            case 9:
                WorkspaceFragment orderBook = (WorkspaceFragment) target;
                RootActivity activity = orderBook.appDelegate.rootActivity;
                // Throws NullPointerException when the delegate has no root activity. Otherwise
                // the pending-fragment removal is posted to the UI thread.
                Objects.requireNonNull(activity);
                activity.runOnUiThread(new RootActivityTask(activity, 1));
                break;
            case 10:
                OrderDetailsFragment me3 = (OrderDetailsFragment) target;
                OrderKind historical = OrderKind.Historical;
                TextView clearLabel = me3.views.label1;
                // Tab 1 disables label1 and tab 2 disables label2.
                if (clearLabel != null) clearLabel.setEnabled(me3.activeTab != 1);
                TextView confirmLabel = me3.views.label2;
                if (confirmLabel != null) confirmLabel.setEnabled(me3.activeTab != 2);
                Button confirmButton = me3.views.actionButton;
                // The action and icon buttons show only for a non-stock account on tab 2 or for a
                // Historical subtype.
                if (confirmButton != null) confirmButton.setVisibility((!me3.isStockAccount && (me3.activeTab == 2 || me3.subType == historical))? View.VISIBLE : View.GONE);
                ImageButton detailClearButton = me3.views.iconButton;
                if (detailClearButton != null) detailClearButton.setVisibility((!me3.isStockAccount && (me3.activeTab == 2 || me3.subType == historical))? View.VISIBLE : View.GONE);
                break;
            case 11:
                StockTransferFragment2 detail = (StockTransferFragment2) target;
                Button pendingButton = (Button) detail.viewHolder23.fifth;
                // A pending refresh shows the fifth view and hides the third and fourth; otherwise
                // the reverse.
                if (pendingButton != null) pendingButton.setVisibility((detail.isPendingRefresh)? View.VISIBLE : View.GONE);
                TextView pendingText = (TextView) detail.viewHolder23.third;
                if (pendingText != null) pendingText.setVisibility((detail.isPendingRefresh)? View.GONE : View.VISIBLE);
                ImageView pendingIcon = (ImageView) detail.viewHolder23.fourth;
                if (pendingIcon != null) pendingIcon.setVisibility((!detail.isPendingRefresh)? View.VISIBLE : View.GONE);
                break;
            default:
                StockTransferFragment3 me = (StockTransferFragment3) target;
                // The quantity is formatted with the FormatQty column and then written into the
                // quantity field.
                String txt = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, me.qty);
                me.setViewText((CustEditText) me.views.qtyField, txt);
                break;
        }
    }
}
