/*
 * Drives a forgot-password form with a login ID field and an SSID field. Text callbacks from the
 * two edit fields keep loginId and ssid current, and focus and IME callbacks move the highlight
 * and keyboard between them. submitLogin validates both values, marks empty ones in error and
 * sends a logon request built from them. onResponse handles the matching reply by showing its
 * message and, on success, clearing the stored values and closing a parent dialog. The loading
 * overlay goes on before sending and off when a matching reply arrives or nothing could be sent.
 */
package app.changepassword;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.IntEnums;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.equity2.RowViews;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.lang.Language;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.order.list.StateUpdater;
import app.g2ff.TaskRunnable;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

public class ForgotPasswordFragment extends WorkspaceFragment implements EditTextListener {
    public static final int NO_FLAGS = 0;
    /**
     * Latest text of the login ID field, kept by onTextEntered and onTextCleared; null until the
     * user types, and emptied after a successful reply.
     */
    public String loginId = null;
    /**
     * Latest text of the SSID field, kept the same way; submitLogin treats it as missing when
     * isEmpty says so.
     */
    public String ssid = null;

    /**
     * The field that last received focus through setEditTextFocus; onEditTextBlurred compares
     * against it to decide whether to dismiss the keyboard, then clears it.
     */
    public CustEditText focusedField = null;

    public ForgotPasswordFragment() {
        super();
        this.mainType = ScreenType.ForgotPassword;
    }

    /**
     * Widget slots filled in onCreateView: priceButton holds the SSID field, extra the login ID
     * field, otherButton the OK button, exchangeView and priceView the title and remark labels,
     * and separatorView the loading spinner.
     */
    public final RowViews views = new RowViews(1);





    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views were looked up in onCreateView, so by now the OK button and both fields can be
        // wired; each null check skips a widget the layout lacks.
        if (this.views.otherButton != null) {
            this.views.otherButton.setOnClickListener(this::submitLogin);
        }

