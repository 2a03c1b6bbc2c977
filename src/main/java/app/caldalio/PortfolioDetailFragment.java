/*
 * Shows one selected Position in a CaldaLioDetailsDataView inside a workspace fragment.
 * onViewCreated stores that view in viewHolder10.payload, and each later method reads it from
 * there and skips it when it is null. setPayload records the selection along with its symbol as
 * pendingListName. onStart pushes the selection into the view through markPaused, and onStop
 * detaches it through onLeaveHandled. Language and theme changes are forwarded to the view.
 */
package app.caldalio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltelin.mobilecore.workspace.trade.caldalio.CaldaLioDetailsDataView;

import app.account.Position;
import app.dispatch.FragmentViewHandler;
import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.brivitor.PairDataView;
import app.workspace.WorkspaceFragment;

public class PortfolioDetailFragment extends WorkspaceFragment {

    /**
     * Its payload is set to the details view in onViewCreated.
     */
    public final FragmentViewHandler viewHolder10
            = new FragmentViewHandler((android.support.v4.media.session.CommonHelpers) null);

    /**
     * The Position currently shown; only setPayload assigns it.
     */
    public Position selectedItem = null;

    public PortfolioDetailFragment() {
        super();
        // Identifies this fragment as the CaldaLioDetail screen.
        mainType = ScreenType.CaldaLioDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                LayoutRes.autoportfoliodetails_view_ctrl,
                container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        //super
        super.onViewCreated(rootView, savedInstanceState);

        // Until this runs, setPayload and markPaused can only update selectedItem and not the
        // view.
        this.viewHolder10.payload = (CaldaLioDetailsDataView)rootView.findViewById(ViewIds.pairView_CaldaLioItem);
    }

    @Override
    public void onHandleBack() {

    }

    @Override
    public void onAttach(Context activity) {
        //super
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the given position as the selected item (clearing any previous
     * one) and shows it in the details panel.
     */
    @Override
    public void setPayload(Object item) {
        // A previous selection is cleared first, so a non-Position item leaves nothing selected
        // and pendingListName empty. With no previous selection, such an item leaves
        // pendingListName unchanged.
        if (selectedItem != null) {
            pendingListName = ""; selectedItem = null;
        }
        if (item instanceof Position) {
            // For a Position, the selection and pendingListName, its symbol, are set together.
            pendingListName = (selectedItem = (Position) item).symbol;
        }
        CaldaLioDetailsDataView v2 = (CaldaLioDetailsDataView) viewHolder10.payload;
        if (v2 != null) v2.setDataContext(selectedItem);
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
    public void onLeaveHandled(boolean visible) {
        // Posts a refresh only when isStarted is false, clears pausedFlag, then detaches the view
        // from its data. selectedItem is kept, so a later onStart shows it again.
        if (!isStarted) { postRefresh(); } pausedFlag = false;
        CaldaLioDetailsDataView v2 = (CaldaLioDetailsDataView) this.viewHolder10.payload;
        if (v2 != null) { v2.setDataContext(null); }
    }

    @Override
    public void onLanguageChanged(Language language) {
        updateTitleWidth();

        CaldaLioDetailsDataView v2 = (CaldaLioDetailsDataView) this.viewHolder10.payload;
        if (v2 != null) {
            PairDataView panel = v2;
            panel.displayMode = language;
            // After displayMode is set to the new language, the row reset is posted through
            // AppUtils.runOnUiThread with the panel's activity.
            AppUtils.runOnUiThread(panel::resetRows, panel.activity);
        }
    }

    @Override // WorkspaceFragment
    public void markPaused() {
        // Shows the selected item in the details panel.
        pausedFlag = true;
        // pausedFlag is set here and cleared again in onLeaveHandled.
        CaldaLioDetailsDataView v2 = (CaldaLioDetailsDataView) this.viewHolder10.payload;
        if (v2 != null) { v2.setDataContext(selectedItem); }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Showing the selection is tied to onStart, and onStop undoes it through onLeaveHandled.
        super.onStart(); markPaused();
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        super.onThemeChanged(themeColor);

        CaldaLioDetailsDataView v2 = (CaldaLioDetailsDataView) this.viewHolder10.payload;
        // The theme reaches the view only after the base class has handled it.
        if (v2 != null) { v2.onBind(themeColor); }
    }

    @Override
    public void onStop() {
        super.onStop(); onLeaveHandled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
