package app.brokers;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageView;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.quote2.UiUpdateTask;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.table.ui.TableViews;

import app.model4.AppDataKey;

import app.lang.Language;

import app.config2.ServerUrls;

import app.trade.settings.AppSettings;

import app.fields.AppUtils;

import app.broker.BrokerEntry;

import java.util.ArrayList;
import java.util.Locale;

/**
 * BrokerEntry object row item view holder.
 */
public class BrokerRowHolder implements DataObserver
{
    /**
     * Reference to view objects associate with specific table row.
     */
    public final TableViews rowViews = new TableViews(null);
    /**
     * handleRowClick casts this to BrokerListAdapter, so it must always be one.
     */
    public BrokerListAdapter adapter = null;
    /**
     * List of field contents required for display in specific row.
     */
    public final ArrayList<AppDataKey> columns = new ArrayList<>();
    /**
     * Recommend row selectable via UI action.
     */
    public boolean enabled = true;
    /**
     * 1 hides the right item and drops the header's LEFT_OF rule; any other value shows both
     * items.
     */
    public int displayMode = 2;
    public AppSettings settings = AppSettings.getInstance();
    public ServerUrls appConfig = ServerUrls.getInstance();
    /**
     * Base context of associate table view.
     */
    public Activity activity = null;
    public Language lang = Language.None;
    /**
     * {@code BrokerRowHolder} class constructor.
     * @param cx Base context.
     */
    public BrokerRowHolder(Activity cx, ViewGroup parent)
    {
        activity = cx;
        // prepare list of columns
        columns.clear();
        columns.add(AppDataKey.CompanyName);
        // These are the keys the holder watches on each broker; bind registers for all of them and
        // refreshes all of them.
        columns.add(AppDataKey.IconName);
        // create row view object and cross-reference bi-directionally
        View newView = activity.getLayoutInflater().inflate(LayoutRes.brokerlist_row_ctrl, null, false);    // bind layout files
        rowViews.root = (RelativeLayout)newView;
        // create and reference table cell views; a click selects the left (0) or right (1) broker
        rowViews.header = (ViewGroup)newView.findViewById(ViewIds.view_rootL);    /* Header */
        // The 0/1 argument picks leftBroker or rightBroker inside handleRowClick.
        rowViews.header.setOnClickListener(v -> handleRowClick(this, v, 0));
        rowViews.footer = (ViewGroup)newView.findViewById(ViewIds.view_rootR);    /* Footer */
        rowViews.footer.setOnClickListener(v -> handleRowClick(this, v, 1));
        rowViews.listView = (CustImageView)newView.findViewById(ViewIds.img_BrokerIconL);
        rowViews.refreshLayout = (TextView)newView.findViewById(ViewIds.lblVal_BrokerNameL);
        rowViews.floatingButton = (CustImageView)newView.findViewById(ViewIds.img_BrokerIconR);
        rowViews.topButton = (TextView)newView.findViewById(ViewIds.lblVal_BrokerNameR);
        // The header is placed left of this centre view, which splits the row into two halves.
        rowViews.emptyView = newView.findViewById(ViewIds.view_centerHorizontal);
        // initialize the container holder field values
        rowViews.root.setTag(this);
    }
    /**
     * Assigns content fields to fixed communication columns.
     * @param bkLeft BrokerEntry object instance associate left item.
     * @param bkRight BrokerEntry object instance associate right item.
     * @param clear Refreshes all field views and the row layout when true.
     */
    public void bind(BrokerEntry bkLeft, BrokerEntry bkRight, boolean clear)
    {
        // unregister left object instance 
        if(leftBroker != null)
        {
            // The old broker is unregistered before the new one is registered, so a recycled
            // holder is never notified about a broker it no longer shows.
            leftBroker.removeKey(this);
            leftBroker = null;
        }
        // register with new left hand side broker object instance
        if(bkLeft != null)
        {
            leftBroker = bkLeft;
            bkLeft.registerAll(this, columns);
        }
        if(rightBroker != null)
        {
            rightBroker.removeKey(this);
            rightBroker = null;
        }
        // register with new right hand side broker object instance
        if(bkRight != null)
        {
            rightBroker = bkRight;
            bkRight.registerAll(this, columns);
        }
        // reset contents of registered attribute views
        if(clear)
        {
            // display descriptions for left item
            BrokerEntry bk = leftBroker;
            if(bk == null)
                bk = new BrokerEntry("");
            for(AppDataKey f : columns)
                bindLeftField(f, bk);
            // display descriptions for right item
            bk = rightBroker;
            if(bk == null)
                bk = new BrokerEntry("");
            for(AppDataKey f : columns)
                bindRightField(f, bk);
            // update visibility of right hand side view
            int vis = (rightBroker == null) ? View.INVISIBLE : View.VISIBLE;
            // A missing right broker uses INVISIBLE rather than GONE, so the left half keeps its
            // width; single mode uses GONE.
            rowViews.footer.setVisibility((displayMode == 1) ? View.GONE : vis);
            // refresh center offset
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rowViews.header.getLayoutParams();
            // 0 removes the LEFT_OF rule, letting the left item take the whole width.
            lp.addRule(RelativeLayout.LEFT_OF, (displayMode == 1) ? 0 : rowViews.emptyView.getId());
        }
    }
    /**
     * Assigns field value for left item.
     * @param field Field content identifier.
     * @param bk BrokerEntry object.
     */
    public final void bindLeftField(AppDataKey field, BrokerEntry bk)
    {
        // does GUI available, valid parameters supplied?
        if((rowViews == null) || (bk == null) || (field == AppDataKey.None))
            return;
        switch(field)
        {
        case CompanyName:
            // display broker name
            UiUpdateTask updateTitle = new UiUpdateTask((TextView)rowViews.refreshLayout, bk.names.getString(lang), 2);
            // Posted to the UI thread because onDataChanged can arrive from other threads.
            AppUtils.runOnUiThread(updateTitle, activity);
            break;
        case IconName:
            String iconPath = buildLogoPath(bk);
            CustImageView logo = (CustImageView)rowViews.listView;
            if(logo != null)
            {
                ArrayList<String> logoUrls = buildLogoUrls(bk);
                // The local path is tried before the URLs, and the placeholder image is shown
                // until one of them loads.
                logo.setImageSource(activity, DrawableIds.ic_default_img_ph, iconPath, logoUrls);
                ((CustImageView)rowViews.listView).getImagesFromSrc();
            }
            break;
        default:
            break;
        }
    }
    /**
     * Assigns field value for right item.
     * @param field Field content identifier.
     * @param bk BrokerEntry object.
     */
    public final void bindRightField(AppDataKey field, BrokerEntry bk)
    {
        // does GUI available, valid parameters supplied?
        if((rowViews == null) || (bk == null) || (field == AppDataKey.None))
            return;
        switch(field)
        {
        case CompanyName:
            // display broker name
            UiUpdateTask updateTitle = new UiUpdateTask((TextView)rowViews.topButton, bk.names.getString(lang), 2);
            AppUtils.runOnUiThread(updateTitle, activity);
            break;
        case IconName:
            String iconPath = buildLogoPath(bk);
            CustImageView logo = (CustImageView)rowViews.floatingButton;
            if(logo != null)
            {
                ArrayList<String> logoUrls = buildLogoUrls(bk);
                logo.setImageSource(activity, DrawableIds.ic_default_img_ph, iconPath, logoUrls);
                ((CustImageView)rowViews.floatingButton).getImagesFromSrc();
            }
            break;
        default:
            break;
        }
    }
    /**
     * Build logo fetch alternative urls.
     * @param bk BrokerEntry object.
     * @return {@code ArrayList<String>} of embedded logo links.
     */
    public final ArrayList<String> buildLogoUrls(BrokerEntry bk)
    {
        // A broker with no logo gets null rather than an empty list.
        if(SharedHelpers.isEmpty(bk.logo))
            return null;
        ArrayList<String> urls = new ArrayList<String>();
        String url1 = appConfig.getBrokerLogoUrl(bk.brand, bk.logo, settings.isXLarge);
        if(!SharedHelpers.isEmpty(url1))
            urls.add(url1);
        // fallback url served by the logo page of the server
        ServerUrls urlCfg = appConfig;
        String brokerId = bk.id;
        String logoName = bk.logo;
        int hd = settings.isXLarge ? 1 : 0;
        StringBuilder sb = new StringBuilder();
        String host = urlCfg.brokerHost;
        String product = settings.productName;
        // Some app names map to a different path segment on the server.
        if(product.equalsIgnoreCase("ACMEMARKETS"))
            product = "AcmeMarketsApp";
        else if(product.equalsIgnoreCase("ACMEQUOTES"))
            product = "AcmeQuotesApp";
        // If any part is missing, sb stays empty and no fallback URL is added.
        if(!SharedHelpers.isEmpty(host) && !SharedHelpers.isEmpty(product) && !SharedHelpers.isEmpty(brokerId) && !SharedHelpers.isEmpty(logoName))
        {
            Locale lc = Locale.US;
            sb.append(String.format(lc, "%s://%s/%s/%s?", "http", host, product, "GetBrokerLogo.aspx"));
            sb.append(String.format(lc, "id=%s", brokerId));
            sb.append(String.format(lc, "&logo=%s", logoName));
            sb.append(String.format(lc, "&hd=%d", Integer.valueOf(hd)));
        }
        String url2 = sb.toString();
        if(!SharedHelpers.isEmpty(url2))
            urls.add(url2);
        return urls;
    }
    /**
     * Build base path string for logo display.
     * @param bk BrokerEntry object.
     * @return Formatted path string.
     */
    public final String buildLogoPath(BrokerEntry bk)
    {
        // Null is returned when the broker id or logo is missing.
        if(SharedHelpers.isEmpty(bk.id) ||
           SharedHelpers.isEmpty(bk.logo))
            return null;
        Locale lc = Locale.US;
        // basePath is put in directly with no separator, so it must end with one.
        return String.format(lc, "%s%s/%s/%s", settings.filesFolder, "BrokerLogo", bk.id, bk.logo);
    }
    // ---------------------------------------------------------------
    // DataObserver
    // ---------------------------------------------------------------
    @Override
    public void onDataChanged(ObserverRegistry o, AppDataKey field)
    {
        // refresh contents of fields for valid arguments
        if(o instanceof BrokerEntry)
        {
            BrokerEntry bk = (BrokerEntry)o;
            // These are two separate checks, so a broker shown on both sides updates both.
            if(bk == leftBroker)
                bindLeftField(field, bk);
            if(bk == rightBroker)
                bindRightField(field, bk);
        }
    }
    /**
     * Process click on the left or right item of a row.
     * @param holder row view holder.
     * @param rootView touch originated view.
     * @param rowPos 1 for the right item, else the left one.
     */
    public static void handleRowClick(BrokerRowHolder holder, View rootView, int rowPos)
    {
        // forward to adapter
        rootView.setActivated(holder.enabled);
        // The broker can be null when the right side of a row is empty, and null then becomes the
        // selection.
        BrokerEntry bk = (rowPos == 1) ? holder.rightBroker : holder.leftBroker;
        BrokerListAdapter adapter = holder.adapter;
        adapter.selectedBroker = bk;
        // A refresh redraws every row so that only the new selection stays highlighted.
        adapter.postDeferredRefresh();
        // forward notification to registered listener
        BrokerRowListener listener = adapter.fragment.listener;
        if(listener != null)
            listener.onBrokerBound(rootView, bk);
    }
    @Override
    public void finalize() throws Throwable
    {
        // Unregisters this holder from both brokers in case it is collected while still bound.
        bind(null, null, false);
        super.finalize();
    }
    // ---------------------------------------------------------------
    // Helper component
    // ---------------------------------------------------------------
    public BrokerEntry leftBroker = null;
    public BrokerEntry rightBroker = null;
    public BrokerEntry selectedBroker = null;
}
