package app.startup;

import android.content.Context;

import androidx.startup.Initializer;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates each {@link Initializer} once, after the initializers it depends on, and keeps the results.
 */
public final class AppInitializer {

    /**
     * Guards creation of the shared instance and serializes every initialize call, so the
     * dependency graph is never walked by two threads at once.
     */
    public static final Object LOCK = new Object();
    public static volatile AppInitializer sInstance;

    public final Context mApplicationContext;
    public final Map<Class<?>, Object> mInitialized;
    public final Set<Class<?>> mDiscovered;

    /**
     * Only the application context is kept, so a short-lived activity passed in is not held for
     * the life of the process.
     */
    public AppInitializer(Context context) {
        mApplicationContext = context.getApplicationContext();
        mDiscovered = new HashSet<>();
        mInitialized = new HashMap<>();
    }

    /**
     * Returns the shared instance, creating it from the given context on first use.
     */
    public static AppInitializer getInstance(Context context) {
        // Double-checked locking; the volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes a component after the components it depends on.
     *
     * @param component  The {@link Initializer} class to initialize.
     * @param discovered The components being initialized on the current path.
     */
    public Object initialize(Class<?> component, Set<Class<?>> discovered) {
        // Runs depth-first: each dependency is created before the component that lists it, and
        // every class is created at most once.
        synchronized (LOCK) {
            boolean tracing = Trace.isEnabled();
            Object result;
            try {
                if (tracing) {
                    Trace.beginSection(component.getSimpleName());
                }
                // Break if a cycle is detected.
                if (discovered.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }
                if (!mInitialized.containsKey(component)) {
                    // Marked before its dependencies are visited and removed only after create
                    // returns, so a cycle through this class is caught above.
                    discovered.add(component);
                    try {
                        // Get an instance of the component.
                        Object instance = component.getDeclaredConstructor().newInstance();
                        Initializer initializer = (Initializer) instance;
                        // Initialize all dependencies of the current component.
                        List<Class<?>> dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<?> clazz : dependencies) {
                                // A dependency already created is skipped, so shared dependencies
                                // are built once even when several components list them.
                                if (!mInitialized.containsKey(clazz)) {
                                    initialize(clazz, discovered);
                                }
                            }
                        }
                        result = initializer.create(mApplicationContext);
                        discovered.remove(component);
                        // Stored only after create succeeds; if construction or create throws,
                        // nothing is recorded and the failure is rethrown wrapped.
                        mInitialized.put(component, result);
                    } catch (Throwable throwable) {
                        throw new StartupException(throwable);
                    }
                } else {
                    result = mInitialized.get(component);
                }
            } finally {
                // Called even when tracing is off and no section was begun above.
                Trace.endSection();
            }
            return result;
        }
    }
}
