/*
 * Callbacks that receive the source fragment plus either a text id or an Order.
 */
package app.order.view2;

import app.account.Order;

public interface RowActionListener
{
	boolean onTextCommand(OrderDetailsFragment src, String padId);
	boolean onRecordCommand(OrderDetailsFragment src, Order order);
}
