/*
 * Shows or dismisses the activity's blocking dialog with the loading view and its label, doing
 * nothing while either the dialog or the loading view is null.
 */
package app.ids;

import android.view.View;
import android.view.WindowManager;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.uicomponent.LoadingView;

public class LoadingDialogTask implements Runnable {
    public final RootActivity activity;
    public final String label;
    public final boolean visible;
        
    public LoadingDialogTask(RootActivity p, String l, boolean b){
        this.activity = p;
        this.label = l;
        this.visible = b;
    }
    
    @Override
    public void run() {
        if (activity.blockingDialog != null) {
            LoadingView view = activity.loadingView;
            if (view != null) {
                // The label is set in both cases, so hiding also updates it.
                view.setLabel(label);
                if (visible) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                    activity.blockingDialog.show();
                    // The content is set after show(), and the window is then sized.
                    activity.blockingDialog.setContentView(activity.loadingView);
                    WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
                    layoutParam.copyFrom(activity.blockingDialog.getWindow().getAttributes());
                    // -1 is MATCH_PARENT, so the dialog window fills the screen. The other window
                    // attributes are kept by copying them first.
                    layoutParam.width = -1;
                    layoutParam.height = -1;
                    activity.blockingDialog.getWindow().setAttributes(layoutParam);
                } else {
                    activity.loadingView.setVisibility(View.INVISIBLE);
                    activity.blockingDialog.dismiss();
                }
            }
        }
    }
}
