package app.milavan;

import android.widget.TextView;

/** The views of a holding header row: its root, caption, value (label) and extra parts. */
public final class HeaderViews {
    public Object root = null;
    public Object extraView = null;
    public TextView captionLabel = null;
    public TextView label = null;
    public TextView extraLabel = null;
}
