package app.trade.settings;

import android.os.Build;
import android.os.Environment;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.fragment.app.IntEnums;

import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.Region;
import app.model4.ThemeColor;
import app.ui3.ObserverRegistry;

import java.util.Date;
import java.util.Locale;

/**
 * lightweight data model for platform and view settings / info
 */

public class AppSettings extends ObserverRegistry {

	// app modes
	public int appMode = 1;
	public int dataMode = 1;
	public Language language = Language.English;
	public ThemeColor theme = ThemeColor.Black;
	public boolean autoDetect = true;
	public int orientation = 0;
	public boolean fullScreen = true;
	public boolean debug = false;

	// Device
	public String userAgent = null;
	public String deviceModel = null;
	public String osVersion = null;
	public String folderName = null;
	public String deviceLanguage = null;
	public String cacheDir = null;
	public String appPath = null;
	public String market = null;
	public String carrier = null;
	/** The program's version (e.g. "1.0(1)"), and the lowest and the latest the server configuration names. */
	public String appVersion = null;
	public String appBaseVersion = null;
	public String appLatestVersion = null;
	public Region region = Region.HK;
	public int deviceClass = 1;
	public String installId = java.util.UUID.randomUUID().toString();

	public int launchCount = 1;	// start from 1
	public int deviceType = 2;
	public int screenClass = 1;
	public boolean initialized = false;
	/** Set while a screen has sent the user to another activity (such as a file chooser). */
	public boolean pendingExternalActivity = false;
	/** The OTP panel is showing. */
	public boolean otpActive = false;

	// Screen metrics
	public int dpWidth = Integer.MIN_VALUE;
	public int dpHeight = Integer.MIN_VALUE;
	public int screenWidth = Integer.MIN_VALUE;
	public int screenHeight = Integer.MIN_VALUE;
	public double diagonalInches = Double.NaN;
	public boolean isXLarge = true;
	public boolean isLongAspect = true;

	// User
	public Date sessionTime = DateUtils.epochDate();
	public boolean paused = false;
	public boolean loggedIn = false;
	public int lastWidth = Integer.MIN_VALUE;
	public int accountState = 1;
	public boolean active = true;
	public Locale locale = null;
	public boolean connected = false;
	/** 1 normal; 2 and 3 connect to the demo servers (CurrConnMode). */
	public int connMode = 1;
	/** 1 normal; 2 and 3 after "Safe" or "SafeDemo" is typed on the demo-mode screen (AdminMode). */
	public int adminMode = 1;
	/** Whether the soft keyboard is shown, and its height in dp (KeyboardLayoutListener). */
	public boolean keyboardVisible = false;
	public int keyboardHeightDp = 0;
	/** The type name of the active network (e.g. "WIFI"), null while offline. */
	public String networkType = null;

	public String mediaFolder = "";
	public String filesFolder = "";
	public String noMediaPath = "";

	public DisplayMetrics displayMetrics = null;
	public float scale = 0;
	public float baseWidth = 800;

	// Login and display choices saved by LoginManager
	/** The product key of the app (e.g. "AFETRADE"), also the key the saved login ids are encrypted with. */
	public String userKey = null;
	public int loginMode = 1;
	public int accountType = 1;
	public boolean screenOn = false;
	/** Rises in the positive colour and falls in the negative one; cleared, the two swap. */
	public boolean upDownColor = true;
	/** Symbol entry uses the stock-code pad instead of the keyboard. */
	public boolean useStockPad = true;
	/** Biometric login is offered (login prompt and the profile's Biometric item). */
	public boolean biometricEnabled = true;
	/** The login screen uses the plain (VN-style) layout; on HK it also hides forgot-password. */
	public boolean simpleLogin = false;
	/** The app's product name (e.g. "AFETradePro", "HKSMN"); the server URLs carry it as prodid. */
	public String productName = null;
	/** The configuration and news URLs name the broker's site id instead of "AFEMOBILE". */
	public boolean useBrokerSiteId = false;

	/** 2 picks the dark variant of the White and the default themes. */
	public int themeMode = 1;
	/** Quote lists show the code alias beside the code. */
	public boolean showCodeAlias = false;

	/** The region shows codes with their exchange suffix (DialogHelper.formatSymbolText). */
	public boolean showSuffix = false;
	/** 2 trims the bracketed part off stock names. */
	public int symbolType = 1;
	/** The broker's setup kind; 2 with HSC has no futures watchlist host. */
	public int brokerType = 1;

	/** The device's time-zone offset from UTC, in whole hours. */
	public int getTimeZoneOffset() {
		return java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
	}

	public static AppSettings instance = null;

	// constructor //
	public AppSettings() {
		osVersion = Build.VERSION.RELEASE;

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String brand = Build.BRAND;
		String product = Build.PRODUCT;
		StringBuilder deviceStr = new StringBuilder();
		// The manufacturer is prefixed only when the model does not already start with it; for
		// example manufacturer "M", model "X1" and product "x1p" give "M X1 (x1p)".
		if (!model.startsWith(manufacturer)) {
			deviceStr.append(String.format(Locale.US, "%s ", manufacturer));
		}
		deviceStr.append(model);
		if (!model.equals(product)) {
			deviceStr.append(String.format(Locale.US, " (%s)", product));
		}
		deviceModel = deviceStr.toString();
	}

