package app.quote2;

import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

import app.model2.Quote;

/**
 * 盘口委托监听器
 */
public interface OrderQueueListener {
    /**
     * 盘口委托事件
     *
     * @param sender 事件源
     * @param data   委托数据
     */
    void onOrderQueueChanged(OrderQueueView sender, Quote data);
}
