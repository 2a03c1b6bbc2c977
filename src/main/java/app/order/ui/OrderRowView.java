/*
 * Renders one order row and keeps it live by observing its Order and index StockQuote. setData
 * unregisters the previous sources and registers this row for orderColumns and indexColumns.
 * onDataChanged then routes each changed key to updateOrderCell or updateIndexCell, which write to
 * the cells that createCell captured in viewHolder. fillCells renders every listed column at once,
 * using placeholder objects when nothing is bound. Cell writes go through postText, postTask or
 * AppUtils.runOnUiThread rather than setting views directly.
 */
package app.order.ui;

import app.table.ui.BaseTableAdapter;

import app.fields.PriceColorizer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.Order;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.OrderStatus;
import app.model4.Region;
import app.model4.ThemeColor;
import app.news.ui.ContentViews;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import com.taltelin.mobilecore.customctrl.CustTextView;

import java.util.ArrayList;

public class OrderRowView extends TableRowRenderer implements DataObserver {
    /**
     * Cell references filled by createCell; a slot stays null if the layout has no matching cell.
     */
    public final ContentViews viewHolder = new ContentViews(1);
    /**
     * Keys this row subscribes to on the bound Order, rendered in this order by fillCells.
     */
    public final ArrayList orderColumns = new ArrayList();
    /**
     * Keys this row subscribes to on the bound StockQuote.
     */
    public final ArrayList indexColumns = new ArrayList();
    public Order currentOrder = null;
    public StockQuote currentIndex = null;

    public OrderRowView(Activity context, ViewGroup parent) {
        super(context, parent);
        // When appMode is 3, the row uses a height of 40 and a vertical padding of 1.
        if (density.appMode == 3) {
            this.rowHeight = 40;
            this.paddingY = 1;            
        }
        orderColumns.clear();
        orderColumns.add(AppDataKey.BSType);
        orderColumns.add(AppDataKey.SMF);
        orderColumns.add(AppDataKey.StockCode);
        orderColumns.add(AppDataKey.Price);
        orderColumns.add(AppDataKey.Qty);
        orderColumns.add(AppDataKey.FlagAvgPrice);
        orderColumns.add(AppDataKey.AvgPrice);
        orderColumns.add(AppDataKey.ExecQty);
        orderColumns.add(AppDataKey.StatusDetail);        
        orderColumns.add(AppDataKey.OrderType);        
        orderColumns.add(AppDataKey.LastInstrTime);        
        orderColumns.add(AppDataKey.Origin);        
        orderColumns.add(AppDataKey.FlagAvgPrice);        
        indexColumns.clear();
        indexColumns.add(AppDataKey.IndexType);
        indexColumns.add(AppDataKey.Exchange);
    }

