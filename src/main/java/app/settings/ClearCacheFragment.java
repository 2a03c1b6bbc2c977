/*
 * Shows a single clear-cache row made of a label, an icon and a separator. onCreateView inflates
 * the layout, stores the three views in viewHolder, and attaches clickListener to the label and
 * icon; the label also gets touchListener. A click opens a confirmation dialog. Confirming resets
 * the session's login id and broker code, then calls refresh on the shared BrokerListManager. The
 * theme and language callbacks restyle and relabel the views stored in viewHolder, so they act on
 * what onCreateView found.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.lang.Language;
import app.config2.DialogHelper;
import app.model4.BrokerCode;
import app.model4.ThemeColor;

import app.config2.BrokerListManager;

import app.fields.AppUtils;

import app.settings2.HeaderViews;



import app.workspace.BaseScreenFragment;

public class ClearCacheFragment extends BaseScreenFragment
{
    public final static int defaultFlags;

    static {
        defaultFlags = 0;
    }


    /**
     * Filled by onCreateView; the theme and language callbacks read the views from here, so those
     * views stay null until the view is created.
     */
    public final HeaderViews viewHolder = new HeaderViews();
    /**
     * The shared instance is fetched once at construction; confirming the dialog calls its
     * refresh.
     */
    public BrokerListManager cacheHelper;
    public View.OnClickListener clickListener;
    public View.OnTouchListener touchListener;

    public ClearCacheFragment() {
        super();

        this.cacheHelper = BrokerListManager.getInstance();
        // The label and the icon share this listener; a click from any other view does nothing.
        this.clickListener = view -> {
            if (view == this.viewHolder.titleView || view == this.viewHolder.iconView) {
                // The title comes from LBL_CLEAR_CACHE and the message from LBL_BROKER_LIST; the
                // inner callback gets the pressed button.
                DialogHelper.showConfirm(AppUtils.getStringRes(StringResIds.LBL_CLEAR_CACHE), AppUtils.getStringRes(StringResIds.LBL_BROKER_LIST), (dialog, which) -> {
                    // Clears the stored user id and broker, and empties the broker list.
                    if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                        // The login id becomes the empty string, not null, and both session fields
                        // are reset before refresh runs.
                        this.userSession.loginUserId = "";
                        this.userSession.brokerCode = BrokerCode.None;
                        this.cacheHelper.refresh();
                    }
                });
            }
        };
        // A pressed label is dimmed until the touch ends; the click still goes through.
        this.touchListener = (v, event) -> {
            int action = event.getAction();
            // ACTION_DOWN and ACTION_MOVE give alpha 0.6; UP, CANCEL and every other action give
            // 1.0. Only the label has this listener, so the icon never dims.
            v.setAlpha(action == android.view.MotionEvent.ACTION_DOWN || action == android.view.MotionEvent.ACTION_MOVE ? 0.6f : 1.0f);
            return false;
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onThemeChanged(ThemeColor newTheme) {
        TextView titleView = this.viewHolder.titleView;
        int colorKey = ResourceIds.FGCOLOR_SETTING_CONTENT;
        // The text color is applied only for a key other than MIN_VALUE and 0; the separator's
        // background is set in either case.
        if (colorKey != Integer.MIN_VALUE && colorKey != 0) {
            this.setViewTextColor(titleView, AppUtils.getThemeColor(colorKey));
        }
        this.applyBackgroundColor(this.viewHolder.separatorView, ResourceIds.BDCOLOR_SETTING_SEPERATOR);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the returned view is not yet added to container; the host adds
        // it.
        View viewResult = inflater.inflate(LayoutRes.setting_clearcache_view_ctrl, container, false);

        this.viewHolder.titleView = (TextView) viewResult.findViewById(ViewIds.lbl_ClearBrokerList);
        this.viewHolder.iconView = (ImageView) viewResult.findViewById(ViewIds.img_ClearBrokerList);
        this.viewHolder.separatorView = viewResult.findViewById(ViewIds.view_ClearBrokerListSeperator);

        // findViewById returns null for an id missing from the layout, so a missing view simply
        // gets no listener.
        if (this.viewHolder.titleView != null) {
            this.viewHolder.titleView.setOnClickListener(this.clickListener);
            this.viewHolder.titleView.setOnTouchListener(this.touchListener);
        }

        if (this.viewHolder.iconView != null) {
            this.viewHolder.iconView.setOnClickListener(this.clickListener);
        }

        return viewResult;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onLanguageChanged(Language language) {
        // Relabels the title with the LBL_BROKER_LIST text, the same key the dialog shows as its
        // message.
        this.setViewTextFromKey(this.viewHolder.titleView, StringResIds.LBL_BROKER_LIST);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity act = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
