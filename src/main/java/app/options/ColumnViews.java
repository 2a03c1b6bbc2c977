/*
 * Field holder for the left panel and two labels of a ladder header. The adapter fills it after
 * inflation, and both constructors ignore their arguments.
 */
package app.options;

import android.widget.RelativeLayout;
import android.widget.TextView;

final public class ColumnViews {
    public RelativeLayout leftPanel;
    public TextView labelView;
    public TextView oiLabel;

    public ColumnViews(android.support.v4.media.SharedHelpers first) {}

    public ColumnViews(android.support.v4.media.SharedHelpers first, android.support.v4.media.TextAppender second) {}
}
