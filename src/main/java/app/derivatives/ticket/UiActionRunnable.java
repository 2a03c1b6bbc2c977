/*
 * Runnable with three modes chosen by kind. Kind 0 applies a pager position to the derivatives
 * ticket, kind 1 fills one table row for a scroll listener, and any other kind sets input types on
 * the change-password fields. index carries the page, the row or the input type.
 */
package app.derivatives.ticket;


import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.fields.AppUtils;

import app.ids.AppBaseDelegate;

import app.table.ui.TableScrollListener;

import app.model4.AppDataKey;

import app.changepassword.ChangePasswordFragment;

public final class UiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;

    public UiActionRunnable(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        switch(this.kind) {
        case 0:
            PageChangeListener listener = (PageChangeListener) this.target;
            int pos = this.index;
            
            DerivativesTicketFragment page = listener.owner;
            
            // Only pages 0 and 1 are handled; any other position leaves selectedPage unchanged.
            if (pos != 0 && pos != 1) {
                return;
            }
            page.selectedPage = pos;
            AppDataKey key;
            // The period button marks the orders page (1) as selected.
            Runnable view = () -> { if (page.views.periodButton != null) page.views.periodButton.setSelected(page.selectedPage == 1); };
            AppUtils.runOnUiThread(view, AppBaseDelegate.currentActivity);
            // Page 0 passes StockHoldings to collectFieldSymbols and page 1 passes FuturesOrders;
            // e.g. scrolling onto position 1 selects the period button and collects the
            // FuturesOrders fields.
            key = AppDataKey.StockHoldings;
            if (pos == 1) {
                key = AppDataKey.FuturesOrders;
            }
    
            // Both lists get their settings and an onReady call before collectFieldSymbols runs:
            // sorting is turned off on the order book and the header is hidden on the position
            // list.
            if (page.orderbookList != null) {
                page.orderbookList.setSortEnabled(false);
                page.orderbookList.onReady();
            }
            if (page.positionList != null) {
                page.positionList.setHeaderVisible(false);
                page.positionList.onReady();
            }
    
            page.collectFieldSymbols(key, page.fieldSymbols);
    
            return;
        case 1:
            TableScrollListener sl = (TableScrollListener)this.target;
            int itemY = this.index;
            
          TableBaseView.fillRow(sl.table, sl.table.adapter, itemY);
          return;
        default:
          ChangePasswordFragment fragx = (ChangePasswordFragment)this.target;
          int inputType = this.index;
          if (fragx.views.oldPasswordField != null) {
             // The old-password field always gets input type 129, while the new and confirm fields
             // take the index passed in, so only those two follow the caller's choice.
             fragx.views.oldPasswordField.setInputType(129);
          }
    
          if (fragx.views.newPasswordField != null) {
             fragx.views.newPasswordField.setInputType(inputType);
          }
    
          if (fragx.views.confirmPasswordField != null) {
                fragx.views.confirmPasswordField.setInputType(inputType);
          }
    
        }
    }
}
