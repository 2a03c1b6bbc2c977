package app.ui3;

/**
 * {@link Runnable} for {@link SectionedListAdapter#refresh()} to call {@link SectionedListAdapter#notifyDataSetChanged()} on UI thread.<p>
 */
public class NotifyDataRunnable implements Runnable {
    /**
     * notifyDataSetChanged must run on the UI thread, so refresh posts this runnable there.
     */
    public final SectionedListAdapter adapter;

    /**
     * Initializes a NotifyDataRunnable object.<p>
     *
     * @param adapter Specifies the adapter.
     */
    public NotifyDataRunnable(SectionedListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
