/*
 * Demo-mode settings screen with a demo password field, an alpha-server switch, a
 * disable-number-pad switch and an mtWeb host field, all held in the shared DemoModeViews holder.
 * onCreateView fills the holder, onViewCreated attaches listeners, and onStart copies
 * userSession.demoPassword and themeData.newsHost into the two inputs. The switches change
 * settings only when the demo password is exactly "Safe" or "SafeDemo". Each alpha-server click
 * and every onResume recompute demoEnabled from settings.connMode and call updateVisibility, which
 * posts a ViewStateUpdater to the UI thread to redraw the rows. Theme and language changes recolor
 * and relabel the same views.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.workspace.BaseScreenFragment;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.login2.AdminModeWatcher;
import app.trade.settings.AppSettings;
import app.ui3.ObserverRegistry;
import app.fields.AppUtils;

import java.util.Objects;

public class DemoModeFragment extends BaseScreenFragment {
    public static final int DEFAULT_MODE = 0;
    /**
     * Holder for every row view; its fields stay unset until onCreateView runs, which is why theme
     * code and ViewStateUpdater check them for null.
     */
    public final DemoModeViews views;
    public TextView.OnEditorActionListener authenticate;
    /**
     * True when settings.connMode is 2 or 3; refreshed in onResume and after each alpha-server
     * click, and read by updateVisibility to decide whether the alpha-server switch is lit.
     */
    public boolean demoEnabled;
    public TextWatcher passwordWatcher;

    public DemoModeFragment() {
        this.views = new DemoModeViews(this, null);
        this.demoEnabled = false;
        this.passwordWatcher = new AdminModeWatcher(this, 2);
        this.authenticate = new EditorActionListener(this);
    }

    // Starts the animation of the switch's current state drawable, if it is animated.
    public static void startImageAnimation(DemoModeFragment demoModeFragment, View view) {
        // Throws NullPointerException for a null fragment; the fragment is not otherwise used
        // here.
        Objects.requireNonNull(demoModeFragment);
        if (view instanceof ImageView) {
            // The cast requires the switch image to be a StateListDrawable; getCurrent then
            // returns the drawable picked for the view's present state, such as activated.
            StateListDrawable stateListDrawable = (StateListDrawable) ((ImageView) view).getDrawable();
            if(stateListDrawable != null) {
                Drawable d = stateListDrawable.getCurrent();

                if (d instanceof AnimationDrawable) {
                    ((AnimationDrawable) d).start();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null password or news host shows as an empty field rather than the text "null".
        this.views.passwordInput.setText(this.userSession.demoPassword != null ? this.userSession.demoPassword : "");
        this.views.mtWebInput.setText(this.themeData.newsHost != null ? this.themeData.newsHost : "");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.views.passwordInput.addTextChangedListener(this.passwordWatcher);
        this.views.alphaServerSwitch.setOnClickListener(v -> {
            // In a safe mode the switch flips the connection mode; the rows are then redrawn.
            if (isSafeMode() || isSafeDemo()) {
                // The new mode is the inverse of the switch's current lit state, for example a lit
                // switch gives setConnectionMode(false), connMode 1 and demoEnabled false.
                setConnectionMode(!v.isActivated());
                demoEnabled = settings.connMode == 2 || settings.connMode == 3;
                updateVisibility();
            }
        });
        this.views.disableNumPadSwitch.setOnClickListener(v -> {
            // A lit switch means the number pad is off, so the flip sets the opposite.
            if (isSafeDemo()) {
                settings.useStockPad = v.isActivated();
                // The redraw sets the switch's activated state to !useStockPad, so the value just
                // written flips the switch on screen.
                updateVisibility();
            }
        });
        this.views.mtWebInput.setOnEditorActionListener(this.authenticate);
    }

    @Override
    public void onLanguageChanged(Language language) {
        setViewTextFromKey(this.views.passwordLabel, StringResIds.LBL_PASSWORD);
        setViewTextFromKey(this.views.alphaServerLabel, StringResIds.LBL_ALPHA_SERVER);
        setViewTextFromKey(this.views.disableNumPadLabel, StringResIds.LBL_DISABLE_NUMPAD);
        setViewTextFromKey(this.views.mtWebLabel, StringResIds.LBL_MTWEB);
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        int fgColorTextCap = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColor(this.views.passwordLabel, fgColorTextCap);
        setViewTextColor(this.views.alphaServerLabel, fgColorTextCap);
        setViewTextColor(this.views.disableNumPadLabel, fgColorTextCap);
        setViewTextColor(this.views.mtWebLabel, fgColorTextCap);
        fgColorTextCap = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColor(this.views.passwordInput, fgColorTextCap);
        setViewTextColor(this.views.mtWebInput, fgColorTextCap);
        fgColorTextCap = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR);
        if (this.views.passwordSeparator != null) {
            this.views.passwordSeparator.setBackgroundColor(fgColorTextCap);
        }
        if (this.views.alphaServerSeparator != null) {
            this.views.alphaServerSeparator.setBackgroundColor(fgColorTextCap);
        }
        if (this.views.disableNumPadSeparator != null) {
            this.views.disableNumPadSeparator.setBackgroundColor(fgColorTextCap);
        }
        if (this.views.mtWebSeparator != null) {
            this.views.mtWebSeparator.setBackgroundColor(fgColorTextCap);
        }
        EditText passwordField = this.views.passwordInput;
        int drawEditText = ResourceIds.DRAW_EDIT_TEXT;
        // Integer.MIN_VALUE marks a missing resource id, so the background is left unchanged in
        // that case.
        if (passwordField != null && drawEditText != Integer.MIN_VALUE) {
            int paddingLeft = passwordField.getPaddingLeft();
            int paddingRight = passwordField.getPaddingRight();
            int paddingTop = passwordField.getPaddingTop();
            int paddingBottom = passwordField.getPaddingBottom();
            // Setting a background resource can replace the view's padding with the drawable's
            // own, so the padding read above is put back afterwards.
            passwordField.setBackgroundResource(AppUtils.getThemeResId(drawEditText));
            passwordField.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // Both switches take the same on/off state drawable, which startImageAnimation later reads
        // as a StateListDrawable.
        drawEditText = ResourceIds.DRAW_BTN_SWITCH_ON_OFF;
        applyIconResource(this.views.alphaServerSwitch, drawEditText);
        applyIconResource(this.views.disableNumPadSwitch, drawEditText);
    }

    public final void setConnectionMode(Boolean checked) {
        // For example, true gives mode 2 and false gives mode 1; dispatch runs only when the mode
        // actually changes, so repeat clicks send no extra CurrConnMode notice.
        int connectionMode = checked ? 2 : 1;
        if (this.settings.connMode != connectionMode) {
            this.settings.connMode = connectionMode;
            this.settings.dispatch(AppDataKey.CurrConnMode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutRes.setting_demomode_view_ctrl, container, false);
        // Every lookup stores into the shared holder; onViewCreated attaches listeners to these
        // same fields, so this must run first.
        this.views.passwordLabel = (TextView) inflate.findViewById(ViewIds.textView_Password_Key);
        this.views.passwordInput = (EditText) inflate.findViewById(ViewIds.textView_Password_Value);
        this.views.passwordSeparator = inflate.findViewById(ViewIds.view_PasswordSeperator);
        this.views.alphaServerLabel = (TextView) inflate.findViewById(ViewIds.textView_AlphaServer_Key);
        this.views.alphaServerSwitch = (ImageView) inflate.findViewById(ViewIds.switch_AlphaServer_Value);
        this.views.alphaServerSeparator = inflate.findViewById(ViewIds.view_AlphaServerSeperator);
        this.views.disableNumPadLabel = (TextView) inflate.findViewById(ViewIds.textView_DisableNumPad_Key);
        this.views.disableNumPadSwitch = (ImageView) inflate.findViewById(ViewIds.switch_DisableNumPad_Value);
        this.views.disableNumPadSeparator = inflate.findViewById(ViewIds.view_DisableNumPadSeperator);
        this.views.mtWebLabel = (TextView) inflate.findViewById(ViewIds.textView_MTWeb_Key);
        this.views.mtWebInput = (EditText) inflate.findViewById(ViewIds.textView_MTWeb_Value);
        this.views.mtWebSeparator = inflate.findViewById(ViewIds.view_MTWebSeperator);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public void onResume() {
        super.onResume();
        // Recomputed on each resume so the alpha-server switch reflects a connMode that may have
        // changed while the screen was away.
        this.demoEnabled = this.settings.connMode == 2 || this.settings.connMode == 3;
        updateVisibility();
    }

    @Override
    public void onDataChanged(ObserverRegistry state, AppDataKey key) {
        super.onDataChanged(state, key);
        if (state instanceof AppSettings) {
            AppSettings appSettings = (AppSettings) state;
            key.ordinal();
        }
    }

    public final boolean isSafeDemo() {
        // The check is exact and case-sensitive; the emptiness test runs before equals, so equals
        // is reached only for a non-empty password.
        return !android.support.v4.media.SharedHelpers.isEmpty(this.userSession.demoPassword) && this.userSession.demoPassword.equals("SafeDemo");
    }

    public final boolean isSafeMode() {
        return !android.support.v4.media.SharedHelpers.isEmpty(this.userSession.demoPassword) && this.userSession.demoPassword.equals("Safe");
    }

    public final void updateVisibility() {
        int visibleExR = 4;
        // 0 and 4 are View.VISIBLE and View.INVISIBLE; adminMode 2 shows only the alpha-server
        // row, while adminMode 3 also shows the number-pad row, and any other mode hides both.
        int otherVisibilityExR = settings.adminMode == 3 ? 0 : 4;
        if (this.settings.adminMode == 2 || this.settings.adminMode == 3) {
            visibleExR = 0;
        }
        // The switch is lit only when the password is "Safe" or "SafeDemo" and demoEnabled holds;
        // the updater runs on the UI thread through this.activity.
        AppUtils.runOnUiThread(new ViewStateUpdater(this, visibleExR, !((!isSafeMode()) && !isSafeDemo()) && this.demoEnabled, otherVisibilityExR), this.activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
