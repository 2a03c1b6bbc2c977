/*
 * Caches one selectable row's views. `SelectRowHolder.inflateRow` fills them, and they stay null
 * until then.
 */
package app.settings2;

import android.view.View;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.NotationView;

public final class RowViews {
    public View separator = null;
    public NotationView notation = null;
    public TextView label = null;
}
