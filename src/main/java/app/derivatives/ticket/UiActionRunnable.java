package app.derivatives.ticket;

import androidx.emoji2.text.v_2;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.fields.AppUtils;

import app.ids.AppBaseDelegate;

import app.table.ui.TableScrollListener;

import app.model4.AppDataKey;

import app.changepassword.ChangePasswordFragment;

/**
 * Kind 0 handles a pager page change, 1 scrolls a table, any other kind sets password field input
 * types.
 */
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
            
            // Only pages 0 and 1 exist; other positions are ignored.
            if (pos != 0 && pos != 1) {
                return;
            }
            page.selectedPage = pos;
            AppDataKey key;
            v_2 view = new v_2(page, 3);
            AppUtils.runOnUiThread(view, AppBaseDelegate.currentActivity);
            // Page 0 collects StockHoldings symbols, page 1 FuturesOrders.
            key = AppDataKey.StockHoldings;
            if (pos == 1) {
                key = AppDataKey.FuturesOrders;
            }
    
            // Both lists are deactivated and reloaded before the new field symbols are collected.
            if (page.orderbookList != null) {
                page.orderbookList.setActive(false);
                page.orderbookList.reload();
            }
            if (page.positionList != null) {
                page.positionList.setActive(false);
                page.positionList.reload();
            }
    
            page.collectFieldSymbols(key, page.fieldSymbols);
    
            return;
        case 1:
            TableScrollListener sl = (TableScrollListener)this.target;
            int itemY = this.index;
            
          TableBaseView.scrollTo(sl.table, sl.table.contentView, itemY);
          return;
        default:
          ChangePasswordFragment fragx = (ChangePasswordFragment)this.target;
          int inputType = this.index;
          if (fragx.views.oldPasswordInput != null) {
             // 129 is text plus password variation, so the old password stays masked whatever
             // index is given.
             fragx.views.oldPasswordInput.setInputType(129);
          }
    
          if (fragx.views.newPasswordInput != null) {
             fragx.views.newPasswordInput.setInputType(inputType);
          }
    
          if (fragx.views.confirmPasswordInput != null) {
                fragx.views.confirmPasswordInput.setInputType(inputType);
          }
    
        }
    }
}