	public void updateMetrics(DisplayMetrics dm, boolean partialScreen) {
		// The diagonal is computed only while screenClass is 1; after that it is 2 or 3, so later
		// calls skip it. Example: 1080x1920 at 400 dpi is 2.7 by 4.8 inches, about 5.5 diagonal,
		// so class 3.
		if (screenClass == 1 && dm != null) {
			diagonalInches = Math.sqrt(
					(dm.heightPixels / dm.ydpi) * (dm.heightPixels / dm.ydpi) +
							(dm.widthPixels / dm.xdpi) * (dm.widthPixels / dm.xdpi));

			screenClass = diagonalInches >= 7.0 ? 2 : 3;
		}

		// dm is dereferenced here without a check, so callers must pass a non-null dm.
		float minSide = Math.min(dm.widthPixels, dm.heightPixels);
		float maxSide = Math.max(dm.widthPixels, dm.heightPixels);

		float longAspect = maxSide / minSide;
		double offset = partialScreen ? 0 : 50;
		isLongAspect = longAspect >= 1.6;
		// Example: 1080x1920 has ratio 1.78, so it is long; full screen adds 50, giving 850 and a
		// density of 1080 / 850, about 1.27. deviceType 3 always uses 560.
		baseWidth = deviceType == 3 ? 560 : (float) (offset) + (isLongAspect ? 800 : 960);

		float density = Math.min(dm.widthPixels, dm.heightPixels) / baseWidth;

		// Clone metrics and update density
		DisplayMetrics ndm = displayMetrics = new DisplayMetrics();
		ndm.setTo(dm);
		ndm.density = density;
		ndm.scaledDensity = density;
		// The dpi is set to 160 times density so dp conversions follow the new density; 1.27 gives
		// about 203.
		ndm.xdpi = 160.0f * density;
		ndm.ydpi = 160.0f * density;
		ndm.densityDpi = (int) ndm.xdpi;

		scale = density;

		int realWidth;
		int realHeight;
		int width;
		int height;
		int largeWidth;

		boolean isTablet = (deviceType == 3);

		largeWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		int smallWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		// Tablets take the short side as width (portrait); all others take the long side
		// (landscape).
		realWidth = isTablet ? smallWidth : largeWidth;
		realHeight = isTablet ? largeWidth : smallWidth;
		width = realWidth;
		height = realHeight;

		screenWidth = width;
		screenHeight = height;
		// Example: 1920 / 1.27 gives dpWidth 1511, and 1080 / 1.27 gives dpHeight 850, which
		// equals baseWidth.
		dpWidth = (int) (width / scale);
		dpHeight = (int) (height / scale);
		// Only a long side of 1280 px or more counts as extra large.
		isXLarge = Math.max(width, height) > 1279;
	}

	public void updateFolders() {

		if (SharedHelpers.isEmpty(filesFolder)) {
			String folder = "";

			// The "_T" suffix applies only to region VN with deviceType 2.
			if (region == Region.VN && deviceType == 2) {
				folder = "_T";
			}

			// Media settings
			if (Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {

				// set media folder paths
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
					String extPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
					mediaFolder = String.format(Locale.US, "%s/AFE/%s%s/", extPath, folderName, folder);
					noMediaPath = String.format(Locale.US, "%s/AFE/.nomedia", extPath);
				}

				// Set filesFolder and privatePath
				String privatePath = AppBaseDelegate.appContext.getFilesDir().getAbsolutePath();
				// filesFolder is set only when external storage is mounted, although it points at
				// the private files dir.
				filesFolder = String.format(Locale.US, "%s/", privatePath);
			}
		}
	}

	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls do not create
	 * two.
	 */
	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			// Always create AppSettings
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * Returns the appropriate deviceCode based on deviceClass
	 * @return String
	 */
	public String getDeviceCode() {
		boolean isTablet = deviceType == 3;

		// The code depends on IntEnums.ordinal(deviceClass) and the tablet flag; unmatched values give "XX".
		return switch (IntEnums.ordinal(deviceClass)) {
			case 2 -> isTablet ? "T" : "TP";
			case 1 -> isTablet ? "B" : "IP";
			case 3 -> isTablet ? "S" : "SP";
			default -> "XX";
		};
	}// getDeviceCode

	public int getCountryCode() {
		// The codes depend on Region's declaration order; reordering the enum changes the results.
		switch (region.ordinal()) {
			case 0 -> { return 8; }
			case 1, 2, 3 -> { return 7; }
			default -> { return 0; }
		}
	}

	public int dpToPx(int ndp) {

		// convert dp to pixel using full real metrics
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ndp, displayMetrics);
	}

	public boolean hasFilesFolder() {
		return filesFolder != null && filesFolder.length() > 0;
	}

	public void setSessionTime(java.util.Date newTime) {

		// null -> reset; otherwise accept time
		if (newTime == null) {
			newTime = DateUtils.epochDate();
		}
		// The existing Date is updated in place, so any holder of the sessionTime reference sees
		// the new time. Null falls back to DateUtils.epochDate().
		if (!sessionTime.equals(newTime)) {
			sessionTime.setTime(newTime.getTime());
		}
	}

	public void setOrientation(int nOrientation) {

		// Observers are notified only when the orientation actually changes.
		if (this.orientation != nOrientation) {
			this.orientation = nOrientation;

			dispatch(AppDataKey.CurrOrientation);
		}
	}

}
