/*
 * Shows a settings table whose section 0 lists the equity, derivatives and stock-options account
 * rows, while every other section indexes menuItems by row. onStart registers this fragment for
 * the keys in watchedFields and starts a one-second timer, and onStop undoes both. A change to a
 * watched key from TradeSettings calls rebuildMenu, which refills menuItems under its lock and
 * posts a UI refresh. onRowSelected maps a tapped row back to an account section or a SettingItem,
 * then opens a login screen, an account dialog or an overlay, or toggles a preference and saves
 * login state. Overlays report back through onActionSelected, onConnected and onStatusChanged,
 * which hide them.
 */
package app.settings2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.ids.AppBaseDelegate;
import app.ids.AppTimerTask;
import app.ids.ClickAction;
import app.ids.ClickDispatcher;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.UiActionRunnable;
import app.ids.ViewIds;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.lang.Language;
import app.logging.LogManager;
import app.config2.DialogHelper;
import app.market.Board;
import app.message.Message;
import app.trade.settings.TradeSettings;
import app.ui2.BrowserFragment;
import app.ui2.FragmentCallbacks;
import app.ui2.TextAreaFragment;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;
import app.workspace.ActionListener;
import app.workspace.BaseScreenFragment;
import app.workspace.BottomListener;
import app.workspace.ProfileAction;
import app.workspace.WorkspaceFragment;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.ConnectionState;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.SettingItem;
import app.model4.ThemeColor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.zip.GZIPOutputStream;

