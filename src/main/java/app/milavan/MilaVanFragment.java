package app.milavan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;

import app.account.CustomerAccount;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.RequestFactory;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.message.LedgerUpdate;
import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.ui3.DropDownDialog;
import app.workspace.WorkspaceFragment;
import fix.FixMessage;

/**
 * The cash balance screen (ScreenType.MilaVan): the selected client's cash figures as label and
 * value rows, loaded with the MilaVan request. The title opens a picker of the trading accounts
 * when there is more than one; the expand button slides the side panel in and out.
 */
public class MilaVanFragment extends WorkspaceFragment implements ItemSelectionHandler {

    /** The views of the screen, looked up in onCreateView. */
    public static final class Views {
        public View rootView = null;
        public TextView titleLabel = null;
        public ImageView arrowIcon = null;
        public View expandButton = null;
        public View refreshButton = null;
        public RelativeLayout bottomPanel = null;
        public ListView listView = null;
        public ViewGroup footer = null;
        /** The side panel whose width the expand animation changes, and its content. */
        public ViewGroup animatedPanel = null;
        public View panelContent = null;
    }

    public final Views views = new Views();
    /** The list part of the same views (listView, footer), as the layout updaters name it. */
    public final Views holder = views;
    /** The side panel part of the same views (animatedPanel, panelContent). */
    public final Views binding = views;
    public TableBaseView tableView = null;
    public HoldingListAdapter tableAdapter = null;
    public SingleSelectList selectorView = null;
    public DropDownDialog selectorDialog = null;
    /** The picker's labels, one per entry. */
    public final ArrayList<String> selectorItems = new ArrayList<>();
    public String selectedItem = null;
    /** The client ids the picker chooses from, in the order of selectorItems. */
    public final ArrayList<String> entries = new ArrayList<>();
    public String clientId = null;
    public CustomerAccount account = null;
    public boolean isRefreshing = false;

    public MilaVanFragment() {
        mainType = ScreenType.MilaVan;
    }

