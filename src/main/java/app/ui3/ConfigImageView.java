/*
 * Image view that follows a DataContext and reloads its picture when the context reports its
 * handled key. setDataContext unregisters from the old context and registers the pending keys on
 * the new one. It then handles each pending key once right away, so the image loads without
 * waiting for a change. onDataChanged forwards only notifications from the currently bound context
 * to handleUpdate.
 */
package app.ui3;

import android.content.Context;
import android.support.v4.media.StringUtils;

import app.model.DataContext;
import app.ids.AppBaseDelegate;
import app.model4.AppDataKey;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import com.taltelin.mobilecore.customctrl.CustImageView;

import java.util.ArrayList;
import java.util.Locale;

public class ConfigImageView  extends CustImageView implements DataObserver
{
    private static TradeSettings tradeSettings = TradeSettings.getInstance();

    private final ArrayList<AppDataKey> pendingTypes;
    private AppSettings appSettings;
    private DataContext dataContext;

    private void handleUpdate(final AppDataKey type, final DataContext context)
    {
        if (!type.equals(AppDataKey.None) && context != null)
        {
            // the handled key is matched by its ordinal
            switch (type.ordinal())
            {

                case 809:
                    loadImage(AppBaseDelegate.appContext, context.id, this.getImageLocalPath(), this.getImageUrls());
                    updateImage(true, true);

                    break;
            }
        }
    }

    public ConfigImageView(final Context context)
    {
        super(context);

        pendingTypes = new ArrayList<>();

        appSettings = AppSettings.getInstance();

        dataContext = null;

        resetTypes();
    }

    public void setDataContext(final DataContext context)
    {
        // remove previous observer
        if (dataContext != null)
        {
            dataContext.removeKey(this);
            dataContext = null;
        }

        // add new observer
        if (context != null)
        {
            dataContext = context;
            resetTypes();
            dataContext.registerAll(this, pendingTypes);
        }

        // get data if necessary
        final DataContext c = (dataContext == null) ? new DataContext(null) : dataContext;
        // pendingTypes is locked here and in resetTypes, so the list is not rebuilt while it is
        // being iterated.
        synchronized (pendingTypes)
        {
            for (final AppDataKey t : pendingTypes)
                handleUpdate(t, c);
        }
    }

    private String getImageLocalPath()
    {
        // filesFolder is used as given, with no separator added before it. Example: folder
        // "/data/f/", broker 7 and id 12 give "/data/f/Config/7/12".
        return String.format(Locale.US, "%s%s/%s/%s", appSettings.filesFolder, "Config", tradeSettings.currBrokerId, dataContext.id);
    }

    private ArrayList getImageUrls()
    {
        final ArrayList list = new ArrayList();
        final String imageUrl = dataContext.imageUrl;

        // A URL that StringUtils treats as empty yields an empty list.
        if(!StringUtils.isEmpty(imageUrl)) list.add(imageUrl);

        return list;
    }

    @Override
    public void onDataChanged(final ObserverRegistry r, final AppDataKey type)
    {
        if (r instanceof DataContext)
        {
            final DataContext context = (DataContext) r;
            // Notifications from a context this view has since left are dropped.
            if (context == dataContext)
                handleUpdate(type, context);
        }
    }

    private void resetTypes()
    {
        // Leaves ImageUrl as the only key in the list; this runs at construction and for each new
        // context.
        synchronized (pendingTypes)
        {
            if (pendingTypes.size() > 0) pendingTypes.clear();
            pendingTypes.add(AppDataKey.ImageUrl);
        }
    }

}
