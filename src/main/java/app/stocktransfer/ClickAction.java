/*
 * Handles clicks by switching on an integer action code and casting the stored target to the
 * matching fragment type. Action 0 opens a type-picker dialog on a StockTransferFragment3, sized
 * to its container. Action 1, from a ticket confirm page, either opens a one-time password popover
 * or sends the order directly. Any other code posts a DispatchTask for a TicketFragment on the UI
 * thread.
 */
package app.stocktransfer;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import app.changepassword.OneTimePasswordFragment;
import app.dialog.Alignment;
import app.ticket.DispatchTask;
import app.ticket.TicketConfirmFragment;
import app.ticket.TicketFragment;
import app.workspace.WorkspaceFragment;

public class ClickAction implements View.OnClickListener
	{
		public final int action;
		public final Object target;
		
		/**
		 * The constructor takes any WorkspaceFragment, but onClick casts per action, so the
		 * target's runtime type must match the action code or the click throws ClassCastException.
		 */
		public ClickAction(WorkspaceFragment context, int actionID)
		{
			action = actionID;
			target = context;
		}
		
		@Override
		public void onClick( View view)
		{
			final int action = this.action;			
			switch(action)
			{			
			case 0:
				StockTransferFragment3 quote3 = ( StockTransferFragment3) target;
				// The dialog opens only when both views exist and there is at least one option to
				// show.
				if( ( quote3.typeView != null) && ( quote3.typeDialog != null)
					&& ( quote3.typeOptions.size() > 0						))
				{
					quote3.hideKeyboard( quote3.getView());
					final int parentWidth;
					Object parentObject = quote3.viewHolder.container;
					if( parentObject != null)			
						parentWidth = ( ( ViewGroup) parentObject).getWidth();					
					else
						parentWidth = Integer.MIN_VALUE;
					// density is pixels per dp, so the container's pixel width becomes dp: 1080 px
					// at density 3 gives 360. With no container, or a width of zero, the fallback
					// is 450.
					float density = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP
						, 1, quote3.appSettings.displayMetrics);
					final int width = parentWidth > 0 ? 
						( int) ( parentWidth / density) 
						: 450;
					// Ten plus 35 per option, so four options give 150.
					final int height = 10 + ( quote3.typeOptions.size() * 35
						)
						;						
					quote3.typeView.setItems( quote3.typeOptions);
					quote3.typeView.setSelectedItem( quote3.type);
					quote3.typeDialog.setSize( width
						, height);
					quote3.typeDialog.show();							
				}
				break;
			case 1:
				TicketConfirmFragment confirmView = ( TicketConfirmFragment) target;
				TicketFragment parentFragment;
				if( confirmView.presenter != null)
				{
					parentFragment = ( TicketFragment) confirmView.presenter;		
					// Only the parent's own order panel may submit; clicks from any other confirm
					// view are ignored.
					if( confirmView == parentFragment.orderPanel)
					{
						if( app.fields.AppUtils.isOtpRequired())
						{
							OneTimePasswordFragment otpFragment;
							parentFragment.setBusy( true);
							parentFragment.isStarted = true;							
							// The OTP dialog is built once and kept on the parent, so later clicks
							// call retry on the same instance.
							if( parentFragment.dialog == null)
							{
								parentFragment.dialog = otpFragment = new OneTimePasswordFragment();
								parentFragment.dialog.callback2 = parentFragment;
								if( otpFragment.loginMode != 3)
									otpFragment.loginMode = 3;
								otpFragment.refreshLoginButton();
							}
								
							parentFragment.dialog.retry();						
							
							boolean isTablet = parentFragment.appSettings.deviceType 
								== 3;
							// Device type 3 is treated as a tablet and gets 80% by 65% of the
							// screen, so a 1200-wide screen gives 960; other devices get a fixed
							// 600 by 430.
							final int width = isTablet ? ( int) ( parentFragment.appSettings.screenWidth * 0.8) : 600;
							final int height = isTablet ? ( int) ( parentFragment.appSettings.screenHeight * 0.65) : 430;
							app.fields.AppUtils.runOnUiThread( () -> parentFragment.openPopoverFragment( parentFragment.dialog, null, width, height, Alignment.None, true, true)
								, parentFragment.activity);
							parentFragment.isNowOpenOrderPending();
						}
						else
							parentFragment.sendOrder();
					}
				}
				break;
			default:
				TicketFragment ticket = ( TicketFragment) target;
				app.fields.AppUtils.runOnUiThread( new DispatchTask( ticket, 0), ticket.activity);
				break;
			}			
		}
	}
