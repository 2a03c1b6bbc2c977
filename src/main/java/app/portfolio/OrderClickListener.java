/*
 * Callback told which order was selected, from which view, and with which action key.
 */
package app.portfolio;

import android.view.View;

import app.account.Order;
import app.model4.AppDataKey;

public interface OrderClickListener {
    void onOrderClick(View view, AppDataKey appDataKey, Order order);
}
