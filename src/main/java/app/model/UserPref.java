package app.model;

import app.lang.Language;
import app.model4.ThemeColor;

/**
 * One user's saved preferences, read from and written to UserPref.xml (UserPrefConfigHandler,
 * UserPrefExport): language and theme, the remembered login, the futures and stock-options
 * tokens, the delayed-quote usage and the order type.
 */
public class UserPref {
    public final String loginId;
    public Language language = Language.English;
    public ThemeColor theme = ThemeColor.Black;
    public String loginPassword = null;
    public String extraId = null;
    /** The server chosen on the login screen, and the message shown with the login. */
    public String server = null;
    public String message = null;
    public boolean biometric = false;
    public boolean trialFlag = false;
    public boolean rememberPassword = false;
    public boolean rememberLoginId = false;
    public boolean autoLogin = false;
    public boolean showAgreement = false;
    public boolean showDataUsage = false;
    public String orderType = null;
    public String token = null;
    public String futuresToken = null;
    public String futuresTokenDeviceId = null;
    public int futuresTokenCreateTime = 0;
    public String stockOptsToken = null;
    public String stockOptsTokenDeviceId = null;
    public int stockOptsTokenCreateTime = 0;
    /** Integer.MIN_VALUE when unknown. */
    public int delayUsed = Integer.MIN_VALUE;

    public UserPref(String loginId) {
        this.loginId = loginId;
    }
}
