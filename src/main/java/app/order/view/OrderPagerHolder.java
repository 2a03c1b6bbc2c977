/*
 * Plain holder of view references for an order pager screen. It holds the pager with its
 * page-change callback and indicator, header texts and icon, navigation and buy/sell buttons, a
 * composite control and an order queue view.
 */
package app.order.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;


import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

public final class OrderPagerHolder {
    public ImageView icon;
    public ViewPager2.OnPageChangeCallback pageSource;
    public ViewPager2 pager;
    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
    public Button actionButton;
    public CustImageButton leftButton;
    public CustImageButton rightButton;
    public CustPageIndicator pageIndicator;
    public RelativeLayout headerLayout;
    public CompositeCtrl compositeCtrl;
    public OrderQueueView queueView;
    public RelativeLayout footerLayout;
    public Button buyButton;
    public Button sellButton;

    /**
     * Ignores its argument. Every field starts null and stays so until something assigns it.
     */
    public OrderPagerHolder(Object owner) {}
}