    /** The refresh button: loads the figures again. */
    public static void onRefreshClick(MilaVanFragment fragment, View view) {
        fragment.submitRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(app.ids.R.layout.milavan_view_ctrl, container, false);
        views.rootView = rootView;
        views.titleLabel = (TextView) rootView.findViewById(ViewIds.lbl_Title);
        views.arrowIcon = (ImageView) rootView.findViewById(ViewIds.img_Arrow);
        views.expandButton = rootView.findViewById(ViewIds.btn_Expand);
        views.refreshButton = rootView.findViewById(ViewIds.btn_Refresh);
        views.bottomPanel = (RelativeLayout) rootView.findViewById(ViewIds.viewBottomPanel);
        views.footer = (ViewGroup) rootView.findViewById(ViewIds.view_Footer);
        views.animatedPanel = (ViewGroup) rootView.findViewById(ViewIds.view_Float);
        views.panelContent = rootView.findViewById(ViewIds.frame_container);
        tableView = (TableBaseView) rootView.findViewById(ViewIds.view_TableContent);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tableView != null) {
            views.listView = (ListView) tableView.views.listView;
            tableAdapter = new HoldingListAdapter(activity, (CustListView) tableView.views.listView);
            tableView.setAdapter(tableAdapter);
            tableAdapter.setData(buildCashRows(), buildRows(), true);
        }
        if (views.refreshButton != null) {
            views.refreshButton.setOnClickListener(v -> onRefreshClick(this, v));
        }
        if (views.expandButton != null) {
            // The tag holds the expanded state that the expand click flips.
            views.expandButton.setTag(Boolean.FALSE);
        }
        if (selectorView == null) {
            selectorView = new SingleSelectList(activity);
            selectorView.listener = this;
        }
        if (selectorDialog == null) {
            selectorDialog = new DropDownDialog(activity);
            selectorDialog.setContentView(selectorView);
        }
        if (views.titleLabel != null) {
            // With more than one account the title opens the picker below it, 40 dp a row.
            views.titleLabel.setOnClickListener(v -> {
                if (selectorItems.size() > 1) {
                    selectorDialog.anchorView = v;
                    selectorDialog.setSize(105, 40 * selectorItems.size() + 5 + 8);
                    selectorView.setItems(selectorItems);
                    selectorView.setSelectedItem(selectedItem);
                    selectorDialog.show();
                }
            });
        }
        loadEntries();
    }

    /**
     * The header rows: one group with the cash figures of the account's cash in its home currency
     * (the adapter's headerData, a SubAccount, bound by MilaVanRow.bindAccountData).
     */
    public final ArrayList<ArrayList<LabeledOption>> buildCashRows() {
        ArrayList<LabeledOption> group = new ArrayList<>();
        // Each group opens with a blank item used as its header.
        group.add(new LabeledOption("", AppDataKey.None));
        group.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_CASH_BALANCE), AppDataKey.CashBalance));
        group.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_DUE_REC), AppDataKey.DueRec));
        group.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_DUE_PAY), AppDataKey.DuePay));
        group.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_CASH_DEPOSIT_WITHDRAW), AppDataKey.CashDepositWithdraw));
        group.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_OTHER_FEES), AppDataKey.OtherFees));
        ArrayList<ArrayList<LabeledOption>> rows = new ArrayList<>();
        rows.add(group);
        return rows;
    }

    /** The detail rows: one group with the account's figures (the adapter's detailData, bound by bindBuyingPower). */
    public final ArrayList<ArrayList<LabeledOption>> buildRows() {
        ArrayList<LabeledOption> group = new ArrayList<>();
        group.add(new LabeledOption("", AppDataKey.None));
        group.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_WITHDRAWABLE_BAL), AppDataKey.WithdrawBalance));
        group.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_MAX_WITHDRAWABLE_BAL), AppDataKey.MaxWithdrawBalance));
        group.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_BUYING_POWER), AppDataKey.BuyingPower));
        ArrayList<ArrayList<LabeledOption>> rows = new ArrayList<>();
        rows.add(group);
        return rows;
    }

    /** Shows the account's figures: its cash in the home currency as the header rows, the account's as the detail rows. */
    public final void showAccount() {
        if (tableAdapter != null && account != null) {
            tableAdapter.headerData = account.getSubAccount(app.trade.QuoteManager.isHK ? "HKD" : "VND", true);
            tableAdapter.loadData(account);
        }
    }

    /** Fills the picker with the trading accounts and selects the current client. */
    public final void loadEntries() {
        entries.clear();
        selectorItems.clear();
        synchronized (tradeSettings.clientGroups) {
            for (Object code : tradeSettings.clientGroups) {
                if (code != null) {
                    entries.add(code.toString());
                    selectorItems.add(code.toString());
                }
            }
        }
        String current = tradeSettings.clientId;
        if (android.support.v4.media.SharedHelpers.isEmpty(current) && entries.size() > 0) {
            current = entries.get(0);
        }
        selectClient(current);
    }

    /** Shows the client's figures and asks the server for fresh ones. */
    public final void selectClient(String code) {
        clientId = code;
        selectedItem = code;
        String title = android.support.v4.media.SharedHelpers.isEmpty(code) ? "" : code;
        AppUtils.runOnUiThread(() -> {
            if (views.arrowIcon != null) {
                views.arrowIcon.setVisibility(entries.size() >= 2 ? View.VISIBLE : View.GONE);
            }
            if (views.titleLabel != null) {
                views.titleLabel.setText(title);
            }
        }, activity);
        account = android.support.v4.media.SharedHelpers.isEmpty(code) ? null : tradingCache.getAccountGroup(code, true);
        showAccount();
        submitRequest();
    }

    @Override
    public void onItemSelected(SingleSelectList list, String item) {
        if (selectorDialog != null) {
            selectorDialog.dismiss();
        }
        if (!android.support.v4.media.SharedHelpers.isEmpty(item) && !item.equals(clientId)) {
            selectClient(item);
        }
    }

    /**
     * Sends the MilaVan (cash balance) request for the current client. Taps while a request is
     * out are ignored; the answer ends the refreshing state.
     */
    public final void submitRequest() {
        if (isRefreshing || android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
            return;
        }
        FixMessage request = RequestFactory.buildMilaVan(clientId, appSettings.region);
        if (request != null) {
            isRefreshing = true;
            requestInfoQuote(request, new LedgerUpdate(clientId));
        }
    }

    @Override
    public void onResponse(OrderEvent2 event) {
        if (event == null) {
            return;
        }
        boolean stale = !android.support.v4.media.SharedHelpers.isEmpty(event.clientId) && !event.clientId.equals(clientId);
        switch (ResultSwitchMaps.actionTypeSwitchMap[event.requestType.ordinal()]) {
            case 1:
            case 2:
                isRefreshing = false;
                if (stale) {
                    submitRequest();
                    break;
                }
                showAccount();
                break;
            default:
                break;
        }
    }

    /** The side panel animation has ended: the expand button shows the icon for its next tap. */
    public void onPanelAnimationEnd(View panel, int iconRes) {
        AppUtils.runOnUiThread(() -> {
            if (views.expandButton instanceof ImageView) {
                ((ImageView) views.expandButton).setImageResource(iconRes);
            }
        }, activity);
    }
}
