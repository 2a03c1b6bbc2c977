/*
 * Shows a dialog of five layout buttons and passes the chosen layout to the RootActivity. onAttach
 * fetches the application delegate and the settings singletons. onCreateDialog gives the window a
 * transparent background at full size, and onResume then shrinks it to 70% of the stored screen
 * size. onCreateView activates the button matching selectedLayout. A click maps the button to a
 * layout index and calls selectLayout, and every dismissal posts a ViewSwapRunnable to the
 * activity.
 */
package app.workspace;

import android.app.Activity;
import androidx.fragment.app.DialogFragment;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.taltelin.mobilecore.RootActivity;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ids.ViewSwapRunnable;
import app.layout.LayoutType;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import java.util.Objects;

public class LayoutChoiceDialog extends DialogFragment implements View.OnClickListener {
    public AppBaseDelegate app;
    /**
     * Must be set before the view is created to take effect; the default -1 matches no index in
     * onCreateView, so no button starts activated.
     */
    public int selectedLayout = -1;
    public AppSettings settings;
    public TradeSettings statusHolder;

    public LayoutChoiceDialog() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: a stored 1080 x 1920 screen gives a 756 x 1344 window; the int cast drops any
        // fraction.
        int w = (int) (settings.screenWidth * 0.7);
        int h = (int) (settings.screenHeight * 0.7);

        // Runs after the window exists and overrides the full-size layout set in onCreateDialog.
        requireDialog().getWindow().setLayout(w, h);
    }

    @Override
    public void onClick(View view) {
        // An id outside the five buttons leaves type as None, so index stays -1 when it is passed
        // to selectLayout.
        LayoutType type = LayoutType.None;
        int viewId = view.getId();

        if (viewId == ViewIds.btn_LayoutFull) {
            type = LayoutType.Full;
        } else if (viewId == ViewIds.btn_LayoutLeftRight) {
            type = LayoutType.LeftRight;
        } else if (viewId == ViewIds.btn_LayoutThree) {
            type = LayoutType.Three;
        } else if (viewId == ViewIds.btn_LayoutCellAndTable) {
            type = LayoutType.CellAndTable;
        } else if (viewId == ViewIds.btn_LayoutFour) {
            type = LayoutType.Four;
        }

        // requireNonNull throws NullPointerException here, before any layout change, if the
        // application holds no root activity.
        RootActivity activity = app.rootActivity;
        Objects.requireNonNull(activity);

        int index = -1;
        switch (type) {
            case None:
                break;
            case Full:
                // Indices 0 to 4 follow the button order in onCreateView, so selectedLayout and these values
                // share one numbering.
                index = 0;
                break;
            case LeftRight:
                index = 1;
                break;
            case Three:
                index = 2;
                break;
            case CellAndTable:
                index = 3;
                break;
            case Four:
                index = 4;
                break;
        }

        // false is passed as given; the dialog is not dismissed by this click.
        activity.selectLayout(index, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        RootActivity activity = app.rootActivity;
        Objects.requireNonNull(activity);
        // Runs through runOnUiThread with argument 0 on every dismissal, whether or not a layout
        // was chosen.
        activity.runOnUiThread(new ViewSwapRunnable(activity, 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireDialog().setTitle("Layout Choice");

        View view = inflater.inflate(LayoutRes.layout_options_view_ctrl, container, false);

        int[] btnIds = new int[]{
                ViewIds.btn_LayoutFull,
                ViewIds.btn_LayoutLeftRight,
                ViewIds.btn_LayoutThree,
                ViewIds.btn_LayoutCellAndTable,
                ViewIds.btn_LayoutFour};

        ImageButton btn;
        int index = 0;

        for(int i = 0;i < btnIds.length; i++) {
            // Every id must resolve to an ImageButton in this layout; the cast and
            // setOnClickListener depend on it.
            btn = (ImageButton) (view.findViewById(btnIds[i]));
            btn.setOnClickListener(this);
            // index always equals i, so button i is activated exactly when selectedLayout is i.
            btn.setActivated(index == selectedLayout);
            index++;
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(1);

        // Color 0 has zero alpha, so the window background is fully transparent and only the
        // inflated layout draws.
        ColorDrawable clr = new ColorDrawable(0);
        Window wnd = dialog.getWindow();
        wnd.setBackgroundDrawable(clr);

        wnd = dialog.getWindow();
        // -1 is MATCH_PARENT in both directions; onResume later narrows this to 70%.
        wnd.setLayout(-1, -1);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // app and settings are set only when attached to an Activity; other contexts leave
            // them null and onResume or onClick would then fail.
            app = ((AppBaseDelegate) activity.getApplicationContext());
            settings = AppSettings.getInstance();
            statusHolder = TradeSettings.getInstance();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
