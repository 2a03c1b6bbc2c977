/*
 * Mode 0 checks the amend inputs held on the fragment and updates each field's error label. It
 * then either reports that nothing changed or asks for confirmation through a
 * ConfirmOrderClickListener in mode 0. Other modes step the second price. Mode 0 does nothing when
 * the fragment has no order.
 */
package app.melbelio;

import android.view.View;

import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.ids.StringResIds;

public class MelbeLioClickListener
	implements View.OnClickListener
{
public MelbeLioClickListener(MelbeLioFragment fragment, int mode)
{
	this.mode = mode;
	this.fragment = fragment;
}

public final int mode;
public final MelbeLioFragment fragment;
	
	public void onClick(View view)
	{
		switch (mode)
		{
			case 0:
				if (fragment.order != null)
				{
					boolean priceOk = true;
					boolean price2Ok = true;
					boolean price3Ok = true;
					boolean isTriggerOrder = fragment.isTriggerOrder() || fragment.isStopGainOrder();
					boolean isStopGainOrder = fragment.isStopGainOrder();
					double price1 = fragment.price1;
					double price2 = fragment.price2;
					double price3 = fragment.price3;
					long qty = fragment.qty;
					long orderQty = fragment.order.qty;
					
					// A market-priced order skips the price1 check; otherwise 0, negatives and NaN
					// fail. Price2 is required for trigger and stop-gain orders, and price3 only
					// for stop-gain orders.
					if (!fragment.isMarketPriced() && (Double.isNaN(price1) || !(price1 > 0.0)))
						priceOk = false;
					
					if (isTriggerOrder && (Double.isNaN(price2) || !(price2 > 0.0)))
						price2Ok = false;
					  
					if (isStopGainOrder && (Double.isNaN(price3) || !(price3 > 0.0)))
						price3Ok = false;
					
					boolean qtyOk = !(qty == Long.MIN_VALUE || qty <= 0L);
					// priceChanged is true when the order is market priced or price1 equals the
					// order's price exactly (double ==), and qtyChanged is true when qty equals
					// the order's qty.
					boolean priceChanged = fragment.isMarketPriced() || fragment.order.price == fragment.price1;
					boolean qtyChanged = orderQty == qty;
					
					// All four labels are refreshed before the combined check, so one click flags
					// every invalid field at once.
					fragment.refreshPriceLabel(priceOk);
					fragment.refreshPrice2Label(price2Ok);
					fragment.refreshPrice3Label(price3Ok);
					fragment.refreshQtyLabel(qtyOk);

					// validate input states
					if (priceOk && price2Ok && price3Ok && qtyOk)
					{
						String msg1;
						
						// Example: for an order at price 10.0 and qty 100, inputs 10.0 and 100
						// show the not-changed message, while 10.0 and 200 open the confirmation.
						if (priceChanged == true && qtyChanged == true)
						{
							String title = AppUtils.getStringRes(StringResIds.TT_AMEND_ORDER);
							boolean ota = !(fragment.isDerivatives() || fragment.isStockOptions());
							
							msg1 = AppUtils.getStringRes(ota ? StringResIds.MSG_NOTCHG_PRICE_OR_QTY 
							: StringResIds.MSG_NOTCHG_PRICE_OR_CONTRACT);
							DialogHelper.showDetailMessage(title, null, msg1, true);
						}
						else
						{
							fragment.price1 = price1;
							
							String tmp = fragment.order.orderRef;
							
							View.OnClickListener listener = new ConfirmOrderClickListener(fragment, 0);
							msg1 = AppUtils.getStringRes(StringResIds.MSG_AMEND_ORDER_CONFIRM);
							DialogHelper.showConfirmWithListener(msg1, DialogHelper.buildOrderLine(tmp), listener);
						}
					}
				}
				break;
					
			default:
				MelbeLioFragment.adjustPrice2(fragment, view);
			break;
		}
	}
}
