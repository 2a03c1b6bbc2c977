package androidx.lifecycle;

/**
 * LiveData's package-private posting state, for the program's copy of its post-value runnable
 * (app/dispatch/TaskRunner case 2).
 */
public final class LiveDataAccess {
    private LiveDataAccess() {
    }

    /** The marker LiveData keeps in the pending slot while nothing is posted. */
    public static final Object NOT_SET = LiveData.NOT_SET;

    public static Object dataLock(LiveData data) {
        return data.mDataLock;
    }

    public static Object pendingData(LiveData data) {
        return data.mPendingData;
    }

    public static void setPendingData(LiveData data, Object value) {
        data.mPendingData = value;
    }

    @SuppressWarnings("unchecked")
    public static void setValue(LiveData data, Object value) {
        data.setValue(value);
    }
}
