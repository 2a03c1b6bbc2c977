/*
 * Builds the forgot-password screen. onCreateView inflates the layout and keeps each widget in the
 * views holder, then onViewCreated attaches click dispatchers and text watchers to whichever
 * widgets were found. onResume clears the three stored values and posts resetForm to empty the
 * edits. updateHints works out hint text and flags on the calling thread, then posts a
 * HintStyleUpdater that styles the edits on the UI thread. onResponse handles one type of server
 * reply, and the language and theme callbacks restyle the title, remark, separators and
 * background.
 */
package app.login2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.dispatch.TaskRunner;
import app.fields.AppUtils;
import app.layout.ClickDispatcher;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.lang.Language;
import app.workspace.WorkspaceFragment;

import app.event.BalanceReport;
import app.event.OrderEvent2;

public class ForgotPwdFragment extends WorkspaceFragment {

    /**
     * Filled by onCreateView. A field stays null until then, and also for any id the layout lacks,
     * so every later use checks for null first.
     */
    public final ForgotPwdViews views = new ForgotPwdViews(null);
    /**
     * The three values updateHints tests for emptiness. onResume sets all of them back to null.
     */
    public String loginId = null;
    public String email = null;
    public String ssid = null;

    public ForgotPwdFragment() {
        super();
        // Marks this panel with the forgot-password screen type in the workspace base class.
        mainType = ScreenType.ForgotPassword;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {

        // Inflated with attachToRoot false, so the framework adds the view itself. The root is
        // kept in viewHolder because onViewCreated and onThemeChanged reach it from there.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(LayoutRes.forgot_pwd_view_ctrl, parent, false);
        viewHolder.rootView = viewGroup;

        views.backButton = viewGroup.findViewById(ViewIds.btn_Back);
        views.titleLabel = viewGroup.findViewById(ViewIds.lbl_Title);
        views.titleTopImage = viewGroup.findViewById(ViewIds.imgTitleTop);
        views.sepView = viewGroup.findViewById(ViewIds.viewSep);
        views.sepImage = viewGroup.findViewById(ViewIds.imgView_imgSep);
        views.remarkLabel = viewGroup.findViewById(ViewIds.lbl_Remark);
        views.loginIdEdit = viewGroup.findViewById(ViewIds.edit_LoginID);
        views.emailEdit = viewGroup.findViewById(ViewIds.edit_Email);
        views.ssidEdit = viewGroup.findViewById(ViewIds.edit_SSID);
        views.confirmButton = viewGroup.findViewById(ViewIds.btn_Confirm);

        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        ((ViewGroup) viewHolder.rootView).setOnClickListener(new ClickAction(this, 15));
        // Each listener below is attached only when its widget exists; the integer given to each
        // dispatcher or watcher is its mode.
        if (views.backButton != null) {
            views.backButton.setOnClickListener(new ClickDispatcher( this,9));
        }
        if (views.confirmButton != null) {
            views.confirmButton.setOnClickListener(new app.ids.ClickDispatcher(this, 14));
        }
        if(views.loginIdEdit!=null){
            views.loginIdEdit.addTextChangedListener(new AdminModeWatcher( this, 1));
        }
        if(views.emailEdit!=null){
            views.emailEdit.addTextChangedListener(new PasswordTextWatcher( this, 1));
        }
        if(views.ssidEdit!=null){
            // Mode 0 is the FieldWatcher mode that casts its target to ForgotPwdFragment. On each
            // text change it calls updateHints(false), which returns all three edits to their
            // normal hints and background.
            views.ssidEdit.addTextChangedListener(new FieldWatcher(this, 0));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With these cleared, a later updateHints(true) marks all three fields as required until
        // they are set again.
        loginId = null;
        email = null;
        ssid = null;

        // Posted through the current activity so the setText calls run on the UI thread. Each
        // setText also fires the watchers attached in onViewCreated.
        AppUtils.runOnUiThread(this::resetForm, AppBaseDelegate.currentActivity);
    }

    /**
     * Shows the form empty again. Runs on the UI thread.
     */
    public final void resetForm() {
        if (views.loginIdEdit != null) views.loginIdEdit.setText("");
        if (views.emailEdit != null) views.emailEdit.setText("");
        if (views.ssidEdit != null) views.ssidEdit.setText("");
    }

    // When validating, empty fields get a "required" hint in red
    public final void updateHints(final boolean isBound) {
        // The drawable ids and the theme colour are resolved here, on the caller's thread, and
        // handed to the runnable along with the hint strings.
        final int bgEditRound = DrawableIds.bg_edit_round;
        final int bgEditRoundRed = DrawableIds.bg_edit_round_red;
        final int normalColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL_SUB);

        // A field counts as missing only when isBound is true, so updateHints(false) always gives
        // normal hints. For example, with isBound true, an empty loginId and a non-empty email,
        // only the login-id edit gets the required hint.
        boolean loginIdMissing = isBound && android.support.v4.media.SharedHelpers.isEmpty(loginId);
        boolean emailMissing = isBound && android.support.v4.media.SharedHelpers.isEmpty(email);
        boolean ssidMissing = isBound && android.support.v4.media.SharedHelpers.isEmpty(ssid);

        // Each hint is the generic required label when its field is missing, and otherwise that
        // field's own label.
        String loginIdHint = AppUtils.getStringRes(loginIdMissing ? StringResIds.LBL_REQUIRED : StringResIds.LBL_LOGIN_ID);
        String emailHint = AppUtils.getStringRes(emailMissing ? StringResIds.LBL_REQUIRED : StringResIds.LBL_EMAIL);
        String ssidHint = AppUtils.getStringRes(ssidMissing ? StringResIds.LBL_REQUIRED : StringResIds.LBL_SSID);

        // All nine values are captured now, so the runnable applies the state as it was at call
        // time even if the stored values change before it runs.
        AppUtils.runOnUiThread(new HintStyleUpdater(this, loginIdMissing, normalColor, bgEditRoundRed, bgEditRound, loginIdHint, emailMissing, emailHint, ssidMissing, ssidHint), AppBaseDelegate.currentActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onResponse(OrderEvent2 event) {
        // The cast comes before the null check: a null event passes through as null, while an
        // event of another class throws ClassCastException.
        BalanceReport report = (BalanceReport) event;
        if (report != null) {
            // Only replies whose type ordinal is 35 are handled. The overlay is lowered first,
            // then any non-empty message is shown, and a successful reply also posts TaskRunner
            // mode 17 to the UI thread.
            if (androidx.fragment.app.IntEnums.ordinal(report.type) == 35) {
                setOverlayState(false);
                // the server's answer: a new password sent, or why not (as the workspace's screen)
                if (!android.support.v4.media.SharedHelpers.isEmpty(report.message))
                    app.config2.DialogHelper.showMessage("", report.message);
                if (report.succeeded) {
                    AppUtils.runOnUiThread(new TaskRunner(this,17), AppBaseDelegate.currentActivity);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onLanguageChanged(Language language) {
        
        // The title width is recomputed before the title and remark receive their texts in the new
        // language.
        this.updateTitleWidth();

        if (views.titleLabel != null) {
            views.titleLabel.setText(AppUtils.getStringRes(StringResIds.TT_FORGOT_PW));
        }

        if (views.remarkLabel != null) {
            views.remarkLabel.setText(AppUtils.getStringRes(StringResIds.LBL_FORGOT_PW_REMARK));
        }

    }


    @Override
    public void onThemeChanged(ThemeColor theme) {
        // Base theme handling runs first, then this screen recolours its own widgets from the
        // current theme, skipping any widget the layout lacks.
        super.onThemeChanged(theme);

        ViewGroup root = (ViewGroup) viewHolder.rootView;
        if (root != null) {
            root.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }

        if (views.titleTopImage != null) {
            views.titleTopImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
        }

        if (views.sepView != null) {
            views.sepView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }

        if (views.sepImage != null) {
            views.sepImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_SEP_HEAD));
        }

        if (views.titleLabel != null) {
            views.titleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
