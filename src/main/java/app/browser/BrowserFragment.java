/*
 * Hosts a WebView that shows a server-side service page for the signed-in user, either from a URL
 * handed in as payload or from one built from the session. loadServiceUrl assembles the address,
 * encrypts the user's query with AES, and posts the loading and visibility changes through
 * AppUtils.runOnUiThread. Lifecycle methods inflate the widgets into viewHolder5 and wire the
 * download, chrome and page clients onto the WebView. The page loads on the first resume only,
 * guarded by isLoaded. The file picker launcher is registered here and shared with
 * BrowserChromeClient and FileChooserResultHandler through public fields.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.convert.ChineseConverter;
import app.config2.ServerUrls;
import app.fields.AppUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BrowserFragment extends WorkspaceFragment {
    /**
     * Holds widget references filled by onCreateView; each use checks for null because they stay
     * null until the view is inflated.
     */
    public final BrowserViewHolder viewHolder5 = new BrowserViewHolder(null);
    public String pageUrl = null;
    /**
     * Set by setPayload or onPayloadChanged; when non-empty it is loaded as is, and the
     * session-built URL is skipped.
     */
    public String restoredUrl = null;
    /**
     * Holds the WebView's pending upload callback, which BrowserChromeClient sets and
     * FileChooserResultHandler answers and clears.
     */
    public ValueCallback<Uri[]> fileCallback = null;
    public ActivityResultLauncher<Intent> fileChooserLauncher = null;
    public static final int MENU_NONE = 0;
    /**
     * Guards onResume so the page loads once; BrowserChromeClient also sets it before opening the
     * picker.
     */
    public boolean isLoaded = false;

    /**
     * Builds or reuses the page address and loads it. If restoredUrl is empty, the address is the
     * main config URL (or the profile URL when that is empty), followed by ?ct= and the encrypted
     * query. If the base URL, login id or session key is missing, the address stays empty and the
     * WebView is hidden in favour of the service label.
     */
    public void loadServiceUrl() {
        String url = this.restoredUrl;
        if (SharedHelpers.isEmpty(url)) {
            StringBuilder stringBuilder = new StringBuilder();
            String action = "dashboard";
            // Ordinal 14 picks eipo and falls through to the break; 15 and every other sub-type
            // keep dashboard.
            switch (subType.ordinal()) {
                case 14:
                    action = "eipo";
                case 15:
                    break;
            }
            ServerUrls urls = serverUrls;
            String baseUrl;
            if (SharedHelpers.isEmpty(urls.mainConfigUrl)) {
                baseUrl = urls.profileUrl;
            } else {
                baseUrl = urls.mainConfigUrl;
            }
            TradeSettings tradeSettings = ServerUrls.userSession;
            String loginId = tradeSettings.loginUserId;
            String sessionKey = tradeSettings.sessionKey;
            if (!SharedHelpers.isEmpty(action)) {
            } else {
                action = "dashboard";
            }
            if (!SharedHelpers.isEmpty(baseUrl) && !SharedHelpers.isEmpty(loginId) && !SharedHelpers.isEmpty(sessionKey)) {
                stringBuilder.append(String.format(Locale.US, "%s?", baseUrl));
                int languageOrdinal = ServerUrls.appState.language.ordinal();
                // For login L, language ordinal 1 and sub-type 14, the plain query reads
                // loginID=L&sessionKey=<encoded key>&language=tc&action=eipo&channel=<current
                // exchange>. Ordinal 2 gives sc, and any other ordinal gives en.
                String query = new StringBuilder().append(String.format(Locale.US, "loginID=%s", loginId)).append(String.format(Locale.US, "&sessionKey=%s", new Object[]{DataUtils.urlEncode(sessionKey)})).append(String.format(Locale.US, "&language=%s", new Object[]{languageOrdinal == 1 ? "tc" : languageOrdinal == 2 ? "sc" : "en"})).append(String.format(Locale.US, "&action=%s", new Object[]{action})).append(String.format(Locale.US, "&channel=%s", new Object[]{tradeSettings.getCurrentExchange()})).toString();
                // The query is AES-encrypted and passed as the "ct" parameter
                String encryptedQuery = null;
                if (query != null && query.length() != 0) {
                    byte[] plainBytes = DataUtils.toBytes(query);
                    if (plainBytes != null && plainBytes.length > 0) {
                        byte[] cipherBytes;
                        try {
                            byte[] keyBytes = DataUtils.toBytes("PLACEHOLDER_AES_KEY_32_BYTES_000");
                            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                            byte[] iv = new byte[16];
                            // The query bytes are encrypted with AES in CBC mode with PKCS5
                            // padding, using the key bytes and IV built above, then turned into
                            // text by ChineseConverter.encode.
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
                            cipherBytes = cipher.doFinal(plainBytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            cipherBytes = null;
                        }
                        if (cipherBytes != null && cipherBytes.length > 0) {
                            encryptedQuery = ChineseConverter.encode(cipherBytes);
                        }
                    }
                }
                stringBuilder.append(String.format(Locale.US, "ct=%s", new Object[]{DataUtils.urlEncode(encryptedQuery)}));
            }
            url = stringBuilder.toString();
        }
        this.pageUrl = url;
        final Boolean hasUrl = !SharedHelpers.isEmpty(this.pageUrl);
        // Copied into a local so the posted task loads this value even if pageUrl changes before
        // it runs.
        String currentUrl = this.pageUrl;
        if (hasUrl && !SharedHelpers.isEmpty(currentUrl)) {
            AppUtils.runOnUiThread(() -> {
                if (viewHolder5.webView != null) {
                    viewHolder5.webView.loadUrl(currentUrl);
                }
            }, AppBaseDelegate.currentActivity);
        }
        AppUtils.runOnUiThread(() -> {
            // Without a URL the page is hidden and the service label is shown instead.
            if (viewHolder5.webView != null) {
                viewHolder5.webView.setVisibility(hasUrl ? View.VISIBLE : View.GONE);
            }
            if (viewHolder5.serviceLabel != null) {
                viewHolder5.serviceLabel.setVisibility(hasUrl ? View.GONE : View.VISIBLE);
            }
        }, AppBaseDelegate.currentActivity);
    }

    /**
     * Only String payloads are kept, and nothing is reloaded here; the next loadServiceUrl call
     * picks the value up.
     */
    @Override
    public void setPayload(Object payload) {
        if (payload instanceof String) {
            this.restoredUrl = (String) payload;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration happens in onCreate because AndroidX requires result launchers to be
        // registered before the fragment is started; results go to FileChooserResultHandler.
        this.fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FileChooserResultHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The root view goes on the base class's viewHolder, which onThemeChanged reads, while the
        // browser widgets go into viewHolder5.
        View viewInflate = layoutInflater.inflate(app.ids.LayoutRes.browser_view_ctrl, viewGroup, false);
        this.viewHolder.rootView = (ViewGroup) viewInflate;
        this.viewHolder5.titleLabel = (TextView) viewInflate.findViewById(ViewIds.lbl_Title);
        this.viewHolder5.titleImage = (ImageView) viewInflate.findViewById(ViewIds.imgTitleTop);
        this.viewHolder5.titleView = (RelativeLayout) viewInflate.findViewById(ViewIds.viewTitle);
        this.viewHolder5.backButton = (CustImageButton) viewInflate.findViewById(ViewIds.btn_Back);
        this.viewHolder5.webView = (WebView) viewInflate.findViewById(ViewIds.webView);
        this.viewHolder5.progressBar = (ProgressBar) viewInflate.findViewById(ViewIds.progressBar);
        this.viewHolder5.serviceLabel = (TextView) viewInflate.findViewById(ViewIds.lbl_Service);
        return viewInflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.viewHolder5.backButton != null) {
            this.viewHolder5.backButton.setOnClickListener(v -> refreshListener());
        }
        if (this.viewHolder5.webView != null) {
            // JavaScript and DOM storage are turned on for the service page, and the three clients
            // receive this fragment so they can reach viewHolder5 and fileCallback.
            WebSettings settings = this.viewHolder5.webView.getSettings();
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            this.viewHolder5.webView.setDownloadListener(new BrowserDownloadListener(this));
            this.viewHolder5.webView.setWebChromeClient(new BrowserChromeClient(this));
            this.viewHolder5.webView.setWebViewClient(new BrowserPageClient(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on the first resume, so returning from the file picker or from another screen
        // keeps the current page.
        if (!this.isLoaded) {
            loadServiceUrl();
            this.isLoaded = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because onResume sets isLoaded, this branch clears pageUrl only when the fragment pauses
        // before its first resume.
        if (!this.isLoaded) {
            this.pageUrl = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.viewHolder5 != null && this.viewHolder5.webView != null) {
            // Drops the back history and the cache, disk files included, when the fragment is
            // destroyed.
            this.viewHolder5.webView.clearHistory();
            this.viewHolder5.webView.clearCache(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        super.onThemeChanged(themeColor);
        // Recolours the root, title bar, title image, back button and title text from the current
        // theme; any of them may still be null before inflation.
        ViewGroup viewGroup = (ViewGroup) this.viewHolder.rootView;
        if (viewGroup != null) {
            viewGroup.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }
        if (this.viewHolder5.titleView != null) {
            this.viewHolder5.titleView.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
        }
        if (this.viewHolder5.titleImage != null) {
            this.viewHolder5.titleImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
        }
        if (this.viewHolder5.backButton != null) {
            this.viewHolder5.backButton.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
        }
        if (this.viewHolder5.titleLabel != null) {
            this.viewHolder5.titleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry aVar, AppDataKey appDataKey) {
        super.onDataChanged(aVar, appDataKey);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public void onLanguageChanged(Language language) {
        updateTitleWidth();
        int sid;
        // The title follows the sub-type: ordinal 14 shows the EIPO menu text, 15 the
        // account-opening text, and anything else the e-service text.
        switch (subType.ordinal()) {
            case 14:
                sid = StringResIds.TT_MENU_EIPO;
                break;
            case 15:
                sid = StringResIds.TT_MENU_OPEN_ACCOUNT;
                break;
            default:
                sid = StringResIds.TT_MENU_ESERVICE;
        }
        if (sid != 0)
            setTextLater(viewHolder5.titleLabel, AppUtils.getStringRes(sid));
        // Reloading while resumed rebuilds the query with the new language code, unless
        // restoredUrl is set, in which case the same address is simply loaded again.
        if (isResumed)
            loadServiceUrl();
    }

    @Override
    public void onPayloadChanged(Object data, boolean bool) {
        if (data instanceof String) {
            restoredUrl = (String) data;
            // The new address replaces restoredUrl and is loaded at once only when bool is true;
            // otherwise it waits for the next load.
            if (bool)
                loadServiceUrl();
        }
    }

}
