/*
 * Holds references to login screen widgets grouped by widget type; the constructor stores nothing,
 * so every field starts null until assigned by its user.
 */
package app.albetia.hk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustImageButton;

// 登录界面视图引用持有类
public final class LoginViewHolder {
    public CustButton loginButton, clearButton, forgotPasswordButton;
    public CustImageButton settingsButton, clearLoginIdButton, clearPasswordButton;
    public TextView switchLabel, hintLabel, loginIdLabel, passwordLabel;
    public View backgroundView, separatorView, switchView;
    public View rootView, panelFour;
    public ViewGroup rootPanel, panelOne, panelTwo, panelThree;
    public View bannerView;

    public LoginViewHolder(Object listener) {
    }

}