    @Override
    public View createCell(CellStyle style, int index) {
        // Cells whose ordinal matches no case are returned but are not kept in viewHolder.
        View cell = super.createCell(style, index);
        // cells are matched by the ordinal of their data key
        switch (style.align.ordinal()) {
                case 558:
                    // The two image-button cases also set an icon and route taps through
                    // dispatchButton with their own action key.
                    viewHolder.backButton = (ImageButton)cell;
                    if (viewHolder.backButton != null) {
                        ((ImageButton) viewHolder.backButton).setImageResource(DrawableIds.btn_ob_detail);
                        ((ImageButton) viewHolder.backButton).setOnClickListener(v -> dispatchButton(v, AppDataKey.BtnDetail));
                    }
                    break;
                case 484:
                    viewHolder.contentBox = (CustTextView)cell;
                    break;
                case 515:
                    viewHolder.headlineLabel = (TextView)cell;
                    break;
                case 503:
                    viewHolder.logoView = (TextView)cell;
                    break;
                case 519:
                    viewHolder.sourceLabel = (TextView)cell;
                    break;
                case 489:
                    viewHolder.headlineBox = (TextView)cell;
                    break;
                case 512:
                    viewHolder.titleLabel = (TextView)cell;
                    break;
                case 180:
                    viewHolder.dateLabel = (TextView)cell;
                    break;
                case 227:
                    viewHolder.titleBar = (TextView)cell;
                    break;
                case 561:
                    viewHolder.refreshLayout = (ImageButton)cell;
                    // The retype icon is looked up through the theme, and applyTextColors sets it
                    // again when a theme is applied.
                    if (viewHolder.refreshLayout != null) {
                        ((ImageButton) viewHolder.refreshLayout).setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_OB_RETYPE));
                        ((ImageButton) viewHolder.refreshLayout).setOnClickListener(v -> dispatchButton(v, AppDataKey.BtnRetype));
                    }
                    break;
                case 364:
                    viewHolder.topImage = (ImageView)cell;
                    break;
                case 491:
                    viewHolder.contentLabel = (TextView)cell;
                    break;
            }
        return cell;
    }

    @Override
    public void fillCells() {
        // With nothing bound, placeholder Order and StockQuote objects are rendered instead, so
        // every listed cell is still written.
        Order order = currentOrder != null ? currentOrder : new Order(null);
        for (AppDataKey column: (ArrayList<AppDataKey>) this.orderColumns) {
            updateOrderCell(column, order);
        }
        StockQuote index = currentIndex != null ? currentIndex : new StockQuote("");
        for (AppDataKey key: (ArrayList<AppDataKey>) this.indexColumns) {
            updateIndexCell(key, index);
        }
    }

    @Override
    public void applyTextColors(ThemeColor colorTheme) {
        super.applyTextColors(colorTheme);
        if (viewHolder.refreshLayout != null) {
            ((ImageButton) viewHolder.refreshLayout).setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_OB_RETYPE));
        }
    }


    public final void updateOrderCell(AppDataKey id, Order order) {
        // A null order or the None key does nothing, which covers onEvent and updateIndexCell
        // calling this with no order bound.
        if (order != null && id != AppDataKey.None) {
            Region region = density.region;
            boolean vn = region == Region.VN;
            boolean hk = region == Region.HK;
            // cells are matched by the ordinal of their data key
            switch(id.ordinal()) {
            case 491:
                // When hidden is set, the side is written as coloured text; otherwise only the
                // indicator view is styled.
                if (this.hidden) {
                    postText(viewHolder.contentLabel, QuoteFormatter.sideLabel(order.smf, true), StyleType.BuySell,order.smf);
                } else {
                    postTask(this.views.indicatorView, StyleType.BuySell,
                        order.smf);
                }
                // The status cell is then redrawn from StatusDetail in region VN and from Status
                // in other regions.
                updateOrderCell(!vn ?AppDataKey.Status: AppDataKey.StatusDetail, order);
                break;
            case 503:
                postText((TextView) viewHolder.logoView, QuoteFormatter.formatDefault(QuoteColumn.ExecQty,order.execQty), StyleType.StyleVal,
                    true);
                break;
            case 180:
            case 513:
                String priceText = "";
                // In HK a NaN price leaves the cell empty, a price of exactly 0 shows the
                // market-price label, and any other price is formatted as a table price.
                if (hk) {
                    if (!Double.isNaN(order.price)) {
                        if (order.price == 0.0D) {
                        	priceText = AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
                        } else {
                        	priceText = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice,order.price);
                        }
                    }
                } else if (!AppUtils.isAllowedCode(order.orderType)){
                    StockQuote stock = this.currentIndex;
                    if (stock != null) {
                        priceText = QuoteFormatter.orderPriceLabel(stock.exchange, order.orderType);
                    }
                } else {
                	priceText = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice,order.price);
                }
                postText(viewHolder.dateLabel, priceText);
                break;
            case 483:
            case 484:
                // Only the StatusDetail key reads statusDetail; the other key routed here reads
                // status.
                OrderStatus status = id == AppDataKey.StatusDetail ? order.statusDetail : order.status;
                final Order statusOrder = order;
                // Both values are captured before posting, because the text and colour are applied
                // later on the UI thread.
                AppUtils.runOnUiThread(() -> {
                    // The status cell shows the short status label, coloured by status and side.
                    if (viewHolder.contentBox != null) {
                        ((CustTextView) viewHolder.contentBox).setText(QuoteFormatter.statusLabel(status, true));
                        PriceColorizer.applyOrderStatusColor(status, (CustTextView) viewHolder.contentBox, statusOrder.bsType, false);
                    }
                }, activity);
                break;
            case 515:
                postText(viewHolder.headlineLabel, QuoteFormatter.formatLabel(QuoteColumn.Origin,order.origin));
                break;
            case 512:
                postText(viewHolder.titleLabel, order.stockCode);
                break;
            case 227:
            case 414:
                // The average-price flag style applies only to allowed order types; for any other
                // type, flag 0 is passed.
                short flag = AppUtils.isAllowedCode(order.orderType) ? order.flagAvgPrice : 0;
                postText((TextView) viewHolder.titleBar, QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice,order.avgPrice),
                    StyleType.FlagAvgPrice, flag);
                break;
            case 489:
                postText((TextView) viewHolder.headlineBox, QuoteFormatter.formatDate(QuoteColumn.Date,order.lastInstrTime), StyleType.StyleVal);
                break;
            case 519:
                postText(viewHolder.sourceLabel, QuoteFormatter.formatDefault(QuoteColumn.FormatQty,order.qty), StyleType.StyleVal);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry dataSource, AppDataKey key) {
        // Changes are routed by source type, and any other source is ignored.
        if (dataSource instanceof Order) {
            updateOrderCell(key, (Order)dataSource);
        } else if (dataSource instanceof StockQuote) {
            updateIndexCell(key, (StockQuote)dataSource);
        }
    }


    @Override
    public void finalize() throws Throwable {
        // Unregisters this row from both sources; passing false skips the refresh.
        setData(null, null, false);
        super.finalize();
    }

    @Override
    public void onEvent(Language language) {
        // On a language change only the SMF and StatusDetail keys are re-rendered from the bound
        // order; with no order bound, nothing changes.
        updateOrderCell(AppDataKey.SMF, this.currentOrder);
        updateOrderCell(AppDataKey.StatusDetail, this.currentOrder);
    }

    public void setData(Order order, StockQuote index, boolean forceRefresh) {
        // Previous sources are unregistered before new ones are registered, so a recycled row
        // stops observing what it no longer shows. Passing null for either one just clears it.
        if (this.currentOrder != null) {
            this.currentOrder.removeKey(this);
            this.currentOrder = null;
        }
        if (order != null) {
            this.currentOrder = order;
            this.currentOrder.registerAll(this, this.orderColumns);
        }
        if (currentIndex != null) {
            currentIndex.removeKey(this);
            currentIndex = null;
        }
        if (index != null) {
            currentIndex = index;
            currentIndex.registerAll(this, this.indexColumns);
        }
        // bindData passes false to unbind without redrawing, while the adapter's row binding
        // passes true.
        if (forceRefresh) {
            this.refresh();
        }
    }

    public final void updateIndexCell(AppDataKey id,
        StockQuote index) {
        if (index != null && id != AppDataKey.None) {
            switch (id.ordinal()) {
            // A change on this key re-renders the OrderType cell, using the row's current order
            // rather than the quote.
            case 199:
                updateOrderCell(AppDataKey.OrderType, this.currentOrder);
                break;
            case 364:
                final StockQuote indexQuote = index;
                // The index value is styled onto topImage on the UI thread.
                AppUtils.runOnUiThread(() -> PriceColorizer.applyTextStyle(StyleType.IndexType, viewHolder.topImage, indexQuote.indexValue, false), activity);
                break;
            }
        }
    }



    /** A row button reports its action for this row to the adapter. */
    public final void dispatchButton(View view, AppDataKey action) {
        // Taps are ignored when no order or listener is bound. The listener must be a
        // BaseTableAdapter, which receives the last touch position and the action key.
        if (currentOrder != null && listener != null) {
            ((BaseTableAdapter) listener).dispatchCellClick(view, touchX, touchY, action, Integer.MIN_VALUE);
        }
    }
}