        if (null != this.views.priceButton)
            ((CustEditText) this.views.priceButton).changeListener = this;
        if (null != this.views.extra)
            ((CustEditText) this.views.extra).changeListener = this;
    }



    @Override
    public void onDataChanged(ObserverRegistry registry, AppDataKey key) {
        super.onDataChanged(registry, key);
    }

    @Override
    public void markPaused() {
        this.pausedFlag = true;
    }

    @Override
    public void onLeaveHandled(boolean visible) {
        // A refresh is posted only if the fragment has not started yet; the paused flag is cleared
        // in both cases.
        if (!this.isStarted) {
            this.postRefresh();
        }
        this.pausedFlag = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLanguageChanged(Language language) {
        this.updateTitleWidth();
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
    public void onThemeChanged(ThemeColor themeColor) {
        super.onThemeChanged(themeColor);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onResponse(OrderEvent2 orderEvent2) {
        BalanceReport result = orderEvent2 instanceof BalanceReport ?
                (BalanceReport) orderEvent2 : null;
        // Only a BalanceReport whose type ordinal is 35 is handled as the reply to this form; any
        // other event is ignored and leaves the overlay as it is.
        if (null != result && 35 == IntEnums.ordinal(result.type)) {
            // the server's answer: a new password sent, or why not
            if (!android.support.v4.media.SharedHelpers.isEmpty(result.message))
                app.config2.DialogHelper.showMessage("", result.message);
            if (result.succeeded) {
                this.ssid = "";
                this.loginId = "";
                // Both tasks are posted to the activity's UI thread; the dismiss happens only when
                // the parent fragment is a DialogFragment, and the state-loss variant lets it run
                // even after state has been saved.
                AppUtils.runOnUiThread(new TaskRunnable(this,7), this.activity);
                // done: the login panel's popover that holds it closes (the phone twin leaves by its back key)
                AppUtils.runOnUiThread(() -> {
                    if (getParentFragment() instanceof androidx.fragment.app.DialogFragment)
                        ((androidx.fragment.app.DialogFragment) getParentFragment()).dismissAllowingStateLoss();
                }, this.activity);
            }
            // The overlay is hidden for every matching reply, success or failure, because
            // submitLogin left it showing.
            this.setOverlayState(false);
        }
    }

    private void setEditTextFocus(CustEditText editText) {
        super.setEditTextFocus(editText);

        // Both fields are reset to their normal style before the newly focused one is highlighted,
        // so an earlier error or highlight does not linger.
        this.applyFieldStyle((CustEditText) this.views.extra, StringResIds.LBL_LOGIN_ID, false);
        this.applyFieldStyle((CustEditText) this.views.priceButton, StringResIds.LBL_SSID, false);

        // A null editText only resets the styles; focusedField keeps its previous value.
        if (null != editText) {
            this.focusedField = editText;
            editText.setHighlight(true);
            this.focusedField.requestInputFocus();
        }
    }

    // --- highlight text field function ---
    public final void applyFieldStyle(CustEditText edt, int hint_ssid, boolean isError) {
        // The three backgrounds and the hint go into a FieldHighlighter that is posted to the
        // activity's UI thread, so the styling is applied there rather than immediately.
        final int hint_ssid_background = DrawableIds.bg_edit_text_white_flatten;
        final int hint_ssid_background_error = DrawableIds.bg_edit_text_white_flatten_red;
        final int hint_ssid_background_highlight = DrawableIds.bg_edit_text_white_flatten_highlight;

        AppUtils.runOnUiThread(new FieldHighlighter(edt, isError, hint_ssid_background,
                hint_ssid_background_error, hint_ssid_background_highlight, hint_ssid, 1), this.activity);
    }
    //  --- highlight text field function (end) ---

    public final void submitLogin(View view) {
        // A null button also fails this test, so nothing is sent.
        if(!(view instanceof CustButton)) {
            return;
        }

        boolean credentialsValid = true;

        // Both fields are checked and styled before any return, so every empty field is marked at
        // once rather than one per tap. Example: an empty SSID with a filled login ID gives the
        // SSID field the red required label and leaves the login ID field normal.
        boolean isOtpValid = !android.support.v4.media.SharedHelpers.isEmpty(this.ssid);
        this.applyFieldStyle((CustEditText) this.views.priceButton, StringResIds.LBL_SSID, !isOtpValid);
        credentialsValid &= isOtpValid;

        boolean isLoginIdValid = !android.support.v4.media.SharedHelpers.isEmpty(this.loginId);
        this.applyFieldStyle((CustEditText) this.views.extra, StringResIds.LBL_LOGIN_ID, !isLoginIdValid);
        credentialsValid &= isLoginIdValid;

        if(!credentialsValid) {
            return;
        }

        // The overlay goes up before the URL is built; if getLogonUrl yields an empty string, no
        // request is sent and the overlay is taken down again.
        this.setOverlayState(true);

        String symbolCode = this.serverUrls.getLogonUrl(loginId, ssid, null);

        boolean isCardExchangeSubmitted = false;
        if (!android.support.v4.media.SharedHelpers.isEmpty(symbolCode)) {
            // The logon URL travels as the message content with request type 36 and is handed to
            // requestSymbolInfo together with the URL itself.
            Message msg = new Message();
            msg.content = symbolCode;
            msg.requestType = 36;
            this.requestSymbolInfo(symbolCode, msg);
            isCardExchangeSubmitted = true;
        }
        if (!isCardExchangeSubmitted) {
            this.setOverlayState(false);
        }
    }

    /* ---------------------- EditTextListener ---------------------- */
    @Override
    public void onTextCleared(CustEditText editText) {
        // Fields are matched by identity against the two stored views; events from any other field
        // are ignored.
        if (editText == this.views.extra) {
            this.loginId = "";
        } else if (editText == this.views.priceButton) {
            this.ssid = "";
        }
    }

    @Override
    public void onTextEntered(CustEditText editText, String text) {
        if (editText == this.views.extra) {
            this.loginId = text;
        } else if (editText == this.views.priceButton) {
            this.ssid = text;
        }
    }

    @Override
    public void onEditTextFocused(CustEditText editText) {
        this.setEditTextFocus(editText);
    }

    @Override
    public void onEditTextBlurred(CustEditText editText) {
        if (null == editText) {
            return;
        }

        // The keyboard is dismissed only when the blurred field is the one recorded as focused;
        // highlight and focus are released either way.
        if (this.focusedField == editText) {
            handleKeyboardDismiss(editText, false);
            this.focusedField = null;
        }

        editText.setHighlight(false);
        editText.releaseFocus();
    }



    @Override
    public void onImeAction(CustEditText editText, int actionId) {
        if(null == editText) {
            return;
        }

        // The keyboard is dismissed only for the SSID field, the last in the form; on the login ID
        // field it stays up because focus moves on.
        if (editText != this.views.extra && editText == this.views.priceButton) {
            handleKeyboardDismiss(editText, false);
        }

        editText.setHighlight(false);
        editText.releaseFocus();

        // The action key on login ID moves focus to the SSID field; on SSID it submits, the same
        // as tapping OK.
        if (editText == this.views.extra) {
            this.onEditTextFocused((CustEditText) this.views.priceButton);
        } else if (editText == this.views.priceButton) {
            submitLogin(this.views.otherButton);
        }
    }

    @Override
    public void setOverlayState(boolean isLoading) {
        // The loading-state change runs on the activity's UI thread through a StateUpdater task.
        AppUtils.runOnUiThread(new StateUpdater(this, isLoading, 2), this.activity);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutVariant = this.appSettings.deviceType;
        View rootView = inflater.inflate(LayoutRes.forgotpassword_view_ctrl, container, false);

        // Layout ids map onto RowViews slots whose names differ from their roles; the other
        // methods depend on exactly this mapping.
        this.views.exchangeView = (android.widget.TextView) rootView.findViewById(ViewIds.lbl_Title);
        this.views.priceView = (android.widget.TextView) rootView.findViewById(ViewIds.lbl_Remark);
        this.views.priceButton = (CustEditText) rootView.findViewById(ViewIds.edit_SSID);
        this.views.extra = (CustEditText) rootView.findViewById(ViewIds.edit_LoginID);
        this.views.separatorView = (ProgressBar) rootView.findViewById(ViewIds.iconLoading);
        this.views.otherButton = (CustButton) rootView.findViewById(ViewIds.btn_OK);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
