/*
 * Runs one UI update chosen by mode on a target that is cast to a different fragment class for
 * each mode, so the mode must match the target's real class or run throws ClassCastException.
 * Modes 0 and 1 mark one of four controls as selected, mode 2 shows a dialog, and any other mode
 * restyles a confirm button. It touches views directly, so it must run on the UI thread.
 */
package app.melbelio;

import android.widget.Button;

import app.amend.MelbeLioFragment;
import app.dialog.Alignment;
import app.order.view.EquityTicketFragment;
import app.ticket.TicketConfirmFragment;
import app.ui3.AdapterHost;
import app.workspace.LoginFragment;

public class ButtonStateRunnable implements Runnable {
   public final int mode;
   public final Object target;
   /**
    * Drawable for the selected control in modes 0 and 1, passed on to the dialog in mode 2, and
    * the button background in the default mode.
    */
   public final int firstValue;
   /**
    * Drawable for the unselected controls in modes 0 and 1, passed on to the dialog in mode 2, and
    * a string resource id for the button text in the default mode.
    */
   public final int secondValue;

   public ButtonStateRunnable(AdapterHost host, int firstValue, int secondValue, int mode) {
      this.mode = mode;
      this.target = host;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
   }

   @Override
   public void run() {
      switch (this.mode) {
         // Example: with inputMode 2, modeTab2 gets firstValue and tabs 0, 1 and 3 get
         // secondValue; an inputMode outside 0 to 3 leaves every tab on secondValue.
         case 0:
            ((MelbeLioFragment)this.target).viewHolder2.modeTab0.setBackgroundResource(((MelbeLioFragment)this.target).inputMode == 0 ? this.firstValue : this.secondValue);
            ((MelbeLioFragment)this.target).viewHolder2.modeTab1.setBackgroundResource(((MelbeLioFragment)this.target).inputMode == 1 ? this.firstValue : this.secondValue);
            ((MelbeLioFragment)this.target).viewHolder2.modeTab2.setBackgroundResource(((MelbeLioFragment)this.target).inputMode == 2 ? this.firstValue : this.secondValue);
            ((MelbeLioFragment)this.target).viewHolder2.modeTab3.setBackgroundResource(((MelbeLioFragment)this.target).inputMode == 3 ? this.firstValue : this.secondValue);
            break;
         case 1:
            ((EquityTicketFragment)this.target).views.btnPrice1.setBackgroundResource(((EquityTicketFragment)this.target).activeField == 0 ? this.firstValue : this.secondValue);
            ((EquityTicketFragment)this.target).views.btnPrice2.setBackgroundResource(((EquityTicketFragment)this.target).activeField == 1 ? this.firstValue : this.secondValue);
            ((EquityTicketFragment)this.target).views.btnPrice3.setBackgroundResource(((EquityTicketFragment)this.target).activeField == 2 ? this.firstValue : this.secondValue);
            ((EquityTicketFragment)this.target).views.btnQty.setBackgroundResource(((EquityTicketFragment)this.target).activeField == 3 ? this.firstValue : this.secondValue);
            break;
         case 2:
            // The dialog is shown only when it exists, is neither visible nor already added, and a
            // fragment manager is available, so a repeated run does not add it twice.
            if (((LoginFragment)this.target).dialogFragment != null
               && !((LoginFragment)this.target).dialogFragment.isVisible()
               && !((LoginFragment)this.target).dialogFragment.isAdded()
               && ((LoginFragment)this.target).fragmentManager != null) {
               ((LoginFragment)this.target).dialogFragment.setCancelable(false);
               ((LoginFragment)this.target).dialogFragment.showFragment(((LoginFragment)this.target).verifyDialog, null, this.firstValue, this.secondValue, true, Alignment.None, true);
               ((LoginFragment)this.target).dialogFragment.show(((LoginFragment)this.target).fragmentManager, "otpVC");
            }
            break;
         default:
            Button button = (Button)((TicketConfirmFragment)this.target).confirmHolder.format;
            if (button != null) {
               button.setBackgroundResource(this.firstValue);
               ((Button)((TicketConfirmFragment)this.target).confirmHolder.format).setText(this.secondValue);
            }
      }
   }
}
