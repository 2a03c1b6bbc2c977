/*
 * Keeps one shared cache of Watchlist profiles, keyed by code and role, and creates and titles
 * profiles on demand. getInstance lazily builds the single manager. getProfile looks up a
 * TypedCode under a lock on profileCache and, when asked, creates a Watchlist, gives it an English
 * title, dispatches a LongName change and stores it. getDefaultProfile picks the code from the
 * region and makes sure the profile has a title. cacheProfile merges an incoming profile into an
 * existing entry or adds it under a cloned key, taking the same lock.
 */
package app.config2;

import java.util.ArrayList;
import java.util.HashMap;

import app.lang.Language;
import app.model2.Watchlist;
import app.trade.settings.AppSettings;
import app.model4.AppDataKey;
import app.model4.Region;

public class ProfileManager {

    /**
     * Set only by getInstance, on its first call.
     */
    public static ProfileManager instance = null;

    public final ArrayList watchlistIds;

    public final HashMap profileCache;

    /**
     * In getProfile this picks which code gets the readable title: "1" in list mode, "default"
     * otherwise.
     */
    public static boolean listMode = false;

    public final AppSettings settings = AppSettings.getInstance();

    public Watchlist getDefaultProfile() {
        // The VN region uses "default"; every other region uses "1".
        String code = settings.region == Region.VN ? "default" : "1";
        boolean listLangKey = true;
        // Role 4 with creation allowed, so a non-empty code always returns a profile here.
        Watchlist profile = getProfile(code, 4, listLangKey);
        // A cached profile with no strings yet still gets the "User Profile" title.
        if (!profile.sorter.hasStrings()) {
            Language profileLang = Language.English;
            String titleStr = "User Profile";
            profile.sorter.setString(profileLang, titleStr);
            profile.dispatch(AppDataKey.LongName);
        }
        return profile;
    }

    public ProfileManager() {
        watchlistIds = new ArrayList();
        profileCache = new HashMap();
    }

    public Watchlist getProfile(String code, int role, boolean createIfNeeded) {
        // cacheProfile locks the same map, so lookups, inserts and clears never interleave.
        synchronized (profileCache) {
            // An empty code returns null even when createIfNeeded is true.
            boolean codeEmpty = android.support.v4.media.SharedHelpers.isEmpty(code);
            if (codeEmpty) {
                return null;
            }
            model.TypedCode typedCode = new model.TypedCode(code, role);
            Watchlist wl = null;
            if (profileCache.containsKey(typedCode)) {
                wl = (Watchlist) profileCache.get(typedCode);
            }
            // Example: with listMode false, code "default" gets the title "User Profile" and code
            // "ABC" gets "ABC".
            if (wl == null && createIfNeeded) {
                wl = new Watchlist(code, role);
                String name = listMode ? "1" : "default";
                // The default profile gets a readable title, any other keeps its code as title
                String title = code;
                if (code.equals(name)) {
                    if (listMode) {
                        title = "List+";
                    } else {
                        title = "User Profile";
                    }
                }
                Language profileLang = Language.English;
                wl.sorter.setString(profileLang, title);
                wl.dispatch(AppDataKey.LongName);
                // The entry is keyed by the new Watchlist's own key.
                profileCache.put(wl.key, wl);
            }
            return wl;
        }
    }

    /**
     * Synchronized on the class, so two first calls cannot build two managers.
     */
    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void cacheProfile(Watchlist profile, boolean overwrite) {
        synchronized (profileCache) {
            // With overwrite, the incoming profile becomes the only cached entry.
            if (overwrite && profileCache.size() > 0) {
                profileCache.clear();
            }
            model.TypedCode typedCode = profile.key;
            // A profile with a null key is not cached, though the cache is still emptied if
            // overwrite was set.
            if (typedCode != null) {
                Watchlist existing = (Watchlist) profileCache.get(typedCode);
                if (existing != null) {
                    // The cached object is kept and updated in place, so holders of the old
                    // reference see the new data.
                    existing.assignFrom(profile);
                } else {
                    // The map holds a clone of the key rather than profile.key itself.
                    model.TypedCode clonedCode = (model.TypedCode) profile.key.clone();
                    profileCache.put(clonedCode, profile);
                }
            }
        }
    }

}
