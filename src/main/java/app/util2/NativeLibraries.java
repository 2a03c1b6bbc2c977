/*
 * Loads native libraries through System.loadLibrary, skipping names already recorded in a shared
 * list.
 */
package app.util2;

import java.util.ArrayList;

public final class NativeLibraries {
    public static final ArrayList<String> loadedLibraries = new ArrayList<>();

    public static void loadLibrary(String name) {
        if (loadedLibraries.contains(name)) {
            return;
        }
        System.loadLibrary(name);
        // The name is recorded only after the load returns, so a load that throws can be tried
        // again.
        loadedLibraries.add(name);
    }
}
