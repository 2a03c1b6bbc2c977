/*
 * Carries out one small UI update on a target object, picking the update by an integer kind. The
 * constructor fixes the kind and the target, and run() casts the target to the type that kind's
 * branch expects. It then touches only that object's views or fields. Because every branch changes
 * views, run() belongs on Android's main thread.
 */
package app.table.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pelvavio.PelvaVioFragment;
import app.news.NewsFragment;
import app.settings.AccountListFragment;
import app.task3.PendingTransFragment;
import app.rightsub.TicketRowController;
import app.rightsub.RightSubConfirmFragment;
import app.rightsub.RightSubTicketFragment2;
import app.ticket.TicketFragment;
import app.table2.TableScreen;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

public class UiTask implements Runnable {
   /**
    * Chooses the branch in run(); the target must be of the class that branch casts to, or run()
    * throws ClassCastException.
    */
   public final int kind;
   public final Object target;

   public UiTask(Object target, int kind){
      this.kind=kind;
      this.target=target;
   }

   @Override
   public void run() {
      switch(kind){
      case 0: { // refresh the table adapter
         // A view whose adapter is still null is skipped rather than failing.
         BaseTableAdapter adapter = ((TableBaseView)target).adapter;
         if( adapter!=null){
            adapter.notifyDataSetChanged();
         }
         break;}

      case 1: {//dismissWebView,
         PelvaVioFragment rt1 = (PelvaVioFragment) target;
         
         // The web view is detached from its container before it is destroyed; the reference is
         // then set to null, so a second run finds nothing and skips the cleanup.
         RelativeLayout holder = rt1.views.webContainer;
         if (holder!=null)
            holder.removeView(rt1.webView);
         
         if (rt1.webView!=null){
            rt1.webView.clearHistory();
            rt1.webView.clearCache(true);
            rt1.webView.destroy();
            rt1.webView = null;
         }
         break;
      }
      
      case 2: {// clear the search holder
         NewsFragment rt2 = (NewsFragment) target;
         
         ViewGroup holder = (ViewGroup)rt2.searchHolder.view3;
         if( holder!=null){
            holder.removeAllViews();
         }
         
         break;
      }
      
      case 3: {//update the notation views selection
         // Locks the item list so it cannot change while it is indexed; notationViews may be
         // shorter than items, hence the bound check below.
         synchronized( ((AccountListFragment) target).items){
            for (int i=0; i< ((AccountListFragment) target).items.size(); i++){
               boolean active = ((AccountListFragment) target).isSelectedItem(((AccountListFragment) target).items.get(i));
               
               if (i< ((AccountListFragment) target).notationViews.size()){
                  View notation = ((AccountListFragment) target).notationViews.get(i);
                  if (notation!=null) {
                     notation.setVisibility(active?View.VISIBLE:View.INVISIBLE );
                  }
               }
            }
         }//synchronized
         break;
      }
        
      case 4:{ // PendingTransFragment 
         PendingTransFragment rt4 = (PendingTransFragment) target;
         
         if( rt4.tableView!=null){
            // The table accepts input only while no overlay is shown; for example, overlayVisible
            // true disables the adapter.
            rt4.tableView.setAdapterEnabled(!rt4.overlayVisible);
         }

         break;}
     
      case 5: { // TicketRowController
         TicketRowController rt5 = (TicketRowController) target;
         
         TextView label = (TextView)rt5.holder.title;
         if (label!=null){
            label.setText(rt5.label);
         }

         break;}
      
      case 6: {// RightSubConfirmFragment
         RightSubConfirmFragment rt6 = (RightSubConfirmFragment) target;
         
         CustEditText editText = (CustEditText)rt6.viewHolder20.nameLabel;
         if (editText!=null){
            editText.setText(rt6.inputText);
         }
         break;}
         
       case 7: {// RightSubTicketFragment2
          RightSubTicketFragment2 rt7 = (RightSubTicketFragment2) target;
          
          String exQtyStr = "";
         long qty=rt7.exerciseQty;
         // For example, qty 0 or -5 leaves the field empty; only a positive quantity is formatted.
         if( qty>0){// leave empty if not positive
            exQtyStr = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, qty);
         }
          
          CustEditText qtyField = rt7.views.inputField;
          if (qtyField!=null){
             qtyField.setText(exQtyStr);
          }
          break;}
       
       case 8: {// TicketFragment
         TicketFragment rt8 = (TicketFragment) target;
         
         if( rt8.views.stockDataViewRight!=null){
            // The right data view and its separator share one rule: visible when either flag is
            // true, otherwise GONE, so they take no space.
            rt8.views.stockDataViewRight.setVisibility( rt8.isNowOpen||rt8.isFutures?View.VISIBLE:View.GONE );
         }
         if( rt8.views.separator5 !=null){
            rt8.views.separator5.setVisibility( rt8.isNowOpen||rt8.isFutures?View.VISIBLE:View.GONE);
         }
         
         break;
      }
      
      // Every kind not listed above, including negative values, lands here, so the target must
      // then be a TableScreen.
      default: { // close the dialog
         TableScreen rt9 = (TableScreen) target;
         
         Dialog dialog = rt9.dialog;
         if( dialog!=null){
            // Dismisses only a dialog that is still showing.
            if( dialog.isShowing()){
               rt9.dialog.dismiss();
            }
         }
         
         break;}
         
      }
   }
}
