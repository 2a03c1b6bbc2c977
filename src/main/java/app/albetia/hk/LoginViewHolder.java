package app.albetia.hk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import click.ViewClickListener;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustImageButton;

// 登录界面视图引用持有类
public final class LoginViewHolder {
    public CustButton btnLogin, btnClear, btnForgotPassword;
    public CustImageButton btnSettings, btnClearLoginId, btnClearPassword;
    public TextView lblSwitch, lblStatus, editLoginId, editPassword;
    public View viewBackground, viewSeparator, viewBorder;
    public ViewGroup viewRoot, viewPanel1, viewPanel2, viewPanel3, viewPanel4;
    public View imgBanner, imgCenter;

    public LoginViewHolder(ViewClickListener listener) {
    }

}
