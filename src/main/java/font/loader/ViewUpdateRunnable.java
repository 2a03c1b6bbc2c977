/*
 * Runs one of several view or work steps selected by kind, with owner, first and second typed per
 * kind. Kind 0 runs a Callable on the current thread and posts its result through the owner
 * Handler as a UiUpdater callback delivery. Other kinds set labels on a chart setting view or
 * equity fragment, set a TextView's text, style a one-line data label, or add a child view.
 */
package font.loader;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import app.callback.ResultCallback;
import app.chart3.ChartSettingView;
import app.equity.EquityHkFragment;
import app.fields.AppUtils;
import app.brivitor.PairDataView;
import android.util.TypedValue;

public class ViewUpdateRunnable implements Runnable {

    public Object owner;
    public Object first;
    public Object second;
    public final int kind;

    public ViewUpdateRunnable(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                Object res = null;
                // An exception from the callable is swallowed, so the callback still runs with
                // null; a FontResultCallback turns that null into code -3.
                try {
                    res = ((Callable)first).call();
                } catch (Exception e) {}
                // The posted UiUpdater gets this runnable as its owner, which its kind 1 branch
                // does not read.
                ResultCallback callback = (ResultCallback)second;
                ((Handler)owner).post(new UiUpdater(this, callback, res, 1));
                break;
            case 1:
                ((ChartSettingView)owner).views.upperTaLabel.setText((String)first);
                ((ChartSettingView)owner).views.lowerTaLabel.setText((String)second);
                break;
            case 2:
                TextView firstView = ((EquityHkFragment)owner).views.statusLabel;
                // Either label may be null and is then skipped.
                if (firstView != null) firstView.setText((String)first);
                TextView secondView = ((EquityHkFragment)owner).views.changeLabel;
                if (secondView != null) secondView.setText((String)second);
                break;
            case 3:
                TextView textView = (TextView)first;
                if (textView != null) textView.setText(second == null ? "" : (String)second);
                break;
            // The text comes from PairDataView.toDisplayText and the size from the owner's
            // fontSize in pixels; long text is cut with an ellipsis at the end.
            case 4:
                ((TextView)first).setLines(1);
                ((TextView)first).setSingleLine(true);
                ((TextView)first).setText(PairDataView.toDisplayText((PairDataView)owner, second));
                ((TextView)first).setTextColor(AppUtils.getThemeColor(((PairDataView)owner).capColor));
                ((TextView)first).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((PairDataView)owner).fontSize);
                ((TextView)first).setGravity(19);
                ((TextView)first).setIncludeFontPadding(false);
                ((TextView)first).setEllipsize(TextUtils.TruncateAt.END);
                break;
            // Any kind above 4 adds second as a child of first.
            default:
                ((ViewGroup)first).addView((View)second);
                break;
        }
    }
}
