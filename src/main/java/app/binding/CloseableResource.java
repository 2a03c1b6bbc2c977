/*
 * Base for resources whose close() only forwards to release(), with helpers that release a
 * nullable resource or every value held in a SparseArray.
 */
package app.binding;

import android.util.SparseArray;

public abstract class CloseableResource implements Releasable {
    @Override
    public final void close() {
        release();
    }

    public static void closeQuietly(final Releasable resource) {
        if(resource != null)
            resource.release();
    }

    public static void closeAll(final SparseArray<? extends Releasable> disposables) {
        for(int i = 0, c = disposables.size(); i < c; ++i)
            closeQuietly(disposables.valueAt(i));

        // Clearing after the loop drops the released values, so a second closeAll call releases
        // nothing again.
        disposables.clear();
    }
}
