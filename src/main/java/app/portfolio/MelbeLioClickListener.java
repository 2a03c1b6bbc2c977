/*
 * Click handler that forwards each click to the PortfolioEquityFragment given at construction as a
 * ScreenType2.EquityMelbeLio event, passing the same Message object every time.
 */
package app.portfolio;

import android.view.View;

import app.message.Message;
import app.model4.ScreenType2;

public class MelbeLioClickListener implements View.OnClickListener {
    public final PortfolioEquityFragment controller;
    public final Message order;

    public MelbeLioClickListener(PortfolioEquityFragment portfolioEquityFragment, Message message) {
        this.controller = portfolioEquityFragment;
        this.order = message;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.controller.sendEvent(ScreenType2.EquityMelbeLio, this.order);
    }
}
