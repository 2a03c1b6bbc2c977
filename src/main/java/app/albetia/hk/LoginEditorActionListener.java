package app.albetia.hk;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;

//LoginEditorActionListener 是一个 TextView.OnEditorActionListener
//实现键盘回车事件监听设置
//持有对 BrokerLoginFragment 的引用 (fragment 字段)
public class LoginEditorActionListener implements TextView.OnEditorActionListener {
    
    public final BrokerLoginFragment fragment;

    //构造函数
    public LoginEditorActionListener(BrokerLoginFragment fragment) {
        this.fragment = fragment;
    }

    //我们只关注回车键（键盘上的 Enter 键 / 完成键
    //当按下回车键时，调用 Fragment 的 onLastFieldDone() 方法
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits; other actions return false so the default handling still
        // runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Passes the login button as the source view, as a tap on it would.
            fragment.onLastFieldDone((CustButton) fragment.views.btnLogin);
            return true;//表示事件已被处理
        }
        return false;//事件未处理
    }
}