public class ProfileFragment extends WorkspaceFragment implements FragmentCallbacks, ActionListener, BottomListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Non-null only between onStart and onStop. It is nulled after cancel because a cancelled
     * java.util.Timer cannot schedule again, so each onStart builds a fresh one.
     */
    public Timer secondTimer;
    /**
     * View references filled by onCreateView. Each stays null if its id is missing from the
     * layout; tableView is the one field some handlers use without a null check.
     */
    public final ProfileViewHolder viewHolder22;
    /**
     * Guarded by its own monitor. rebuildMenu rewrites it, and onRowSelected maps row indexes onto
     * it.
     */
    public final ArrayList<SettingItem> menuItems = new ArrayList<>();
    /**
     * Keys handed to registerAll in onStart and checked in onDataChanged. Only changes to these
     * keys trigger a menu rebuild.
     */
    public final ArrayList<AppDataKey> watchedFields = new ArrayList<>();
    /**
     * Created in onViewCreated only when the table view was found; otherwise it stays null.
     */
    public ProfileListAdapter adapter = null;

    public ProfileFragment() {
        this.secondTimer = null;
        this.viewHolder22 = new ProfileViewHolder(null);
        this.secondTimer = null;
        // Filled under the list's own monitor with nine keys: the up/down colour, order
        // confirmation and biometric flags, plus the trade request status and the connection
        // status keys.
        synchronized (this.watchedFields) {
            if (this.watchedFields.size() > 0) {
                this.watchedFields.clear();
            }
            this.watchedFields.add(AppDataKey.IsUpDownColor);
            this.watchedFields.add(AppDataKey.IsNeedConfirmOrder);
            this.watchedFields.add(AppDataKey.IsNeedBiometric);
            this.watchedFields.add(AppDataKey.TradeReqStatus);
            this.watchedFields.add(AppDataKey.TradeConnStatus);
            this.watchedFields.add(AppDataKey.G2FFConnStatus);
            this.watchedFields.add(AppDataKey.G2SOFConnStatus);
            this.watchedFields.add(AppDataKey.InfoConnStatus);
            this.watchedFields.add(AppDataKey.FreeInfoConnStatus);
        }
    }

    /**
     * Drops the stored derivatives credentials used for biometric login. A biometric prompt still
     * showing on the login fragment is cancelled first. Then the futures bio login id, user id and
     * password are nulled, login state is saved and the menu is rebuilt.
     */
    public static void clearDerivativesBiometric(ProfileFragment fragment) {
        if (fragment.appDelegate.loginFragment != null && fragment.appDelegate.loginFragment.biometricPrompt != null) fragment.appDelegate.loginFragment.biometricPrompt.cancelAuthentication();
        TradeSettings settings = fragment.tradeSettings;
        settings.bioFuturesLoginId = null;
        settings.futuresUserId = null;
        settings.futuresPassword = null;
        settings.setNeedBiometric(settings.needBiometric);
        fragment.appDelegate.loginManager.saveLoginState();
        fragment.rebuildMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeKey in onStop, so registration lasts only while the fragment is
        // started.
        this.tradeSettings.registerAll(this, this.watchedFields);
        // The null check stops a repeated onStart from starting a second timer. The task runs at
        // once and then every 1000 ms.
        if (this.secondTimer == null) {
            this.secondTimer = new Timer("TimerEvent_Second");
            this.secondTimer.schedule(new AppTimerTask(this, 3), 0L, 1000L);
        }
        // Rebuilt on every start, so the rows match the current permissions and connection states.
        rebuildMenu();
    }

    @Override
    public void onStop() {
        if (this.secondTimer != null) {
            this.secondTimer.cancel();
            this.secondTimer = null;
        }
        // Unregisters this fragment from every key that onStart registered.
        this.tradeSettings.removeKey(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each view is wired only if onCreateView found it. The back button forwards to
        // ClickAction with code 18.
        if (this.viewHolder22.backButton != null) {
            this.viewHolder22.backButton.setOnClickListener(new ClickAction(this, 18));
        }
        if (this.viewHolder22.tableView != null) {
            // The table reports refreshes to this fragment and gets an adapter bound to its inner
            // list view. This requires onCreateView to have run first, which the fragment
            // lifecycle guarantees.
            this.viewHolder22.tableView.refreshCallback = this;
            this.adapter = new ProfileListAdapter(this.activity, (TCCustListView) this.viewHolder22.tableView.parts.listView);
            this.viewHolder22.tableView.setAdapter(this.adapter);
        }
    }

    /**
     * Writes "<version label>: <appVersion>" through setTextLater. For example, an appVersion of
     * 3.1 yields the label text, a colon, a space and 3.1.
     */
    public final void updateVersionLabel() {
        Board iSet = this.tradeSettings.getSymbolInfo("SI_InfoSCSFree");
        if (iSet != null) {
            QuoteFormatter.formatDate(QuoteColumn.Time, iSet.lastUpdateTime);
        }
        String statusInfo;
        if (this.tradeSettings.upcomStatus.equals(ConnectionState.Connected)) {
            statusInfo = this.tradeSettings.statusText;
        } else {
            statusInfo = this.tradeSettings.statusText;
        }
        String verString = String.format(Locale.US, "%s: %s%s", AppUtils.getStringRes(StringResIds.LBL_APP_VERSION), this.appSettings.appVersion, "");
        setTextLater(this.viewHolder22.versionLabel, verString);
    }

    /**
     * Menu order here is the row order used by onRowSelected. Inserting or making an entry
     * conditional shifts every row after it.
     */
    public final void rebuildMenu() {
        // Read before taking the lock. Equity trading permission is one of two conditions for
        // showing the ConfirmOrder row.
        boolean enabled = this.appDelegate.marketPermissions.canTradeEquity();
        // Cleared and refilled under the list's monitor, which onRowSelected also takes, so a
        // lookup never sees a half-built list. Example: equity trading allowed, broker FF and
        // biometrics off gives UpDown, Language, Theme, Disclaimer, SystemInfo, Diagnostic,
        // Report, so row 1 is Language.
        synchronized (this.menuItems) {
            this.menuItems.clear();
            this.menuItems.add(SettingItem.UpDown);
            if (enabled && this.tradeSettings.brokerCode != BrokerCode.FF) {
                this.menuItems.add(SettingItem.ConfirmOrder);
            }
            // The Biometric row appears only when the app enables biometrics and at least one of
            // the stock, derivatives or bond sessions is Connected.
            if (this.appSettings.biometricEnabled && (this.tradeSettings.stockStatus.equals(ConnectionState.Connected) || this.tradeSettings.derivativeStatus.equals(ConnectionState.Connected) || this.tradeSettings.bondStatus.equals(ConnectionState.Connected))) {
                this.menuItems.add(SettingItem.Biometric);
            }
            this.menuItems.add(SettingItem.Language);
            this.menuItems.add(SettingItem.Theme);
            this.menuItems.add(SettingItem.Disclaimer);
            this.menuItems.add(SettingItem.SystemInfo);
            this.menuItems.add(SettingItem.Diagnostic);
            this.menuItems.add(SettingItem.Report);
        }
        // The view refresh (UiActionRunnable code 7) is posted to the UI thread of the current
        // activity after the lock is released.
        AppUtils.runOnUiThread(new UiActionRunnable(this, 7), AppBaseDelegate.currentActivity);
    }

    /**
     * Section 0 holds the account rows, where rows for markets the user lacks permission for are
     * hidden. Any other section looks the row up in menuItems.
     */
    @Override
    public void onRowSelected(View view, int section, int row) {
        int section2;
        if (section == 0) {
            if (row >= 0) {
                boolean equityLogin = this.appDelegate.marketPermissions.canViewEquity() || this.appDelegate.marketPermissions.canTradeEquity();
                boolean derivativesLogin = this.appDelegate.marketPermissions.canTradeDerivatives();
                boolean stockOptsLogin = this.appDelegate.marketPermissions.canTradeStockOptions();
                // Permission flags in fixed section order: 0 is equity (view or trade), 1 is
                // derivatives and 2 is stock options.
                ArrayList<Boolean> sections = new ArrayList<>();
                sections.add(Boolean.valueOf(equityLogin));
                sections.add(Boolean.valueOf(derivativesLogin));
                sections.add(Boolean.valueOf(stockOptsLogin));
                int realIdx = -1;
                int hidden = 0;
                // Counts hidden sections until the row-th visible one is reached, then adds them
                // back to get the logical section. Example: with equity hidden, others shown and
                // row 1, equity makes hidden 1, derivatives makes realIdx 0, and stock options
                // makes realIdx 1 and breaks, so section2 = 1 + 1 = 2.
                Iterator<Boolean> it = sections.iterator();
                while (it.hasNext()) {
                    Boolean show = it.next();
                    if (show.booleanValue()) {
                        realIdx++;
                    } else {
                        hidden++;
                    }
                    if (realIdx == row) {
                        break;
                    }
                }
                // A row past the visible count runs the loop out and yields an index the switch
                // ignores. For example, all three shown with row 3 gives 3.
                section2 = row + hidden;
            } else {
                // A negative row falls back to the equity section.
                section2 = 0;
            }
            switch (section2) {
                case 0:
                    // A connected equity session with a client id gets the account menu, with
                    // change password through type 1 and logout through ClickForwarder. Otherwise
                    // the equity login screen opens.
                    if (!android.support.v4.media.SharedHelpers.isEmpty(this.tradeSettings.clientId) && this.tradeSettings.stockStatus == ConnectionState.Connected) {
                        EquityPasswordClickListener changeListener = new EquityPasswordClickListener(this, 1);
                        ClickForwarder logoutListener = new ClickForwarder(this);
                        DialogHelper.showAccountMenu(AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_EQUITY), this.tradeSettings.clientId, changeListener, logoutListener);
                        return;
                    }
                    sendEvent(ScreenType2.LoginEquity, null);
                    return;
                case 1:
                    // For connected derivatives with a client id, the AFEDEMO broker gets a
                    // change-password/logout menu showing the id passed through trimTrailing with
                    // "(F)". Any other broker gets only a logout confirmation whose type 0
                    // listener runs in the background.
                    if (!android.support.v4.media.SharedHelpers.isEmpty(this.tradeSettings.lastFuturesClientId) && this.tradeSettings.derivativeStatus == ConnectionState.Connected) {
                        if (this.tradeSettings.brokerCode == BrokerCode.AFEDEMO) {
                            DerivativesPasswordClickListener derivativesChangeListener = new DerivativesPasswordClickListener(this, 1);
                            PendingActionClickListener derivativesLogoutListener = new PendingActionClickListener(this);
                            DialogHelper.showAccountMenu(AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_DERIVATIVES), DataUtils.trimTrailing(this.tradeSettings.lastFuturesClientId, "(F)"), derivativesChangeListener, derivativesLogoutListener);
                            return;
                        } else {
                            EquityPasswordClickListener logoutAction = new EquityPasswordClickListener(this, 0);
                            DialogHelper.showConfirmWithListener(AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_DERIVATIVES), AppUtils.getStringRes(StringResIds.MSG_LOGOUT_CONFIRM), logoutAction);
                            return;
                        }
                    }
                    sendEvent(ScreenType2.LoginDerivatives, null);
                    return;
                case 2:
                    // Stock options use bondStatus as their connection state. ClickDispatcher code
                    // 16 and the type 0 listener go in the same argument slots as the equity
                    // menu's change and logout listeners.
                    if (!android.support.v4.media.SharedHelpers.isEmpty(this.tradeSettings.stockOptsClientCode) && this.tradeSettings.bondStatus == ConnectionState.Connected) {
                        DerivativesPasswordClickListener stockOptsLogoutListener = new DerivativesPasswordClickListener(this, 0);
                        ClickDispatcher changeAction = new ClickDispatcher(this, 16);
                        DialogHelper.showAccountMenu(AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_STOCKOPTS), this.tradeSettings.stockOptsClientCode, changeAction, stockOptsLogoutListener);
                        return;
                    }
                    sendEvent(ScreenType2.LoginStockOpts, null);
                    return;
                default:
                    return;
            }
        }
        SettingItem menu;
        synchronized (this.menuItems) {
            // A row at or past the current list size maps to SettingItem.None instead of throwing.
            menu = row < this.menuItems.size() ? this.menuItems.get(row) : SettingItem.None;
        }
        BaseScreenFragment dlg;
        // Menu entries are dispatched by the ordinal of the selected SettingItem
        switch (menu.ordinal()) {
            // Ordinals follow SettingItem's declaration order, so reordering that enum changes
            // which branch a row reaches. Cases 1, 2, 3 and 9 share the listener and overlay steps
            // after the switch.
            case 1:
                dlg = new LanguageSettingsFragment();
                break;
            case 2:
                dlg = new ThemeFragment();
                break;
            case 3:
                dlg = new ThemeSettingsFragment();
                break;
            case 9:
                dlg = new SystemInfoFragment();
                break;
            case 10: {
                // Builds a text-area overlay titled with the item's settings label, using an empty
                // title if the label is null. Its payload is the tradeSettings content for the
                // current language.
                TextAreaFragment textArea = (TextAreaFragment) this.appDelegate.panelFactory.createPanel(ScreenType.TextArea, OrderKind.None, false);
                textArea.callback = this;
                String formatter = QuoteFormatter.settingsLabel(menu);
                if (formatter == null) {
                    formatter = "";
                }
                textArea.title = formatter;
                String formatter2 = textArea.title;
                textArea.setTextLater(textArea.views.titleView, formatter2);
                textArea.setTextLater((TextView) textArea.views.contentView, textArea.content);
                textArea.setPayload(this.tradeSettings.content.getString(this.appSettings.language));
                showOverlay(textArea, true);
                return;
            }
            case 15: {
                // Flips the up/down colour preference, dispatches IsUpDownColor to observers of
                // that key, then persists login state.
                boolean newValue = !this.appSettings.upDownColor;
                if (newValue != this.appSettings.upDownColor) {
                    this.appSettings.upDownColor = newValue;
                    this.appSettings.dispatch(AppDataKey.IsUpDownColor);
                }
                this.appDelegate.loginManager.saveLoginState();
                return;
            }
            case 16:
                // Flips order confirmation through its setter, then persists login state.
                this.tradeSettings.setConfirmOrder(!this.tradeSettings.confirmOrder);
                this.appDelegate.loginManager.saveLoginState();
                return;
            case 19: {
                AppBaseDelegate ctx = this.appDelegate;
                // Nothing is sent when no loggers are registered.
                if (LogManager.loggers.isEmpty()) {
                    return;
                }
                // The subject timestamp uses a US-locale pattern ending in a numeric zone offset.
                SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ", Locale.US);
                // Sent as SEND_MULTIPLE with the email-directory MIME type, addressed to one
                // recipient read from serverUrls.keyCache for the current language.
                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.setType("vnd.android.cursor.dir/email");
                String[] target = {ctx.serverUrls.keyCache.getString(ctx.settings.language)};
                // An empty login user id shows as "-". For example, product P, version 2.0, client
                // C and no user give "[P][2.0-A][C] log:-(<timestamp>)".
                String domain = !android.support.v4.media.SharedHelpers.isEmpty(ctx.state.loginUserId) ? ctx.state.loginUserId : "-";
                String subject = String.format(Locale.US, "[%s][%s-A][%s] log:%s(%s)", ctx.serverUrls.getProductId(), ctx.settings.appVersion, ctx.state.clientCode, domain, dateFmt.format(android.support.v4.media.session.DateUtils.currentDate()));
                ArrayList<Parcelable> uris = new ArrayList<>();
                ArrayList<File> logFiles = LogManager.getLogFiles();
                Iterator<File> it2 = logFiles.iterator();
                while (it2.hasNext()) {
                    File fReport = it2.next();
                    String fName = fReport.getName();
                    // Files whose name contains G2FF are attached only when derivatives trading is
                    // permitted.
                    if (ctx.marketPermissions.canTradeDerivatives() || !fName.contains("G2FF")) {
                        try {
                            // Each file is read whole and gzipped in memory. A null or empty read,
                            // or a compression error, leaves fData null, and then the file is not
                            // attached.
                            byte[] result2 = DataUtils.readFileBytes(fReport.getPath());
                            byte[] fData = null;
                            if (result2 != null) {
                                try {
                                    if (result2.length != 0) {
                                        ByteArrayOutputStream outStream = new ByteArrayOutputStream(result2.length);
                                        GZIPOutputStream gzipStream = new GZIPOutputStream(outStream);
                                        gzipStream.write(result2);
                                        gzipStream.close();
                                        fData = outStream.toByteArray();
                                        outStream.close();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // The output is a fixed three-byte header followed by the gzip data.
                            // It goes to a sibling file named after the log plus "_AFE", so
                            // app.log becomes app.log_AFE in the same directory.
                            byte[] finalData = new byte[]{65, 70, 69};
                            String aName = String.format(Locale.US, "%s_AFE", fName);
                            if (fData != null) {
                                File newFile = new File(fReport.getParent(), aName);
                                try {
                                    // An existing copy is reused; FileOutputStream truncates it
                                    // before writing.
                                    if (!newFile.exists()) {
                                        newFile.createNewFile();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                FileOutputStream out = null;
                                try {
                                    try {
                                        // The stream is closed on both the normal path and the
                                        // IOException path.
                                        out = new FileOutputStream(newFile);
                                        out.write(finalData);
                                        out.write(fData);
                                        if (out != null) {
                                            try {
                                                out.close();
                                            } catch (IOException e4) {
                                                e4.printStackTrace();
                                            }
                                        }
                                    } catch (IOException e5) {
                                        e5.printStackTrace();
                                        if (out != null) {
                                            try {
                                                out.close();
                                            } catch (IOException e6) {
                                                e6.printStackTrace();
                                            }
                                        }
                                    }
                                } catch (Throwable th) {
                                    if (out != null) {
                                        try {
                                            out.close();
                                        } catch (IOException e7) {
                                            e7.printStackTrace();
                                        }
                                    }
                                    throw th;
                                }
                                // The FileProvider authority is the package name plus ".provider".
                                // getUriForFile throws if no provider with that authority covers
                                // the file, and the outer catch then skips the file.
                                String fileProvider = String.format(Locale.US, "%s.provider", AppBaseDelegate.appContext.getPackageName());
                                Uri uri = androidx.core.content.FileProvider.getUriForFile(AppBaseDelegate.appContext, fileProvider, newFile);
                                uris.add(uri);
                            }
                        } catch (Exception ex2) {
                            // Any failure for one file is printed, and only that file is skipped.
                            ex2.printStackTrace();
                        }
                    }
                }
                intent.putExtra("android.intent.extra.EMAIL", target);
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.TEXT", "");
                // Attachments travel as a parcelable list in EXTRA_STREAM, the form SEND_MULTIPLE
                // reads.
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                try {
                    // A chooser lets the user pick a mail app; an exception from starting it is
                    // swallowed.
                    AppBaseDelegate.currentActivity.startActivity(Intent.createChooser(intent, "Send email..."));
                    return;
                } catch (Exception e3) {
                    return;
                }
            }
            case 20: {
                // Turning biometrics on requires BiometricManager to report 0 (BIOMETRIC_SUCCESS).
                // Otherwise a message is shown and the setting ends up off.
                boolean result = !this.tradeSettings.needBiometric;
                if (result) {
                    boolean canBio = androidx.biometric.BiometricManager.from(this.activity).canAuthenticate(255) == 0;
                    if (!canBio) {
                        DialogHelper.showMessageOnly(AppUtils.getStringRes(StringResIds.LBL_BIOMETRIC_NOT_REG));
                    }
                    result = result && canBio;
                }
                // When enabled, the current equity, futures and stock-options login ids are copied
                // into their biometric slots. When disabled, all three are cleared before the flag
                // is set and saved.
                this.tradeSettings.bioAlbeTiaId = result ? this.tradeSettings.loginId : null;
                this.tradeSettings.bioFuturesLoginId = result ? this.tradeSettings.futuresUserId : null;
                this.tradeSettings.bioStockOptsLoginId = result ? this.tradeSettings.stockOptsUserId : null;
                this.tradeSettings.setNeedBiometric(result);
                this.appDelegate.loginManager.saveLoginState();
                return;
            }
            case 21: {
                // Opens the serverUrls landing path in a browser overlay titled with the item's
                // settings label.
                BrowserFragment browser = (BrowserFragment) this.appDelegate.panelFactory.createPanel(ScreenType.WebBrowser, OrderKind.None, false);
                browser.callback = this;
                browser.title = QuoteFormatter.settingsLabel(menu);
                browser.updateTitle();
                browser.setPayload(this.serverUrls.landingPath);
                showOverlay(browser, true);
                return;
            }
            default:
                return;
        }
        // Shared tail for the language, theme, theme settings and system info dialogs: this
        // fragment becomes their listener before the overlay is shown.
        dlg.listener = this;
        showOverlay(dlg, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the profile layout and caches its views. Any id missing from the layout leaves
        // that holder field null.
        View rootView = inflater.inflate(LayoutRes.user_profile_view_ctrl, container, false);
        this.viewHolder.rootView = (ViewGroup) rootView;
        this.viewHolder22.titleLabel = (TextView) rootView.findViewById(ViewIds.lbl_Title);
        this.viewHolder22.versionLabel = (TextView) rootView.findViewById(ViewIds.lbl_Version);
        this.viewHolder22.titleTopImage = (ImageView) rootView.findViewById(ViewIds.imgTitleTop);
        this.viewHolder22.titleLayout = (RelativeLayout) rootView.findViewById(ViewIds.viewTitle);
        this.viewHolder22.backButton = (CustImageButton) rootView.findViewById(ViewIds.btn_Back);
        this.viewHolder22.tableView = (TCTableBaseView) rootView.findViewById(ViewIds.view_TableContent);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLanguageChanged(Language lang) {
        // Re-sets the title for the new language and redraws the table. tableView is used without
        // a null check, so this relies on onCreateView having found it.
        updateTitleWidth();
        if (this.viewHolder22.titleLabel != null) {
            TextView textView = this.viewHolder22.titleLabel;
            String title = AppUtils.getStringRes(StringResIds.LBL_PROFILE);
            textView.setText(title);
        }
        this.viewHolder22.tableView.notifyDataChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        // Re-applies the themed background, title images, back button icon and title colour to
        // each view that exists, then redraws the table rows.
        super.onThemeChanged(theme);
        ViewGroup baseFrame = (ViewGroup) this.viewHolder.rootView;
        if (baseFrame != null) {
            int color = AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION);
            baseFrame.setBackgroundColor(color);
        }
        if (this.viewHolder22.titleLayout != null) {
            int resId = AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE);
            this.viewHolder22.titleLayout.setBackgroundResource(resId);
        }
        if (this.viewHolder22.titleTopImage != null) {
            int iResId = AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP);
            this.viewHolder22.titleTopImage.setImageResource(iResId);
        }
        if (this.viewHolder22.backButton != null) {
            int bResId = AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK);
            this.viewHolder22.backButton.setImageResource(bResId);
        }
        if (this.viewHolder22.titleLabel != null) {
            int bgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP);
            this.viewHolder22.titleLabel.setTextColor(bgColor);
        }
        this.viewHolder22.tableView.notifyDataChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The version label is refreshed on every resume.
        updateVersionLabel();
    }

    @Override
    public void onDataChanged(ObserverRegistry observable, AppDataKey field) {
        super.onDataChanged(observable, field);
        // Only a TradeSettings source reporting one of the watched keys rebuilds the menu. Any
        // other change is left to the base class alone.
        if (observable != null && (observable instanceof TradeSettings) && this.watchedFields.contains(field)) {
            rebuildMenu();
        }
    }

    @Override
    public void onScrollOffsetChanged(FrameLayout targetFrameLayout, int sourceTypeIndex, int targetTypeIndex, Boolean visibility) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onOrderSent(PanelLayout sender, ScreenType frag_type, OrderKind order_kind, String exchange) {
    }

    @Override
    public void onRowMoved(View view, int targetIndex, int rowIndex) {
    }

    @Override
    public void onStatusChanged(WorkspaceFragment frag, int status, boolean force) {
        // an overlay's close (closeWorkspace: the disclaimer's back key) hides it, as TradeActivity's closes its pages
        onPanelClosed(frag, force);
    }

    @Override
    public void onCellClick(View view, int targetIndex, int rowIndex, AppDataKey key, int valueType) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onActionSelected(BaseScreenFragment overlay, ProfileAction action) {
        // ProfileAction ordinal 10 closes the overlay and rebuilds the menu; every other action is
        // ignored.
        if (action.ordinal() == 10) {
            hideOverlay(true);
            rebuildMenu();
        }
    }

    @Override
    public void onConnected(WorkspaceFragment frag, boolean result) {
        // Hides the current overlay whatever the result.
        hideOverlay(true);
    }

    @Override
    public void onReloadRequested() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onTimeUpdated(WorkspaceFragment frag, Date time, boolean force) {
    }

    @Override
    public void onWorkspaceHidden() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host only when the context is an Activity; otherwise activity keeps its
        // previous value.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAccountUpdated(WorkspaceFragment frag, ScreenType2 type, Message message) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause3() {
    }

    @Override
    public void onScrollIdle(FrameLayout overlay, int playload) {
    }
}
