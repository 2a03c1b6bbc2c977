/*
 * Shows a trading client's details in three sections: client info, authorised person and contact.
 * Each section appears in either a stock layout or a futures layout, and AppUtils.isFutures
 * applied to the current client id picks the layout. onResume copies tradeSettings.clientId into
 * pendingSymbol and calls onReloadRequested. For a futures id, onReloadRequested binds the
 * profiles straight from tradingCache; for any other non-empty id it sends a client info request.
 * onResponse handles the reply chain: a successful client info reply binds the cached profiles and
 * sends an auth person request, and the auth person reply finds or adds the record in the cache.
 * The setX methods swap the profile objects and register for their field lists, and onDataChanged
 * then rebinds single fields as those objects report changes.
 */
package app.clientinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.VScrollView;

import fix.FixMessage;
import fix.RecordGroup;
import fix.ValueStore;
import fix.DataType;
import fix.FieldId;
import fix.RequestType;

import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;

import app.ui3.ObserverRegistry;
import app.ui3.TabIndicatorDrawable;

import app.lang.Language;

import app.message.LedgerUpdate;

import app.event.BalanceReport;
import app.event.OrderEvent2;

import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.ThemeColor;

import app.velnotor.ActionClickListener;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;

import app.account.ClientInfo;
import app.account.MarginClientProfile;
import app.account.SecondaryProfile;

import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;

import app.config2.DialogHelper;

import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Locale;

/** 客户信息页 */
public class ClientInfoFragment extends WorkspaceFragment {
    public static final int DEFAULT_STATE = 0;

    /** 控件引用缓存 */
    public final LayoutHolder views;

    public boolean stopped = false;
    /** 期货客户端用的视图（true：期货客户端模式；false：证券客户端模式） */
    public boolean futureMode;

    /** 客户信息对应的字段名列表 */
    public final ArrayList<AppDataKey> clientInfoFields;

    /** 授权人信息对应的字段名列表 */
    public final ArrayList<AppDataKey> authPersonFields;

    /** 联系信息对应的字段名列表 */
    public final ArrayList<AppDataKey> contactFields;

    /** 客户信息对应的数据对象 */
    public SecondaryProfile clientInfoData;

    /** 授权人信息对应的数据对象 */
    public ClientInfo authPersonData;

    /** 联系信息对应的数据对象 */
    public MarginClientProfile contactData;

    /** 构造函数 */
    public ClientInfoFragment() {
        super();
        // The holder starts with no view references and is filled by onCreateView. Code that runs
        // before then sees null fields, which is why updateScrollVisibility, onViewCreated and
        // onThemeChanged test views for null before calling methods on them directly.
        views = new LayoutHolder(null); // 用于持有各子节点引用的对象
        futureMode = false; // 默认视图为股票模式

        // The three lists are final and live as long as the fragment. Their contents, set below,
        // decide two things: which keys setX passes to registerAll, and the order in which setX
        // binds the labels.
        clientInfoFields = new ArrayList<>();
        authPersonFields = new ArrayList<>();
        contactFields = new ArrayList<>();
        clientInfoData = null;
        authPersonData = null;
        contactData = null;

        // mainType is inherited from the base fragment and is set here so the workspace identifies
        // this page as the client info screen.
        mainType = ScreenType.ClientInfo;

        // Address1 and Address2 both map to one label in bindContact, as do Address3 and Address4.
        // A full setContact therefore writes each address label twice with the same joined text.
        // There is no ClientName entry, so a change to the contact profile's name never reaches
        // this fragment through registration.
        contactFields.clear();
        contactFields.add(AppDataKey.Address1);
        contactFields.add(AppDataKey.Address2);
        contactFields.add(AppDataKey.Address3);
        contactFields.add(AppDataKey.Address4);
        contactFields.add(AppDataKey.SmsNum);
        contactFields.add(AppDataKey.FaxNum);
        contactFields.add(AppDataKey.Email);
        contactFields.add(AppDataKey.CustodyID);

        // Some keys here have a label in only one layout. Gender and CustomerID write futures
        // labels only, while IssueDate and IssuePlace write stock labels only. Keys shared by both
        // layouts choose their label from futureMode at bind time.
        clientInfoFields.clear();
        clientInfoFields.add(AppDataKey.ClientName);
        clientInfoFields.add(AppDataKey.Gender);
        clientInfoFields.add(AppDataKey.BirthDate);
        clientInfoFields.add(AppDataKey.DocumentID);
        clientInfoFields.add(AppDataKey.IssueDate);
        clientInfoFields.add(AppDataKey.IssuePlace);
        clientInfoFields.add(AppDataKey.Address1);
        clientInfoFields.add(AppDataKey.Address2);
        clientInfoFields.add(AppDataKey.Address3);
        clientInfoFields.add(AppDataKey.Address4);
        clientInfoFields.add(AppDataKey.MobileNum);
        clientInfoFields.add(AppDataKey.HomeNum);
        clientInfoFields.add(AppDataKey.FaxNum);
        clientInfoFields.add(AppDataKey.CustomerID);

        // Unlike the other two sections, the auth person section has a single set of labels. Its
        // keys are therefore bound the same way whatever futureMode is.
        authPersonFields.clear();
        authPersonFields.add(AppDataKey.ClientName);
        authPersonFields.add(AppDataKey.AType);
        authPersonFields.add(AppDataKey.DocumentID);
        authPersonFields.add(AppDataKey.IssueDate);
        authPersonFields.add(AppDataKey.IssuePlace);
        authPersonFields.add(AppDataKey.Address1);
        authPersonFields.add(AppDataKey.Address2);
        authPersonFields.add(AppDataKey.Address3);
        authPersonFields.add(AppDataKey.Address4);
        authPersonFields.add(AppDataKey.MobileNum);
    } /*-- End of ClientInfoFragment --*/

    /** 根据当前的模式于运行时设置是否显示/隐藏数据表格 */
    public final void updateScrollVisibility() {
        // The mode is read from tradeSettings.clientId rather than from pendingSymbol. Within
        // onDataChanged the two can differ for a moment, because pendingSymbol is copied only
        // after this call. A futures id shows FutureSV and hides StockSV; any other id, including
        // null or empty as far as isFutures allows, shows StockSV. Each view is null-checked
        // because this method can run before onCreateView.
        if (AppUtils.isFutures(tradeSettings.clientId)) {
            if (views.primaryScrollView != null)
                views.primaryScrollView.setVisibility(View.GONE);
            if (views.secondaryScrollView != null)
                views.secondaryScrollView.setVisibility(View.VISIBLE);
        } else {
            if (views.primaryScrollView != null)
                views.primaryScrollView.setVisibility(View.VISIBLE);
            if (views.secondaryScrollView != null)
                views.secondaryScrollView.setVisibility(View.GONE);
        }
    } /*-- updateScrollVisibility --*/

