/*
 * Shows the password-change screen. onCreateView inflates the layout and fills
 * ChangePasswordViews. onViewCreated wires click listeners and text watchers to those views.
 * onResume shows the login id for the current sub type and blanks the three password fields. The
 * watchers call updateHintColors, which works out hint texts and error flags and hands them to a
 * HintColorUpdater on the UI thread. onResponse handles password-change replies: on success it
 * refreshes on the UI thread, and in every case it turns off the overlay state.
 */
package app.login2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.layout.ClickDispatcher;
import app.ui.ClickHandler;
import app.ui.NumPadTextWatcher;
import app.workspace.WorkspaceFragment;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import fix.RequestType;
import app.model4.OrderKind;
import trademodel.MessageType;

public class ChangePasswordFragment extends WorkspaceFragment {

    /**
     * Filled in onCreateView; its fields stay null until then, and later code null-checks them.
     */
    public final ChangePasswordViews views = new ChangePasswordViews(null);

    /**
     * These three strings are read by updateHintColors to decide which field counts as empty.
     */
    public String oldPassword = null;
    public String newPassword = null;
    public String confirmPassword = null;

    public ChangePasswordFragment() {
        this.mainType = app.model4.ScreenType.ChangePassword;
    }

    @Override
    public void onResume() {
        super.onResume();

        String loginId = tradeSettings.loginId;
        // Futures shows futuresUserId, StockOpts shows stockOptsUserId, and any other sub type
        // shows loginId.
        if (this.subType.equals(OrderKind.Futures)) {
            loginId = tradeSettings.futuresUserId;
        } else if (isStockOptions()) {
            loginId = tradeSettings.stockOptsUserId;
        }

        setTextLater(views.loginIdLabel, loginId);
        // Each setText also runs the field's text watchers; for the new and confirm fields they
        // reset the hints to normal.
        views.confirmPwdField.setText("");
        views.newPwdField.setText("");
        views.currentPwdField.setText("");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView was set in onCreateView, which runs before this method.
        ViewGroup contentView = (ViewGroup) viewHolder.rootView;

        contentView.setOnClickListener(new ClickHandler(this, 8));


        ImageButton backButton =  views.backButton;

        // findViewById returns null when the layout lacks the view, so each listener is attached
        // only if the view exists.
        if (backButton != null) {

            backButton.setOnClickListener(new ClickAction(this, 12));

        }

        Button confirmButton = views.confirmButton;
        if (confirmButton != null) {

            Object clickListener = new ClickDispatcher(this, 7);

            confirmButton.setOnClickListener((View.OnClickListener) clickListener);

        }

        EditText currentPwdField = views.currentPwdField;

        if (currentPwdField != null) {

            EditText passwordText = currentPwdField;

            TextWatcher lstr = new NumPadTextWatcher(this, 1);

            passwordText.addTextChangedListener(lstr);
        }

        EditText newPwdField = views.newPwdField;

        if (newPwdField != null) {

            // Kind 0 makes this watcher call updateHintColors(false) on this fragment.
            newPwdField.addTextChangedListener(new AdminModeWatcher(this, 0));
        }

        EditText confirmPwdField = views.confirmPwdField;

        if (confirmPwdField != null) {

            EditText passwordText = confirmPwdField;

            // Kind 0 also makes this watcher call updateHintColors(false) on this fragment.
            TextWatcher lstr = new PasswordTextWatcher(this, 0);

            passwordText.addTextChangedListener(lstr);
        }
    }


    public static final int DEFAULT_ZERO = 0;

    /**
     * With onInit true, each empty password is marked as an error: red hint, error background and
     * "required" text. With false, all three fields show their normal state. Example: onInit true,
     * oldPassword "abc" and newPassword null give error1 false and error2 true.
     */
    public final void updateHintColors(boolean onInit) {
        int normalBackground = DrawableIds.bg_edit_round;
        int errorBackground = DrawableIds.bg_edit_round_red;

        // Theme colour used for hints that are not in error.
        int normalColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL_SUB);

        boolean error1 = (onInit && (android.support.v4.media.SharedHelpers.isEmpty(oldPassword))) ? true : false;

        boolean error2 = (onInit && (android.support.v4.media.SharedHelpers.isEmpty(newPassword))) ? true : false;

        boolean error3 = (onInit && (android.support.v4.media.SharedHelpers.isEmpty(confirmPassword))) ? true : false;

        String hint1 = AppUtils.getStringRes(error1 ? StringResIds.LBL_REQUIRED : StringResIds.LBL_OLD_PW);

        String hint2 = AppUtils.getStringRes(error2 ? StringResIds.LBL_REQUIRED : StringResIds.LBL_NEW_PW);

        String hint3 = AppUtils.getStringRes(error3 ? StringResIds.LBL_REQUIRED : StringResIds.LBL_CONFIRM_PW);

        // Widgets must only change on the UI thread, so the computed values are packed into a
        // Runnable and posted there.
        Runnable handlerAction = new HintColorUpdater(this, error1, normalColor, errorBackground, normalBackground, hint1, error2, hint2, error3, hint3);

        AppUtils.runOnUiThread(handlerAction, AppBaseDelegate.currentActivity);
    }

    @Override
    public void onResponse(OrderEvent2 msg) {

        // Every reply that is not a BalanceReport is ignored.
        BalanceReport report = msg instanceof BalanceReport ? (BalanceReport) msg : null;
        if (report == null) {
            return;
        }

        // A ChangePsw message is treated as ChangeLoginPW; other reports keep their own request
        // type.
        RequestType msgType = report.messageType == MessageType.ChangePsw ? RequestType.ChangeLoginPW : report.requestType;

        // Only the request type with this ordinal is handled; other replies do nothing here.
        if (msgType.ordinal() == 14) {

            if (report.success) {

                ImageButton backBtn = views.backButton;
                // closed as by its back key (on the UI thread: the reply comes on the stream's):
                // the phone shell goes back, a login's overlay closes
                AppUtils.runOnUiThread(this::refreshListener, AppBaseDelegate.currentActivity);
            }
            // Runs for both success and failure, so the overlay state always ends once the reply
            // arrives.
            setOverlayState(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId = LayoutRes.chg_pwd_view_ctrl;
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        View view = inflater.inflate(resId, container, false);

        ViewGroup contentView = (ViewGroup) view;

        viewHolder.rootView = contentView;

        int viewId = ViewIds.btn_Back;

        views.backButton = (CustImageButton) view.findViewById(viewId);

        views.loginIdLabel = (TextView) view.findViewById(ViewIds.lbl_LoginID);

        TextView remarkLabel = (TextView) view.findViewById(ViewIds.lbl_Remark);

        // Current Login Password
        views.currentPwdField = (EditText) view.findViewById(ViewIds.editPwdCurr);

        // New Login Password
        views.newPwdField = (EditText) view.findViewById(ViewIds.editPwdNew);

        // Confirm New Login Password
        views.confirmPwdField = (EditText) view.findViewById(ViewIds.editPwdConfirm);

        // After this every widget reference is set; a view missing from the layout stays null.
        views.confirmButton = (Button) view.findViewById(ViewIds.btn_Confirm);

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public final boolean isStockOptions() {
        return this.subType.equals(OrderKind.StockOpts);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
