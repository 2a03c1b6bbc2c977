/*
 * Drives one section-title view in the holdings list: it inflates a header layout, shows a caption
 * and a cash amount read from a SubAccount, and stays registered as that account's observer so
 * later changes repaint it. inflateHeader must run first to create the labels, bind swaps the
 * observed account and can paint at once, and onDataChanged repaints on each notification. The
 * account, caption and currency key bound last are shared by these paths, and every label write is
 * posted to the stored activity's UI thread.
 */
package app.milavan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import app.melbelio.LabelUpdateRunnable;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.model4.AppDataKey;
import app.model4.Region;
import app.trade.settings.AppSettings;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.account.SubAccount;

import java.util.Locale;

// 用来设置 HoldingListAdapter 中的标题行数据
public class HoldingHeaderHolder  implements DataObserver
{
    final  public HeaderViews viewHolder = new HeaderViews();
    public  Activity activity = null;
    public ViewGroup parent = null;
    public SubAccount source = null;
    public String caption = null;
    public AppDataKey currency = null;
    /**
     * Evaluated once when the class loads, from the region in the AppSettings singleton; it
     * suppresses the HKD caption suffix.
     */
    public static final boolean isVietnam = AppSettings.getInstance().region == Region.VN ? true : false;

    public void inflateHeader()
    {
        this.viewHolder.root = null;
        this.viewHolder.extraView = null;
        this.viewHolder.captionLabel = null;
        this.viewHolder.label = null;
        LayoutInflater inflater = this.activity.getLayoutInflater();
        // Inflated against the parent for its layout params but not attached; the list adapter
        // returns this root as the section view.
        ViewGroup holdingView = (ViewGroup)inflater.inflate(LayoutRes.milavan_header_ctrl, this.parent, false);
        this.viewHolder.root = holdingView;
        this.viewHolder.extraView = null;
        this.viewHolder.extraLabel = null;
        this.viewHolder.captionLabel = (TextView)holdingView.findViewById(ViewIds.lblCap_Key);
        this.viewHolder.label = (TextView)holdingView.findViewById(ViewIds.lblVal_Val);
        ((ViewGroup)this.viewHolder.root).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_HEADER_SUB));

        // 把 holder 绑定到 view 上
        ((ViewGroup)this.viewHolder.root).setTag(this);
    }

    // 因为 HoldingHeaderHolder 作为通知监听者, 因此需要注销通知
    @Override
    public void finalize() throws Throwable
    {
        // Binding null with AppDataKey.None removes this holder from the previous account's
        // observers, and false means nothing is redrawn.
        bind(null, "", AppDataKey.None, false);
        super.finalize();
    }

    @Override
    public void onDataChanged(ObserverRegistry dataSource, AppDataKey key)
    {
        // Other registry types are ignored; the key received picks the amount, and a key the
        // switch does not list leaves the amount label unchanged.
        if (dataSource instanceof SubAccount)
        {
            // 更新标题, 金额数据
            SubAccount account = (SubAccount)dataSource;
            updateCaption(key, this.caption);
            updateAmount(key, account);
        }
    }

    // 绑定数据源, 更新内存中的数据
    public void bind(SubAccount dataSource, String caption, AppDataKey currency, boolean updateDisplay)
    {
        this.currency = currency;
        this.caption = caption;

        // 首先要解除之前之前绑定的信号
        if (this.source != null)
        {
            // The old source is unregistered before the new one is stored, so one holder never
            // listens to two accounts; rebinding the same account unregisters and registers it
            // again.
            this.source.removeKey(this);
            this.source = null;
        }

        // 如果有数据源
        if (dataSource != null && this.currency != AppDataKey.None)
        {
            // With a null account or AppDataKey.None no source is kept, so a display update then
            // blanks the amount.
            this.source = dataSource;
            this.source.register(this, currency);
        }

        if (updateDisplay)
        {
            updateCaption(this.currency, this.caption);
            updateAmount(this.currency, this.source);
        }
    }

    // 更新显示的金额
    public final void updateAmount(AppDataKey key, SubAccount account)
    {
        StyleType style = StyleType.StyleDef;
        Double data = null;
        String textVal = "";

        // Without a key or account the label is cleared: text stays empty, style StyleDef and the
        // value null.
        if (key != AppDataKey.None && account != null)
        {
            style = StyleType.StyleDownOnly;

            // 按 AppDataKey 的序号取对应金额
            switch (key.ordinal())
            {
                // For example a key whose ordinal is 660 reads account.cashBalance, formatted as a
                // cash amount with the down-only style; any ordinal not listed returns early
                // without touching the label.
                case 638:	data = account.debtAmount; break;
                case 639:	data = account.valueA; break;
                case 645:	data = account.valueB; break;
                case 646:	data = account.valueG; break;
                case 652:	data = account.valueH; break;
                case 653:	data = account.coupon; break;
                case 654:	data = account.withdrawAmount; break;
                case 659:	data = account.availCashBalance; break;
                case 660:	data = account.cashBalance; break;
                case 671:	data = account.transferOut; break;
                case 678:	data = account.availBalance; break;
                case 679:	data = account.pendingAmount; break;
                case 692:	data = account.pendingSettle; break;
                case 702:	data = account.lendInterest; break;
                case 721:	data = account.equity; break;
                case 726:	data = account.equityValue; break;

                default: return;
            }
            textVal = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, data);
        }

        // 设置 TextView 的内容
        updateText(textVal, style, data);
    }

    // 根据货币代码更新标题
    public final void updateCaption(AppDataKey key, String textCaption)
    {
        // Null or empty captions become empty, and only a non-empty caption gets a suffix: caption
        // Cash with ordinal 712 shows Cash (CNY), and with 711 Cash (HKD) unless the region is VN.
        String caption = android.support.v4.media.SharedHelpers.isEmpty(textCaption) ? "" : textCaption;
        if (!android.support.v4.media.SharedHelpers.isEmpty(caption))
        {
            switch (key.ordinal())
            {
                case 711:
                    if (!isVietnam)
                        caption = String.format(Locale.US, "%s (HKD)", caption);
                    break;

                case 712:
                    caption = String.format(Locale.US, "%s (CNY)", caption);
                    break;

                default:
                    break;
            }
        }
        final String text = caption;
        // The caption is copied into a final local so the lambda posted to the UI thread can read
        // it; the null check covers a holder whose header was never inflated.
        AppUtils.runOnUiThread(() -> {
            if (this.viewHolder.captionLabel != null)
                this.viewHolder.captionLabel.setText(text);
        }, this.activity);
    }

    // 更新 TextView 的数据
    public final void updateText(String textVal, StyleType styleType, Number value)
    {
        // 如果值是空, 则设置为空串
        if (android.support.v4.media.SharedHelpers.isEmpty(textVal))
            textVal = "";

        LabelUpdateRunnable task = new LabelUpdateRunnable(this, textVal, styleType, value, 1);
        AppUtils.runOnUiThread(task, this.activity);
    }

    public HoldingHeaderHolder(Activity activity, ViewGroup parent)
    {
        this.activity = activity;
        this.parent = parent;
    }
}