    @Override
    public void onViewCreated(View parent, Bundle savedInstState) {
        super.onViewCreated(parent, savedInstState);
        // The listener gets this fragment and the code 15. The button exists only after
        // onCreateView, hence the null check.
        if (views.actionButton != null)
            views.actionButton.setOnClickListener(new ActionClickListener(this, 15));
    } /*-- External Implementation of: onViewCreated() --*/

    /** 显示授权人信息的数据 */
    public final void bindAuthPerson(AppDataKey type, ClientInfo data) {
        // Each call fills exactly one label: the switch picks the TextView and the text for the
        // key, and setViewText writes them once at the end. Keys outside the auth person set reach
        // the default branch and return without touching any view. An empty ClientInfo(null, null)
        // from setAuthPerson reaches here when the section is being cleared.
        if (type == AppDataKey.None || data == null)
            return;
        String value = null;
        TextView label = null;
        switch (type) {
            case ClientName:
                label = views.valApiName; // 姓名
                // The client name object yields text for the current appSettings.language. For
                // this reason onLanguageChanged calls this method again for ClientName.
                value = data.clientName.getString(appSettings.language);
                break;
            case AType: {
                label = views.valApiAuthType; // 授权类型
                int resId;
                // 按授权类型的序号取对应文字
                switch (IntEnums.ordinal(data.aType)) {
                    case 1:
                        resId = StringResIds.LBL_AUTHTYPE_WITHDRAW;
                        break;
                    case 2:
                        resId = StringResIds.LBL_AUTHTYPE_OM;
                        break;
                    case 3:
                        resId = StringResIds.LBL_AUTHTYPE_WD_AND_OM;
                        break;
                    case 4:
                        resId = StringResIds.LBL_AUTHTYPE_SBL;
                        break;
                    default:
                        resId = Integer.MIN_VALUE;
                        break;
                }
                // Integer.MIN_VALUE works as a "no caption" marker, so an unmapped type writes an
                // empty string and clears the label's previous text.
                value = resId == Integer.MIN_VALUE ? "" : AppUtils.getStringRes(resId);
                break;
            }
            case DocumentID:
                label = views.valApiPassportId; // 证件号
                value = data.documentId;
                break;
            case IssueDate:
                label = views.valApiIssuedDate; // 签发日期
                // Dates go through QuoteFormatter with the Date column, so the text follows the
                // same date format as the app's quote columns.
                value = QuoteFormatter.formatDate(QuoteColumn.Date, data.issueDate);
                break;
            case IssuePlace:
                label = views.valApiIssuedPlace; // 签发地点
                value = data.issuePlace;
                break;
            case MobileNum:
                label = views.valApiMobileNum; // 手机号码
                value = data.mobileNum;
                break;
            // Both keys rebuild the whole line from address1 and address2, so an update to either
            // part refreshes the joined text. For example, "Flat 3" and "King Rd" give "Flat 3
            // King Rd ", and "Flat 3" with an empty second part gives "Flat 3 ". Each non-empty
            // part is followed by one space.
            case Address1:
            case Address2:
                label = views.valApiAddress1; // 住址
                StringBuilder temp = new StringBuilder();
                // Parts that isEmpty rejects are skipped entirely, so they add no extra space.
                // When every part is skipped, the label gets an empty string.
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address1))
                    temp.append(String.format(Locale.US, "%s ", data.address1));
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address2))
                    temp.append(String.format(Locale.US, "%s ", data.address2));
                value = temp.toString();
                break;
            // This is the same join as the first address line, built from address3 and address4
            // and shown in the second address label.
            case Address3:
            case Address4:
                label = views.valApiAddress2; // 地址2
                StringBuilder temp2 = new StringBuilder();
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address3))
                    temp2.append(String.format(Locale.US, "%s ", data.address3));
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address4))
                    temp2.append(String.format(Locale.US, "%s ", data.address4));
                value = temp2.toString();
                break;
            default:
                return;
        }
        setViewText(label, value);
    } /*-- bindAuthPerson --*/

    /** 显示联系信息的数据 */
    public final void bindContact(AppDataKey type, MarginClientProfile data) {
        // The contact data comes from the MarginClientProfile that tradingCache.getClient returns.
        // Except for custody, each key writes the futures label or the stock label according to
        // futureMode at the time of the call. A mode change therefore needs a full setContact to
        // move the text into the labels that are now visible.
        if (type == AppDataKey.None || data == null)
            return;
        String value = null;
        TextView label = null;
        switch (type) {
            // The custody id is taken from the contact profile but is written into a label that
            // onCreateView places in the futures client info section. It has no stock counterpart.
            case CustodyID:
                label = views.valCtiCustodyF; // 托管代码
                value = data.custodyId;
                break;
            case Address1:
            case Address2:
                // The label is chosen on each call, not stored, so binding and mode must agree.
                // onReloadRequested and onDataChanged both set futureMode before any rebinding.
                label = futureMode ? views.valCiAddress1F : views.valCiAddress1; // 住址
                StringBuilder temp = new StringBuilder();
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address1))
                    temp.append(String.format(Locale.US, "%s ", data.address1));
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address2))
                    temp.append(String.format(Locale.US, "%s ", data.address2));
                value = temp.toString();
                break;
            case Address3:
            case Address4:
                label = futureMode ? views.valCiAddress2F : views.valCiAddress2; // 地址2
                StringBuilder temp2 = new StringBuilder();
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address3))
                    temp2.append(String.format(Locale.US, "%s ", data.address3));
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address4))
                    temp2.append(String.format(Locale.US, "%s ", data.address4));
                value = temp2.toString();
                break;
            case SmsNum:
                label = futureMode ? views.valCiSmsNumF : views.valCiSmsNum; // 短信号码
                value = data.smsNum;
                break;
            case FaxNum:
                label = futureMode ? views.valCiFaxNumF : views.valCiFaxNum; // 传真
                value = data.faxNum;
                break;
            case Email:
                label = futureMode ? views.valCiEmailF : views.valCiEmail; // 电子邮箱
                value = data.email;
                break;
            // Keys such as ClientName, which onLanguageChanged passes in, end here and leave every
            // contact label as it was.
            default:
                return;
        }
        setViewText(label, value);
    } /*-- bindContact --*/

    /** 显示客户信息的数据 */
    public final void bindClientInfo(AppDataKey type, SecondaryProfile data) {
        // The data is the SecondaryProfile that tradingCache.getCustomer returns for the contact's
        // sectorCode. Shared keys pick their label by futureMode, and keys that exist in only one
        // layout always write that layout's label.
        if (type == AppDataKey.None || data == null)
            return;
        String value = null;
        TextView label = null;
        switch (type) {
            case ClientName:
                label = futureMode ? views.valCtiNameF : views.valCtiName; //姓名
                value = data.clientName.getString(appSettings.language);
                break;
            case Gender: {
                // Gender has only a futures label. Ordinal 1 gives LBL_MALE, ordinal 2 gives
                // LBL_FEMALE, and any other ordinal clears the label through the MIN_VALUE marker.
                label = views.valCtiGenderF; //性别
                int resId;
                // 按性别的序号取对应文字
                switch (IntEnums.ordinal(data.gender)) {
                    case 1:
                        resId = StringResIds.LBL_MALE;
                        break;
                    case 2:
                        resId = StringResIds.LBL_FEMALE;
                        break;
                    default:
                        resId = Integer.MIN_VALUE;
                        break;
                }
                value = resId == Integer.MIN_VALUE ? "" : AppUtils.getStringRes(resId);
                break;
            }
            case BirthDate:
                label = futureMode ? views.valCtiBirthdayF : views.valCtiBirthday; //生日
                value = QuoteFormatter.formatDate(QuoteColumn.Date, data.birthDate);
                break;
            case DocumentID:
                label = futureMode ? views.valCtiPassportIdF : views.valCtiPassportId; //证件号
                value = data.documentId;
                break;
            case HomeNum:
                label = futureMode ? views.valCtiHomeNumF : views.valCtiHomeNum; //住宅电话
                value = data.homeNum;
                break;
            case CustomerID:
                // The customer id shown is the profile's profileId field. It is written only to
                // the futures label.
                label = views.valCtiCustomerIdF; //客户号
                value = data.profileId;
                break;
            case FaxNum:
                label = futureMode ? views.valCtiFaxNumF : views.valCtiFaxNum; // 传真
                value = data.faxNum;
                break;
            case IssuePlace:
                // Issue place and issue date have only stock labels, so they are written to those
                // labels even in futures mode.
                label = views.valCtiIssuedPlace; //签发地点
                value = data.issuePlace;
                break;
            case IssueDate:
                label = views.valCtiIssuedDate; //签发日期
                value = QuoteFormatter.formatDate(QuoteColumn.Date, data.issueDate);
                break;
            case Address1:
            case Address2:
                label = futureMode ? views.valCtiAddress1F : views.valCtiAddress1; //住址
                StringBuilder temp = new StringBuilder();
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address1))
                    temp.append(String.format(Locale.US, "%s ", data.address1));
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address2))
                    temp.append(String.format(Locale.US, "%s ", data.address2));
                value = temp.toString();
                break;
            case Address3:
            case Address4:
                label = futureMode ? views.valCtiAddress2F : views.valCtiAddress2; //地址2
                StringBuilder temp2 = new StringBuilder();
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address3))
                    temp2.append(String.format(Locale.US, "%s ", data.address3));
                if (!android.support.v4.media.SharedHelpers.isEmpty(data.address4))
                    temp2.append(String.format(Locale.US, "%s ", data.address4));
                value = temp2.toString();
                break;
            case MobileNum:
                label = futureMode ? views.valCtiMobileNumF : views.valCtiMobileNum; //手机号码
                value = data.mobileNum;
                break;
            default:
                return;
        }
        setViewText(label, value);
    } /*-- bindClientInfo --*/

    /** 设置用于显示授权人信息的数据对象 */
    public final void setAuthPerson(ClientInfo data) {
        // The old object is released with removeKey(this) before the new one is registered. Change
        // callbacks from the old object would otherwise keep arriving in onDataChanged and
        // overwrite labels with the previous person's data. Passing the same object again still
        // releases it and registers it again.
        if (authPersonData != null) {
            authPersonData.removeKey(this);
            authPersonData = null;
        }
        if (data != null) {
            authPersonData = data;
            authPersonData.registerAll(this, authPersonFields);
        }
        // With no data, a blank ClientInfo(null, null) is bound for every key, so each auth person
        // label is written with empty or default text rather than keeping the previous client's
        // values. This blank object is never registered.
        ClientInfo cdata = (authPersonData != null) ? authPersonData :
                new ClientInfo(null, null);
        for (AppDataKey key : authPersonFields)
            bindAuthPerson(key, cdata);
    } /*-- setAuthPerson --*/

    /** 设置用于显示联系信息的数据对象 */
    public final void setContact(MarginClientProfile data) {
        // Same swap as setAuthPerson for the contact profile. contactData is what the auth person
        // reply reads its branchCode from, so it must be set before that reply arrives.
        if (contactData != null) {
            contactData.removeKey(this);
            contactData = null;
        }
        if (data != null) {
            contactData = data;
            contactData.registerAll(this, contactFields);
        }
        // The blank MarginClientProfile clears every contact label listed in contactFields.
        MarginClientProfile cdata = (contactData != null) ? contactData :
                new MarginClientProfile(null);
        for (AppDataKey key : contactFields)
            bindContact(key, cdata);
    } /*-- setContact --*/

    /** 设置用于显示客户信息的数据对象 */
    public final void setClientInfo(SecondaryProfile data) {
        // Same swap for the client info profile. The blank SecondaryProfile(null) clears the
        // section when data is null.
        if (clientInfoData != null) {
            clientInfoData.removeKey(this);
            clientInfoData = null;
        }
        if (data != null) {
            clientInfoData = data;
            clientInfoData.registerAll(this, clientInfoFields);
        }
        SecondaryProfile cdata = (clientInfoData != null) ? clientInfoData :
                new SecondaryProfile(null);
        for (AppDataKey key : clientInfoFields)
            bindClientInfo(key, cdata);
    } /*-- setClientInfo --*/

    @Override
    public void onResume() {
        super.onResume();
        // pausedFlag is an inherited flag. It is set true here and set false again in
        // onDestroyView.
        pausedFlag = true;
        // The id the page last showed is kept before pendingSymbol is replaced, so the layout
        // switch below happens only when it is needed.
        String prevClientId = pendingSymbol;
        pendingSymbol = tradeSettings.clientId;

        // The layout is switched when the futures/stock kind of the id changes, or on the first
        // resume when there is no previous id. For example, a previous futures id followed by a
        // stock id, or a previous null, triggers the switch, while two stock ids in a row do not.
        if ( (AppUtils.isFutures(prevClientId) != AppUtils.isFutures(tradeSettings.clientId))
             || prevClientId == null || prevClientId.length() == 0 )
            updateScrollVisibility();

        // Registering for CurrClientID routes later client id changes to onDataChanged, which
        // reloads the page. onDestroyView removes this registration.
        tradeSettings.register(this, AppDataKey.CurrClientID);

        // notifyConnected(true) is called only while the loading overlay is not showing.
        if (!overlayVisible)
            notifyConnected(true);
        // The page loads for the id just set (the load step reads pendingSymbol).
        onReloadRequested();
    } /*-- External Implementation of: onResume() --*/

    @Override
    public void onReloadRequested() {
        // The overlay is shown first. In stock mode it stays up until onResponse finishes the
        // request chain; otherwise it is hidden at the end of this method.
        setOverlayState(true);
        boolean isViewReset = true;
        // futureMode is refreshed from pendingSymbol before any binding, because every bind method
        // chooses its labels from it.
        futureMode = hasClientId();
        if (futureMode) {
            // In futures mode nothing is requested. The client comes from the cache, and its
            // sectorCode is the key for the customer profile. setContact is called before
            // setClientInfo, so the section labels fill in that order.
            MarginClientProfile client = tradingCache.getClient(pendingSymbol, true);
            final SecondaryProfile cinfo = tradingCache.getCustomer(client.sectorCode, true);
            setContact(client);
            setClientInfo(cinfo);
        } else {
            // For stock mode, request data from network
            FixMessage request = null;
            // A request is sent only when pendingSymbol is non-empty and RequestFactory returns a
            // message. The LedgerUpdate carries the same id, and onResponse ignores replies whose
            // clientId differs from pendingSymbol, so a reply for an old id is dropped after a
            // switch.
            if ( !android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol) &&
                 ((request = RequestFactory.buildClientInfo(pendingSymbol)) != null) )
                requestInfoQuote(request, new LedgerUpdate(pendingSymbol));
            else
                isViewReset = false;
            // Returning here keeps the overlay up while the client info request is outstanding.
            // When nothing was sent, isViewReset is false and the overlay is hidden below.
            if (isViewReset)
                return;
        }
        setOverlayState(false);
    } /*-- External Implementation of: onStart() --*/

    @Override
    public void onStop() {
        // Both onStop and onPause set stopped, after the base class has run.
        super.onStop();
        stopped = true;
    } /*-- External Implementation of: onStop() --*/

    @Override
    public void onPause() {
        super.onPause();
        stopped = true;
    } /*-- External Implementation of: onPause() --*/

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown reverses onResume: the CurrClientID registration is removed and pendingSymbol
        // is cleared. Because pendingSymbol is now null, any reply still in flight fails the
        // clientId check in onResponse.
        tradeSettings.unregister(this, AppDataKey.CurrClientID);
        pendingSymbol = null;
        // Passing null releases each profile's registration and writes blank text into the cached
        // labels, so no profile keeps calling back into this fragment once its view is gone.
        setContact(null);
        setClientInfo(null);
        setAuthPerson(null);

        // postRefresh runs only when the inherited isStarted flag is false.
        if (!isStarted)
            postRefresh();
        pausedFlag = false;
    }  /*-- External Implementation of: onDestroyView() --*/

    @Override
    public void onResponse(OrderEvent2 event) {
        // Only BalanceReport events are handled. They must carry a non-empty clientId equal to
        // pendingSymbol; everything else, including replies for an earlier client, is ignored and
        // leaves the overlay as it is.
        BalanceReport balanceRpt = (event instanceof BalanceReport)?
                (BalanceReport) event : null;
        if (balanceRpt != null &&
            !android.support.v4.media.SharedHelpers.isEmpty(balanceRpt.clientId) &&
            balanceRpt.clientId.equals(pendingSymbol) ) {
            boolean isViewReset = true;
            // The reply is matched by the ordinal of its request type, which the case comments
            // label.
            switch (balanceRpt.requestType.ordinal()) {
                case 32: // 客户信息
                    MarginClientProfile client = null;
                    FixMessage request = null;
                    // On success the reply's data is read back through tradingCache rather than
                    // from the event itself, in the same order as the futures path in
                    // onReloadRequested: client first, then the customer profile found by its
                    // sectorCode.
                    if (balanceRpt.success) {
                        client = tradingCache.getClient(pendingSymbol, true);
                        SecondaryProfile cinfo = tradingCache.getCustomer(client.sectorCode, true);
                        setContact(client);
                        setClientInfo(cinfo);
                    } else {
                        // On failure a detail dialog shows the reply's statusCode and statusText
                        // under the client info title. Both sections are then cleared, and the
                        // break falls through to hide the overlay; no auth person request is made.
                        DialogHelper.showDetailMessage(
                                AppUtils.getStringRes(StringResIds.TT_CLIENT_INFO),
                                balanceRpt.statusCode, balanceRpt.statusText, true);
                        client = null;
                        setContact(client);
                        setClientInfo(null);
                    }
                    // The auth person query is chained only after a successful client info reply.
                    // Its reply is handled in the next case, which reads contactData.branchCode (the first auth person id),
                    // so contactData must already be set by setContact above.
                    if (balanceRpt.success) {
                        // 继续查询授权人信息
                        if (!android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol)) {
                            // The auth person request carries one record whose only field is
                            // CLIENT_ID set to pendingSymbol, wrapped in a DEFAULT record group.
                            ValueStore values = new ValueStore();
                            values.putString(FieldId.CLIENT_ID, pendingSymbol);
                            RecordGroup group = new RecordGroup(DataType.DEFAULT);
                            group.addItem(values, false);
                            request = new FixMessage(RequestType.AuthPersonInfo);
                            request.addEntry(group);
                        }
                        if (request != null)
                            requestInfoQuote(request, new LedgerUpdate(pendingSymbol));
                        else
                            isViewReset = false;
                        // After the auth person request is sent the overlay stays up, and the
                        // reply handled in the next case hides it.
                        if (isViewReset)
                            return;
                    }
                    break;
                // This is the auth person reply. The record is keyed by client id and
                // contactData.branchCode. If either is empty, or there is no contact data,
                // authInfo stays null and setAuthPerson(null) clears the section.
                case 34: // 授权人信息
                    ClientInfo authInfo = null;
                    if (contactData != null) {
                        TradingCache cache = tradingCache;
                        String clientId = pendingSymbol;
                        String authPersonId = contactData.branchCode;
                        if (!android.support.v4.media.SharedHelpers.isEmpty(clientId) &&
                            !android.support.v4.media.SharedHelpers.isEmpty(authPersonId)) {
                            authInfo = new ClientInfo(clientId, authPersonId);
                            boolean added = true;
                            // 缓存中已有则复用，否则加入缓存并通知
                            synchronized (cache.authPersons) {
                                int index = cache.authPersons.indexOf(authInfo);
                                if (index > -1 && index < cache.authPersons.size()) {
                                    authInfo = cache.authPersons.get(index);
                                    added = false;
                                } else {
                                    cache.authPersons.add(authInfo);
                                }
                            }
                            // The AuthPersons notification is sent only when a new record entered
                            // the cache, and only after the lock is released.
                            if (added)
                                cache.dispatch(AppDataKey.AuthPersons);
                        }
                    }
                    // A null authInfo, for example after a failed lookup condition, clears the
                    // section. Otherwise setAuthPerson registers the record and binds every auth
                    // person field.
                    setAuthPerson(authInfo);
                    break;
                default:
                    // Other request types return without hiding the overlay, so an unrelated
                    // BalanceReport for the same client does not end a pending load.
                    return;
            } /*-- End of switch(balanceRpt.requestType) --*/
            // Reached only after the chain ends: a failed client info reply or a handled auth
            // person reply.
            setOverlayState(false); // Hide overlay animation
        } /*-- End of balanceRpt != null --*/
    } /*-- External Implementation of: onEvent() --*/

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Every label that any bind, language or theme method touches is looked up once here and
        // kept in views. The findViewById calls return null for ids missing from the inflated
        // layout, and the view fields are then left null.
        View parent = inflater.inflate(LayoutRes.clientinfo_view_ctrl, container, false);

        // StockSV holds the stock layout and FutureSV the futures one. updateScrollVisibility
        // shows exactly one of them.
        views.primaryScrollView = (VScrollView) parent.findViewById(ViewIds.StockSV);
        views.secondaryScrollView = (VScrollView) parent.findViewById(ViewIds.FutureSV);
        views.actionButton = (Button) parent.findViewById(ViewIds.btn_Query);
        views.dividerTop = parent.findViewById(ViewIds.view_clientinfo);
        views.dividerMiddle = parent.findViewById(ViewIds.view_authperson);
        views.dividerBottom = parent.findViewById(ViewIds.view_contact);
        views.detailLabel01 = (TextView)parent.findViewById(ViewIds.lblCap_clientinfo);
        views.detailLabel02 = (TextView)parent.findViewById(ViewIds.lblCap_authperson);
        views.detailLabel03 = (TextView)parent.findViewById(ViewIds.lblCap_contact);
        views.headerPanel = parent.findViewById(ViewIds.view_clientinfo_F);
        views.footerPanel = parent.findViewById(ViewIds.view_contact_F);
        views.detailLabel04 = (TextView)parent.findViewById(ViewIds.lblCap_clientinfo_F);
        views.detailLabel05 = (TextView)parent.findViewById(ViewIds.lblCap_contact_F);
        views.detailLabel06 = (TextView)parent.findViewById(ViewIds.lblCapCTI_Name);
        views.detailLabel07 = (TextView)parent.findViewById(ViewIds.lblCapCTI_Birthday);
        views.detailLabel08 = (TextView)parent.findViewById(ViewIds.lblCapCTI_Empty);
        views.detailLabel09 = (TextView)parent.findViewById(ViewIds.lblCapCTI_PassportID);
        views.detailLabel10 = (TextView)parent.findViewById(ViewIds.lblCapCTI_IssuedDate);
        views.detailLabel11 = (TextView)parent.findViewById(ViewIds.lblCapCTI_IssuedPlace);
        views.detailLabel12 = (TextView)parent.findViewById(ViewIds.lblCapCTI_Address);
        views.detailLabel13 = (TextView)parent.findViewById(ViewIds.lblCapCTI_MobileNum);
        views.detailLabel14 = (TextView)parent.findViewById(ViewIds.lblCapCTI_HomeNum);
        views.detailLabel15 = (TextView)parent.findViewById(ViewIds.lblCapCTI_FaxNum);
        views.detailLabel16 = (TextView)parent.findViewById(ViewIds.lblCapCTI_Name_F);
        views.detailLabel17 = (TextView)parent.findViewById(ViewIds.lblCapCTI_CustomerID_F);
        views.detailLabel18 = (TextView)parent.findViewById(ViewIds.lblCapCTI_Custody_F);
        views.detailLabel19 = (TextView)parent.findViewById(ViewIds.lblCapCTI_Gender_F);
        views.detailLabel20 = (TextView)parent.findViewById(ViewIds.lblCapCTI_Birthday_F);
        views.detailLabel21 = (TextView)parent.findViewById(ViewIds.lblCapCTI_PassportID_F);
        views.detailLabel22 = (TextView)parent.findViewById(ViewIds.lblCapCTI_Address_F);
        views.detailLabel23 = (TextView)parent.findViewById(ViewIds.lblCapCTI_MobileNum_F);
        views.detailLabel24 = (TextView)parent.findViewById(ViewIds.lblCapCTI_HomeNum_F);
        views.detailLabel25 = (TextView)parent.findViewById(ViewIds.lblCapCTI_FaxNum_F);
        views.detailLabel45 = (TextView)parent.findViewById(ViewIds.lblCapAPI_Name);
        views.detailLabel46 = (TextView)parent.findViewById(ViewIds.lblCapAPI_AType);
        views.detailLabel47 = (TextView)parent.findViewById(ViewIds.lblCapAPI_Empty);
        views.detailLabel48 = (TextView)parent.findViewById(ViewIds.lblCapAPI_PassportID);
        views.detailLabel49 = (TextView)parent.findViewById(ViewIds.lblCapAPI_IssuedDate);
        views.detailLabel50 = (TextView)parent.findViewById(ViewIds.lblCapAPI_IssuedPlace);
        views.detailLabel51 = (TextView)parent.findViewById(ViewIds.lblCapAPI_Address);
        views.detailLabel52 = (TextView)parent.findViewById(ViewIds.lblCapAPI_MobileNum);
        views.detailLabel63 = (TextView)parent.findViewById(ViewIds.lblCapCI_Address);
        views.detailLabel64 = (TextView)parent.findViewById(ViewIds.lblCapCI_SMSNum);
        views.detailLabel65 = (TextView)parent.findViewById(ViewIds.lblCapCI_FaxNum);
        views.detailLabel66 = (TextView)parent.findViewById(ViewIds.lblCapCI_Email);
        views.detailLabel67 = (TextView)parent.findViewById(ViewIds.lblCapCI_Address_F);
        views.detailLabel68 = (TextView)parent.findViewById(ViewIds.lblCapCI_SMSNum_F);
        views.detailLabel69 = (TextView)parent.findViewById(ViewIds.lblCapCI_FaxNum_F);
        views.detailLabel70 = (TextView)parent.findViewById(ViewIds.lblCapCI_Email_F);
        // The value labels ending in F belong to the futures layout, and the others to the stock
        // layout. The bind methods choose between each pair by futureMode.
        views.valCtiName = (TextView) parent.findViewById(ViewIds.lblValCTI_Name);
        views.valCtiBirthday = (TextView) parent.findViewById(ViewIds.lblValCTI_Birthday);
        parent.findViewById(ViewIds.lblValCTI_Empty);
        views.valCtiPassportId = (TextView) parent.findViewById(ViewIds.lblValCTI_PassportID);
        views.valCtiIssuedDate = (TextView) parent.findViewById(ViewIds.lblValCTI_IssuedDate);
        views.valCtiIssuedPlace = (TextView) parent.findViewById(ViewIds.lblValCTI_IssuedPlace);
        views.valCtiAddress1 = (TextView) parent.findViewById(ViewIds.lblValCTI_Address1);
        views.valCtiAddress2 = (TextView) parent.findViewById(ViewIds.lblValCTI_Address2);
        views.valCtiMobileNum = (TextView) parent.findViewById(ViewIds.lblValCTI_MobileNum);
        views.valCtiHomeNum = (TextView) parent.findViewById(ViewIds.lblValCTI_HomeNum);
        views.valCtiFaxNum = (TextView) parent.findViewById(ViewIds.lblValCTI_FaxNum);
        views.valCtiNameF = (TextView) parent.findViewById(ViewIds.lblValCTI_Name_F);
        views.valCtiCustomerIdF = (TextView) parent.findViewById(ViewIds.lblValCTI_CustomerID_F);
        views.valCtiCustodyF = (TextView) parent.findViewById(ViewIds.lblValCTI_Custody_F);
        views.valCtiGenderF = (TextView) parent.findViewById(ViewIds.lblValCTI_Gender_F);
        views.valCtiBirthdayF = (TextView) parent.findViewById(ViewIds.lblValCTI_Birthday_F);
        views.valCtiPassportIdF = (TextView) parent.findViewById(ViewIds.lblValCTI_PassportID_F);
        views.valCtiAddress1F = (TextView) parent.findViewById(ViewIds.lblValCTI_Address1_F);
        views.valCtiAddress2F = (TextView) parent.findViewById(ViewIds.lblValCTI_Address2_F);
        views.valCtiMobileNumF = (TextView) parent.findViewById(ViewIds.lblValCTI_MobileNum_F);
        views.valCtiHomeNumF = (TextView) parent.findViewById(ViewIds.lblValCTI_HomeNum_F);
        views.valCtiFaxNumF = (TextView) parent.findViewById(ViewIds.lblValCTI_FaxNum_F);
        views.valApiName = (TextView) parent.findViewById(ViewIds.lblValAPI_Name);
        views.valApiAuthType = (TextView) parent.findViewById(ViewIds.lblValAPI_Atype);
        parent.findViewById(ViewIds.lblValAPI_Empty);
        views.valApiPassportId = (TextView) parent.findViewById(ViewIds.lblValAPI_PassportID);
        views.valApiIssuedDate = (TextView) parent.findViewById(ViewIds.lblValAPI_IssuedDate);
        views.valApiIssuedPlace = (TextView) parent.findViewById(ViewIds.lblValAPI_IssuedPlace);
        views.valApiAddress1 = (TextView) parent.findViewById(ViewIds.lblValAPI_Address1);
        views.valApiAddress2 = (TextView) parent.findViewById(ViewIds.lblValAPI_Address2);
        views.valApiMobileNum = (TextView) parent.findViewById(ViewIds.lblValAPI_MobileNum);
        views.valCiAddress1 = (TextView) parent.findViewById(ViewIds.lblValCI_Address1);
        views.valCiAddress2 = (TextView) parent.findViewById(ViewIds.lblValCI_Address2);
        views.valCiSmsNum = (TextView) parent.findViewById(ViewIds.lblValCI_SMSNum);
        views.valCiFaxNum = (TextView) parent.findViewById(ViewIds.lblValCI_FaxNum);
        views.valCiEmail = (TextView) parent.findViewById(ViewIds.lblValCI_Email);
        views.valCiAddress1F = (TextView) parent.findViewById(ViewIds.lblValCI_Address1_F);
        views.valCiAddress2F = (TextView) parent.findViewById(ViewIds.lblValCI_Address2_F);
        views.valCiSmsNumF = (TextView) parent.findViewById(ViewIds.lblValCI_SMSNum_F);
        views.valCiFaxNumF = (TextView) parent.findViewById(ViewIds.lblValCI_FaxNum_F);
        views.valCiEmailF = (TextView) parent.findViewById(ViewIds.lblValCI_Email_F);
        return parent;
    } /*-- External Implementation of: onCreateView() --*/

    @Override
    public void onLanguageChanged(final Language lang) {
        // Captions are reloaded from string resources for the new language. The two Empty caption
        // labels get no text, only a background in onThemeChanged.
        updateTitleWidth();
        setViewTextRes(views.actionButton, StringResIds.LBL_QUERY);
        setViewTextRes(views.detailLabel01, StringResIds.LBL_CLIENT_INFO);
        setViewTextRes(views.detailLabel02, StringResIds.LBL_AUTH_PERSON_INFO);
        setViewTextRes(views.detailLabel03, StringResIds.LBL_CONTACT_INFO);
        setViewTextRes(views.detailLabel04, StringResIds.LBL_CLIENT_INFO);
        setViewTextRes(views.detailLabel05, StringResIds.LBL_CONTACT_INFO);
        setViewTextRes(views.detailLabel06, StringResIds.LBL_NAME);
        setViewTextRes(views.detailLabel07, StringResIds.LBL_BIRTHDAY);
        setViewTextRes(views.detailLabel09, StringResIds.LBL_PASSPORT_ID);
        setViewTextRes(views.detailLabel10, StringResIds.LBL_ISSUE_DATE);
        setViewTextRes(views.detailLabel11, StringResIds.LBL_ISSUE_PLACE);
        setViewTextRes(views.detailLabel12, StringResIds.LBL_ADDRESS);
        setViewTextRes(views.detailLabel13, StringResIds.LBL_MOBILE_NUM);
        setViewTextRes(views.detailLabel14, StringResIds.LBL_HOME_NUM);
        setViewTextRes(views.detailLabel15, StringResIds.LBL_FAX_NUM);
        setViewTextRes(views.detailLabel16, StringResIds.LBL_NAME);
        setViewTextRes(views.detailLabel17, StringResIds.LBL_CUSTOMER_ID);
        setViewTextRes(views.detailLabel18, StringResIds.LBL_CUSTODY_ID);
        setViewTextRes(views.detailLabel19, StringResIds.LBL_GENDER);
        setViewTextRes(views.detailLabel20, StringResIds.LBL_BIRTHDAY);
        setViewTextRes(views.detailLabel21, StringResIds.LBL_PASSPORT_ID);
        setViewTextRes(views.detailLabel22, StringResIds.LBL_ADDRESS);
        setViewTextRes(views.detailLabel23, StringResIds.LBL_MOBILE_NUM);
        setViewTextRes(views.detailLabel24, StringResIds.LBL_HOME_NUM);
        setViewTextRes(views.detailLabel25, StringResIds.LBL_FAX_NUM);
        setViewTextRes(views.detailLabel45, StringResIds.LBL_NAME);
        setViewTextRes(views.detailLabel46, StringResIds.LBL_AUTH_TYPE);
        setViewTextRes(views.detailLabel48, StringResIds.LBL_PASSPORT_ID);
        setViewTextRes(views.detailLabel49, StringResIds.LBL_ISSUE_DATE);
        setViewTextRes(views.detailLabel50, StringResIds.LBL_ISSUE_PLACE);
        setViewTextRes(views.detailLabel51, StringResIds.LBL_ADDRESS);
        setViewTextRes(views.detailLabel52, StringResIds.LBL_MOBILE_NUM);
        setViewTextRes(views.detailLabel63, StringResIds.LBL_ADDRESS);
        setViewTextRes(views.detailLabel64, StringResIds.LBL_SMS_NUM);
        setViewTextRes(views.detailLabel65, StringResIds.LBL_FAX_NUM);
        setViewTextRes(views.detailLabel66, StringResIds.LBL_EMAIL);
        setViewTextRes(views.detailLabel67, StringResIds.LBL_ADDRESS);
        setViewTextRes(views.detailLabel68, StringResIds.LBL_SMS_NUM);
        setViewTextRes(views.detailLabel69, StringResIds.LBL_FAX_NUM);
        setViewTextRes(views.detailLabel70, StringResIds.LBL_EMAIL);

        // Only fields whose text depends on the language are bound again: names are read per
        // language, and gender is a string resource. A blank profile stands in when none is set,
        // so the call works before any data arrives.
        MarginClientProfile contact = contactData != null? contactData :
                new MarginClientProfile(null);
        bindContact(AppDataKey.ClientName, contact);
        ClientInfo authPerson = authPersonData != null? authPersonData :
                new ClientInfo(null, null);
        bindAuthPerson(AppDataKey.ClientName, authPerson);
        SecondaryProfile clientInfo = clientInfoData != null? clientInfoData :
                new SecondaryProfile(null);
        bindClientInfo(AppDataKey.Gender, clientInfo);
        bindClientInfo(AppDataKey.ClientName, clientInfo);
    } /*-- External Implementation of: onApplyLocale() --*/

    @Override
    public void onThemeChanged(final ThemeColor theme) {
        // Theme colours are read once per call through AppUtils.getThemeColor and applied to the
        // groups below: captions, values, panels and separators.
        super.onThemeChanged(theme);
        setBackgroundResource(views.actionButton, ResourceIds.DRAW_BTN_UDRLY);
        setViewTextColorId(views.actionButton, ResourceIds.FGCOLOR_TEXT_TAB_INDICATOR);
        // Every section caption label, in both layouts, takes the caption colour; the two Empty
        // captions are left out.
        int fgCapColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColor(views.detailLabel01, fgCapColor);
        setViewTextColor(views.detailLabel02, fgCapColor);
        setViewTextColor(views.detailLabel03, fgCapColor);
        setViewTextColor(views.detailLabel06, fgCapColor);
        setViewTextColor(views.detailLabel07, fgCapColor);
        setViewTextColor(views.detailLabel09, fgCapColor);
        setViewTextColor(views.detailLabel10, fgCapColor);
        setViewTextColor(views.detailLabel11, fgCapColor);
        setViewTextColor(views.detailLabel12, fgCapColor);
        setViewTextColor(views.detailLabel13, fgCapColor);
        setViewTextColor(views.detailLabel14, fgCapColor);
        setViewTextColor(views.detailLabel15, fgCapColor);
        setViewTextColor(views.detailLabel04, fgCapColor);
        setViewTextColor(views.detailLabel05, fgCapColor);
        setViewTextColor(views.detailLabel16, fgCapColor);
        setViewTextColor(views.detailLabel17, fgCapColor);
        setViewTextColor(views.detailLabel18, fgCapColor);
        setViewTextColor(views.detailLabel19, fgCapColor);
        setViewTextColor(views.detailLabel20, fgCapColor);
        setViewTextColor(views.detailLabel21, fgCapColor);
        setViewTextColor(views.detailLabel22, fgCapColor);
        setViewTextColor(views.detailLabel23, fgCapColor);
        setViewTextColor(views.detailLabel24, fgCapColor);
        setViewTextColor(views.detailLabel25, fgCapColor);
        setViewTextColor(views.detailLabel45, fgCapColor);
        setViewTextColor(views.detailLabel46, fgCapColor);
        setViewTextColor(views.detailLabel48, fgCapColor);
        setViewTextColor(views.detailLabel49, fgCapColor);
        setViewTextColor(views.detailLabel50, fgCapColor);
        setViewTextColor(views.detailLabel51, fgCapColor);
        setViewTextColor(views.detailLabel52, fgCapColor);
        setViewTextColor(views.detailLabel63, fgCapColor);
        setViewTextColor(views.detailLabel64, fgCapColor);
        setViewTextColor(views.detailLabel65, fgCapColor);
        setViewTextColor(views.detailLabel66, fgCapColor);
        setViewTextColor(views.detailLabel67, fgCapColor);
        setViewTextColor(views.detailLabel68, fgCapColor);
        setViewTextColor(views.detailLabel69, fgCapColor);
        setViewTextColor(views.detailLabel70, fgCapColor);
        // Every value label, stock and futures, takes the value colour.
        int fgValColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        setViewTextColor(views.valCtiName, fgValColor);
        setViewTextColor(views.valCtiBirthday, fgValColor);
        setViewTextColor(views.valCtiPassportId, fgValColor);
        setViewTextColor(views.valCtiIssuedDate, fgValColor);
        setViewTextColor(views.valCtiIssuedPlace, fgValColor);
        setViewTextColor(views.valCtiAddress1, fgValColor);
        setViewTextColor(views.valCtiAddress2, fgValColor);
        setViewTextColor(views.valCtiMobileNum, fgValColor);
        setViewTextColor(views.valCtiHomeNum, fgValColor);
        setViewTextColor(views.valCtiFaxNum, fgValColor);
        setViewTextColor(views.valCtiNameF, fgValColor);
        setViewTextColor(views.valCtiCustomerIdF, fgValColor);
        setViewTextColor(views.valCtiCustodyF, fgValColor);
        setViewTextColor(views.valCtiGenderF, fgValColor);
        setViewTextColor(views.valCtiBirthdayF, fgValColor);
        setViewTextColor(views.valCtiPassportIdF, fgValColor);
        setViewTextColor(views.valCtiAddress1F, fgValColor);
        setViewTextColor(views.valCtiAddress2F, fgValColor);
        setViewTextColor(views.valCtiMobileNumF, fgValColor);
        setViewTextColor(views.valCtiHomeNumF, fgValColor);
        setViewTextColor(views.valCtiFaxNumF, fgValColor);
        setViewTextColor(views.valApiName, fgValColor);
        setViewTextColor(views.valApiAuthType, fgValColor);
        setViewTextColor(views.valApiPassportId, fgValColor);
        setViewTextColor(views.valApiIssuedDate, fgValColor);
        setViewTextColor(views.valApiIssuedPlace, fgValColor);
        setViewTextColor(views.valApiAddress1, fgValColor);
        setViewTextColor(views.valApiAddress2, fgValColor);
        setViewTextColor(views.valApiMobileNum, fgValColor);
        setViewTextColor(views.valCiAddress1, fgValColor);
        setViewTextColor(views.valCiAddress2, fgValColor);
        setViewTextColor(views.valCiSmsNum, fgValColor);
        setViewTextColor(views.valCiFaxNum, fgValColor);
        setViewTextColor(views.valCiEmail, fgValColor);
        setViewTextColor(views.valCiAddress1F, fgValColor);
        setViewTextColor(views.valCiAddress2F, fgValColor);
        setViewTextColor(views.valCiSmsNumF, fgValColor);
        setViewTextColor(views.valCiFaxNumF, fgValColor);
        setViewTextColor(views.valCiEmailF, fgValColor);

        // The panel colour goes to the section containers. Each one is null-checked because these
        // calls are made on the view directly.
        int gridColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL);
        if (views.dividerTop != null) views.dividerTop.setBackgroundColor(gridColor);
        if (views.dividerMiddle != null) views.dividerMiddle.setBackgroundColor(gridColor);
        if (views.dividerBottom != null) views.dividerBottom.setBackgroundColor(gridColor);
        if (views.headerPanel != null) views.headerPanel.setBackgroundColor(gridColor);
        if (views.footerPanel != null) views.footerPanel.setBackgroundColor(gridColor);

        // All six drawables use the separator colour and differ only in their first constructor
        // argument. Each instance is assigned to several labels in the calls below.
        int lineColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP);
        TabIndicatorDrawable lineHor = new TabIndicatorDrawable(1,
                lineColor, lineColor, appSettings.displayMetrics);
        TabIndicatorDrawable lineVer = new TabIndicatorDrawable(1,
                lineColor, lineColor, appSettings.displayMetrics);
        TabIndicatorDrawable lineBottom = new TabIndicatorDrawable(3,
                lineColor, lineColor, appSettings.displayMetrics);
        TabIndicatorDrawable lineTop = new TabIndicatorDrawable(2,
                lineColor, lineColor, appSettings.displayMetrics);
        TabIndicatorDrawable lineTopStub = new TabIndicatorDrawable(4,
                lineColor, lineColor, appSettings.displayMetrics);
        TabIndicatorDrawable lineTopRight = new TabIndicatorDrawable(5,
                lineColor, lineColor, appSettings.displayMetrics);
        // Each caption gets a separator drawable according to its place in the grid, including the
        // two Empty captions at the right end of their rows.
        setBackgroundDrawable(views.detailLabel06, lineHor);
        setBackgroundDrawable(views.detailLabel07, lineTop);
        setBackgroundDrawable(views.detailLabel08, lineTopRight);
        setBackgroundDrawable(views.detailLabel09, lineHor);
        setBackgroundDrawable(views.detailLabel10, lineTop);
        setBackgroundDrawable(views.detailLabel11, lineTop);
        setBackgroundDrawable(views.detailLabel12, lineVer);
        setBackgroundDrawable(views.detailLabel13, lineBottom);
        setBackgroundDrawable(views.detailLabel14, lineTopStub);
        setBackgroundDrawable(views.detailLabel15, lineTopStub);
        setBackgroundDrawable(views.detailLabel16, lineHor);
        setBackgroundDrawable(views.detailLabel17, lineTop);
        setBackgroundDrawable(views.detailLabel18, lineTop);
        setBackgroundDrawable(views.detailLabel19, lineHor);
        setBackgroundDrawable(views.detailLabel20, lineTop);
        setBackgroundDrawable(views.detailLabel21, lineTop);
        setBackgroundDrawable(views.detailLabel22, lineVer);
        setBackgroundDrawable(views.detailLabel23, lineBottom);
        setBackgroundDrawable(views.detailLabel24, lineTopStub);
        setBackgroundDrawable(views.detailLabel25, lineTopStub);
        setBackgroundDrawable(views.detailLabel45, lineHor);
        setBackgroundDrawable(views.detailLabel46, lineTop);
        setBackgroundDrawable(views.detailLabel47, lineTopRight);
        setBackgroundDrawable(views.detailLabel48, lineHor);
        setBackgroundDrawable(views.detailLabel49, lineTop);
        setBackgroundDrawable(views.detailLabel50, lineTop);
        setBackgroundDrawable(views.detailLabel51, lineVer);
        setBackgroundDrawable(views.detailLabel52, lineBottom);
        setBackgroundDrawable(views.detailLabel63, lineVer);
        setBackgroundDrawable(views.detailLabel64, lineBottom);
        setBackgroundDrawable(views.detailLabel65, lineTopStub);
        setBackgroundDrawable(views.detailLabel66, lineTopStub);
        setBackgroundDrawable(views.detailLabel67, lineVer);
        setBackgroundDrawable(views.detailLabel68, lineBottom);
        setBackgroundDrawable(views.detailLabel69, lineTopStub);
        setBackgroundDrawable(views.detailLabel70, lineTopStub);
    } /*-- External Implementation of: onApplyTheme() --*/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Delegates to the base class only. Setup runs in onCreateView, onViewCreated and
        // onResume.
        super.onActivityCreated(savedInstanceState);
    } /*-- External Implementation of: onActivityCreated() --*/

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    } /*-- External Implementation of: onViewStateRestored() --*/

    @Override
    public void onDataChanged(final ObserverRegistry source,
                              final AppDataKey key) {
        // Change callbacks are routed by the type of the source object. Profile changes rebind
        // just the changed key in their section, and a TradeSettings change can switch the layout
        // and reload the page.
        super.onDataChanged(source, key);
        if (source instanceof MarginClientProfile) {
            // Contact info changed, refresh contact info
            bindContact(key, (MarginClientProfile) source);
        } else if (source instanceof ClientInfo) {
            // Changing on authorization person, refresh auth person info
            bindAuthPerson(key, (ClientInfo) source);
        } else if (source instanceof SecondaryProfile) {
            // Changing on client, refresh client info
            bindClientInfo(key, (SecondaryProfile) source);
        } else if (source instanceof TradeSettings) {
            TradeSettings settings = (TradeSettings) source;
            // futureMode is recomputed from the old pendingSymbol and compared with the new
            // tradeSettings.clientId. For example, going from a futures id to a stock id gives
            // true against false, so the layout switches; two stock ids give no switch.
            if ((futureMode = hasClientId()) != AppUtils.isFutures(tradeSettings.clientId)) {
                updateScrollVisibility();
            }
            switch (key) {
                // A new current client id restarts loading through onReloadRequested, which shows the
                // overlay and either reads the cache or sends a new request for that id.
                case CurrClientID:
                    // pendingSymbol must be updated before onReloadRequested, which reads it to
                    // pick the mode, look up the cache or build the request.
                    pendingSymbol = settings.clientId;
                    onReloadRequested();
                    break;
                default:
                    break;
            } /*-- End of switch(key) --*/
        }
    } /*-- External Implementation of: onDataChanged() --*/

    @Override
    public void markPaused() {
        super.markPaused();
    } /*-- External Implementation of: onEnterBackground() --*/

    @Override
    public void onWorkspaceHidden() {
        super.onWorkspaceHidden();
    } /*-- External Implementation of: onStopped() --*/

    /** @return True, 当前界面处于期货模式； False, 当前界面处于证券模式。 */
    public boolean hasClientId() {
        // The result depends on pendingSymbol, not on tradeSettings.clientId, so it reflects the
        // id the page is loading. A null or empty pendingSymbol gives whatever AppUtils.isFutures
        // returns for it.
        return AppUtils.isFutures(pendingSymbol);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    } /*-- External Implementation of: onAttach() --*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    } /*-- External Implementation of: onCreate() --*/

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    } /*-- External Implementation of: onLowMemory() --*/

}
