/*
 * Builds a test screen for sending info requests over the app's info stream and viewing stored
 * responses. onAttach must run before onCreateView, because it captures the activity used to build
 * the history adapter and the app delegate whose network manager supplies the stream client.
 * onCreateView inflates the layout and sends clicks on the listed buttons and radios to onClick,
 * which dispatches on the view id: presets fill the input fields and set useTemplate, the news
 * buttons add or remove a headline subscription and send a command line, the history buttons act
 * on the shared InfoDatabase, and the field-in-use button lists the registry's field counts.
 * onDestroy closes that shared database and clears its singleton.
 */
package app.inforequest;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.quote.session.StreamClient;
import app.quote.session.SubscriptionRegistry;
import app.touch.TouchListener;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.util.DataUtils;

import app.record.MessageType;
import app.record.RecordStore;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class InfoRequestFragment extends Fragment implements View.OnClickListener, PropertyChangeListener {
    /**
     * The four fields below are filled in onAttach and stay null until an Activity context
     * arrives.
     */
    public AppSettings infoStore;
    public TradeSettings infoListener;
    public Activity activity;
    public AppBaseDelegate appState;
    // model
    public boolean useTemplate = true;
    // view
    public RadioGroup methodGroup;
    public RadioGroup workspaceGroup;
    public EditText typeInput;
    public EditText ricNamesInput;
    public EditText templateIdsInput;
    public EditText fidsInput;
    public EditText msgInput;
    public TextView fidInUseLabel;
    public EditText rCodeFilter;
    public EditText symbolFilter;
    public ListView historyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        View fv = inflater.inflate(LayoutRes.test_info_req, container, false);
        int[] viewIds = {
                ViewIds.btn_Req, ViewIds.btn_Unreq, ViewIds.btn_SendReqMsg,
                ViewIds.btn_ReqNews, ViewIds.btn_UnreqNews, ViewIds.btn_ClearMsgHistory, ViewIds.btn_RefreshHistory,
                ViewIds.btn_RetrieveFidInUse, ViewIds.radio_ReqFid, ViewIds.radio_ReqTemplate,
                ViewIds.radio_ReqQuote, ViewIds.radio_ReqMyQuote, ViewIds.radio_ReqTopRanking,
                ViewIds.radio_ReqFuture, ViewIds.radio_ReqIndex, ViewIds.radio_ReqChart
        };
        // Every listed id must exist in the inflated layout, or findViewById returns null and
        // setOnClickListener throws.
        for (int vId : viewIds) {
            fv.findViewById(vId).setOnClickListener(this);
        }
        methodGroup = fv.findViewById(ViewIds.radioGroup_ReqMethod);
        workspaceGroup = fv.findViewById(ViewIds.radioGroup_ReqWorkspace);
        typeInput = fv.findViewById(ViewIds.txt_ReqType);
        ricNamesInput = fv.findViewById(ViewIds.txt_ReqRicNames);
        templateIdsInput = fv.findViewById(ViewIds.txt_ReqTemplateIDs);
        fidsInput = fv.findViewById(ViewIds.txt_ReqFids);
        msgInput = fv.findViewById(ViewIds.txt_ReqMsg);
        fidInUseLabel = fv.findViewById(ViewIds.lbl_FidInUse);
        rCodeFilter = fv.findViewById(ViewIds.txt_RCodeFilter);
        symbolFilter = fv.findViewById(ViewIds.txt_SymbolFilter);
        historyList = fv.findViewById(ViewIds.list_MsgHistory);
        // The column names match the table built by InfoResponseDbHelper, and the three ids are
        // paired with them by position; this.activity comes from onAttach.
        HistoryCursorAdapter adapter = new HistoryCursorAdapter(this, this.activity, LayoutRes.test_info_req_history_item, null, new String[]{"RCode", "Symbol", "Raw"}, new int[]{ViewIds.history_item_rcode, ViewIds.history_item_symbol, ViewIds.history_item_raw}, 2 );
        historyList.setAdapter(adapter);
        fv.setOnTouchListener(new TouchListener(this, 3));
        historyList.setOnTouchListener((v, event) -> {
            // The list keeps its touches from the scrolling parent while it is touched.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Returning false leaves the touch unconsumed, so the list still scrolls and handles
            // taps itself.
            return false;
        });
        //initial view
        methodGroup.check(ViewIds.radio_ReqTemplate);
        workspaceGroup.check(ViewIds.radio_ReqQuote);
        typeInput.setText("B10");
        ricNamesInput.setText("5.HK");
        templateIdsInput.setText("66");
        fidsInput.setText("304");
        return fv;
    }

    @Override
    public void onClick(View v) {
        // Ids that match no branch fall through and nothing happens.
        int vId = v.getId();
        if (vId == ViewIds.btn_Req) {  // request button
            String type = this.typeInput.getText().toString();
            ArrayList<String> stringReqIds = null;
            ArrayList<Integer> reqTemplates = null;
            ArrayList<Integer> reqFids = null;
            // "5.HK,700.HK" becomes the list [5.HK, 700.HK]; empty text gives null and the request
            // stops.
            stringReqIds = this.parseStringList(ricNamesInput.getText().toString());
            if (stringReqIds == null || stringReqIds.size() <= 0) {
                return;
            }
            HashMap<String, ArrayList<Integer>> reqItems = new HashMap<String, ArrayList<Integer>>();
            if (this.useTemplate) { // request by template
                reqTemplates = this.parseIntList(templateIdsInput.getText().toString());
                // Template mode stops only when the template text is empty; a list left empty
                // because every piece parsed to 0 still passes, whereas field mode below needs at
                // least one id.
                if (reqTemplates == null) {
                    return;
                }
                for (Integer id1 : reqTemplates) {
                    for (String id2 : stringReqIds) {
                    }
                }
            }
            else {  // request by field
                reqFids = this.parseIntList(fidsInput.getText().toString());
                if (reqFids == null || reqFids.size() <= 0) {
                    return;
                }
                // Each RIC maps to the same reqFids list instance: RICs "5.HK,700.HK" with fields
                // "304" give {5.HK=[304], 700.HK=[304]}.
                for (String id : stringReqIds) {
                    reqItems.put(id, reqFids);
                }
            }
        }
        else if (vId == ViewIds.btn_Unreq) { // unrequest button
            ArrayList<String> stringReqIds = null;
            ArrayList<Integer> reqTemplates = null;
            ArrayList<Integer> reqFids = null;
            // Unrequest parses its inputs exactly as the request branch does.
            stringReqIds = this.parseStringList(ricNamesInput.getText().toString());
            if (stringReqIds == null || stringReqIds.size() <= 0){
                return;
            }
            HashMap<String, ArrayList<Integer>> reqItems = new HashMap<String, ArrayList<Integer>>();
            if (this.useTemplate) { // request by template
                reqTemplates = this.parseIntList(templateIdsInput.getText().toString());
                if (reqTemplates == null) {
                    return;
                }
                for (Integer id1 : reqTemplates) {
                }
            }
            else {  // request by field
                reqFids = this.parseIntList(fidsInput.getText().toString());
                if (reqFids == null || reqFids.size() <= 0){
                    return;
                }
                for (String id : stringReqIds) {
                    reqItems.put(id, reqFids);
                }
            }
        }
        else if (vId == ViewIds.btn_SendReqMsg) { // send request message button
            String reqMsg = this.msgInput.getText().toString();
        }
        else if (vId == ViewIds.btn_ReqNews) {
            // appState is set in onAttach; with no info stream client the click does nothing.
            StreamClient infoClient = this.appState.networkManager.infoStream;
            if (infoClient != null) {
                String hID = "Headline-0";
                // The format yields "C7=100,\r\n"; Locale.US keeps the number in ASCII digits.
                String sendContent = String.format(Locale.US, "%s=%d,%s%s", "C7", 100, "", "\r\n");
                if (infoClient.connection != null) {
                    // The headline id is registered with a single News type code before the line
                    // is sent, and only when a connection exists.
                    infoClient.subscriptionRegistry.putSymbol(hID, new ArrayList<Integer>(Arrays.asList((int) MessageType.News.code)));
                    infoClient.connection.send(sendContent);
                }
            }
        }
        else if ( vId == ViewIds.btn_UnreqNews) {
            StreamClient infoClient = this.appState.networkManager.infoStream;
            if (infoClient != null && infoClient.connection != null) {
                // Uses the same "Headline-0" id the news request registered, then sends the line
                // "C8\r\n".
                infoClient.subscriptionRegistry.removeSymbol("Headline-0");
                infoClient.connection.send( "C8" + "\r\n");
            }
        }

        else if (vId == ViewIds.radio_ReqTemplate) { // request by template radio button selected
            // Each request method pairs with its own type code: B10 for templates, C1 for fields.
            this.useTemplate = true;
            this.typeInput.setText("B10");
        }
        else if (vId == ViewIds.radio_ReqFid) { // request by field radio button  selected
            this.useTemplate = false;
            this.typeInput.setText("C1");
        }
        else if (vId == ViewIds.radio_ReqQuote) { // preset quote request
            // Checking the radio in code fires no click, so useTemplate is also set here.
            this.methodGroup.check(ViewIds.radio_ReqTemplate);
            this.useTemplate = true;
            this.typeInput.setText("B10");
            this.ricNamesInput.setText("5.HK");
            this.templateIdsInput.setText("66");
        }
        else if (vId == ViewIds.radio_ReqMyQuote) { // preset "my quote" request
            // Unlike the quote preset, this keeps whatever RIC names are already entered.
            this.methodGroup.check(ViewIds.radio_ReqTemplate);
            this.useTemplate = true;
            this.typeInput.setText("B10");
            this.templateIdsInput.setText("64");
        }
        else if (vId == ViewIds.radio_ReqTopRanking) { // preset top ranking by trade  request
            this.methodGroup.check(ViewIds.radio_ReqTemplate);
            this.useTemplate = true;
            this.typeInput.setText("L10");
            this.ricNamesInput.setText(".PGST.HK");
            this.templateIdsInput.setText("64");
        }
        else if (vId == ViewIds.radio_ReqFuture) {
        }
        else if (vId == ViewIds.radio_ReqIndex) {
            // Also keeps the current RIC names, changing only type and template id.
            this.methodGroup.check(ViewIds.radio_ReqTemplate);
            this.useTemplate = true;
            this.typeInput.setText("L10");
            this.templateIdsInput.setText("65");
        }
        else if (vId == ViewIds.radio_ReqChart) {
        }
        else if (vId == ViewIds.btn_ClearMsgHistory) {
            InfoDatabase infoDatabase = InfoDatabase.getInstance(this.activity);
            try {
                // A null where clause deletes every row of infoResponse; a SQLiteException is
                // printed and the rows stay.
                infoDatabase.database.delete("infoResponse", null, null);
            }
            catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        else if (vId == ViewIds.btn_RefreshHistory) {
            String rCodeQuery = this.rCodeFilter.getText().toString();
            String symbolQuery = this.symbolFilter.getText().toString();
        }
        else if (vId == ViewIds.btn_RetrieveFidInUse) { // retrieve Fid button selected
            StreamClient infoClient = this.appState.networkManager.infoStream;
            Hashtable<String, String> fidUsing = null;
            // Without a client or registry the map stays empty and the label is cleared.
            if (infoClient != null && infoClient.subscriptionRegistry != null) {
                SubscriptionRegistry registry = infoClient.subscriptionRegistry;
                fidUsing = new Hashtable<String, String>();
                // subscription id -> (field id -> count), listed as "fid(count)"
                Hashtable<String, Hashtable<Integer, Integer>> subscriptions = (Hashtable<String, Hashtable<Integer, Integer>>) (Hashtable) registry.groups;
                // Hashtable methods lock the table itself, so holding its lock keeps other threads
                // from changing it while it is iterated.
                synchronized (subscriptions) {
                    for (Map.Entry<String, Hashtable<Integer, Integer>> entry : subscriptions.entrySet()) {
                        ArrayList<String> fields = new ArrayList<String>();
                        for (Map.Entry<Integer, Integer> field : entry.getValue().entrySet()) {
                            // A field 304 counted twice gives the piece "304(2)".
                            fields.add(String.format(Locale.US, "%s(%s)", field.getKey().toString(), field.getValue().toString()));
                        }
                        String joined = DataUtils.join(",", fields);
                        fidUsing.put(entry.getKey(), joined);
                    }
                }
            }
            else {
                fidUsing = new Hashtable<String, String>();
            }
            String fidInUse = "";
            // Each subscription becomes one line "id=pieces"; line order follows Hashtable key
            // order, which is unspecified.
            for (String subID : fidUsing.keySet()) {
                fidInUse += subID + "=" + fidUsing.get(subID) + "\n";
            }
            this.fidInUseLabel.setText(fidInUse);

        }
    }

    //----- lifetime handling
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For a non-Activity context these fields keep their previous values.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            this.infoStore = AppSettings.getInstance();
            this.infoListener = TradeSettings.getInstance();
            // The global app context is cast to AppBaseDelegate, which must be its real type.
            this.appState = (AppBaseDelegate) AppBaseDelegate.appContext;
        }
    }

    @Override
    public void onDestroy() {
        // The database is closed before its helper, and instance is then cleared so the next
        // getInstance opens a new database instead of returning the closed one.
        InfoDatabase infoDatabase = InfoDatabase.getInstance(this.activity);
        SQLiteDatabase database = infoDatabase.database;
        if (database != null) {
            database.close();
        }
        SQLiteOpenHelper helper = infoDatabase.helper;
        if (helper != null) {
            helper.close();
        }
        InfoDatabase.instance = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("AFE:TestInfoReqFragment", "onResume()");
    }

    //----- utils

    public final ArrayList<Integer> parseIntList(String intListString) {
        // Null or empty text gives null. Otherwise the text is split on commas and each piece goes
        // through DataUtils.parseInt; a result of 0 is dropped, so "66,0,64" gives [66, 64] and an
        // id of 0 can never be requested.
        if (intListString != null && intListString.length() > 0) {
            ArrayList<Integer> intList = new ArrayList<Integer>();
            String[] pieces = intListString.split(",");
            Integer integer;
            for (String section : pieces) {
                integer = DataUtils.parseInt(section);
                if (integer != 0)
                    intList.add(integer);
            }
            return intList;
        }
        return null;
    }

    public final ArrayList<String> parseStringList(String intListString) {
        // Pieces are kept untrimmed and empty ones skipped: "5.HK,,700.HK" gives [5.HK, 700.HK],
        // while " 5.HK" keeps its leading space. Null or empty text gives null.
        if (intListString != null && intListString.length() > 0) {
            ArrayList<String> intList = new ArrayList<String>();
            String[] pieces = intListString.split(",");
            for (String section : pieces) {
                if (section != null && section.length() > 0) {
                    intList.add(section);
                }
            }
            return intList;
        }
        return null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        Object source = evt.getSource();
        // Only events from infoListener named exactly "infoRawResponse" are handled; their new
        // value must be a RecordStore, or the cast throws.
        if (source.equals(this.infoListener) && property.equals("infoRawResponse")) {
            RecordStore obj = ((RecordStore)evt.getNewValue());
            String rCodeQuery = this.rCodeFilter.getText().toString();
            String symbolQuery = this.symbolFilter.getText().toString();
        }

    }
}
