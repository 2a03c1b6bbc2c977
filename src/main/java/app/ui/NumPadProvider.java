package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

import app.display2.TradeActivity;

/**
 * The number pad that a screen shares with its shell: TradeActivity's is the numPadView of its
 * layout; RootActivity's own is made on the first request and laid over the bottom of its window.
 * Screens take it with {@code NumPadProvider.obtain(getActivity())} and keep it hidden until used.
 */
public final class NumPadProvider {
    private NumPadProvider() {
    }

    public static TCUCNumPadView obtain(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof TradeActivity) {
            return (TCUCNumPadView) ((TradeActivity) context).layoutRefs.numPadView;
        }
        RootActivity root = (RootActivity) context;
        if (root.numPad == null) {
            root.numPad = new TCUCNumPadView(root, null);
            root.numPad.setVisibility(View.GONE);
            root.addContentView(root.numPad, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return root.numPad;
    }
}
