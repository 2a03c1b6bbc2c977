/*
 * Holds references to a page's views: the header with title and logo, the footer, the scroll and
 * content containers, the navigation and action buttons, and the loading and overlay panels. Every
 * field starts null and the holder sets none of them itself, so any code reading them must allow
 * for null.
 */
package cashtransfer;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.infobar.ActionClickListener;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.VScrollView;

/** 存放页面视图控件引用 */
public final class PageViewHolder
{
    public View contentRoot = null;				//子内容根节点
    public View divider = null;					//头尾内容和子内容分隔条
    /**
     * Together with contentRoot and divider, this frames the scrolling content between header and
     * footer.
     */
    public VScrollView scrollContainer = null;	//子内容滚动框

    public Button backButton = null;			//返回按钮
    public ImageButton menuButton = null;		//菜单按钮
    public Button actionButton = null;			//功能按钮

    public RelativeLayout headerPanel = null;	//标题栏
    public View headerDivider = null;			//标题分隔条
    public TextView titleText = null;			//标题文本
    public ImageView logoImage = null;			//标题LOGO

    public RelativeLayout footerPanel = null;	//页脚
    public ProgressBar loadingIndicator = null;	//进度提示条
    public FrameLayout overlayContainer = null;	//动画面板

    public CustImageButton helpButton = null;	//导航栏帮助按钮
    public View rootView = null;
    public VScrollView scrollView = null;
    public Button queryButton = null;
    public ImageButton queryIconButton = null;
    public RelativeLayout floatView = null;
    public View floatSeparator = null;
    public TextView noteLabel = null;
    public ImageView refreshButton = null;
    public RelativeLayout loadingPanel = null;
    public ProgressBar loadingProgressBar = null;
    public FrameLayout frameContainer = null;
    public CustImageButton drawerButton = null;
    public View footerView = null;
    public View contentView = null;
    public View bar = null;

    public PageViewHolder(ActionClickListener listener)
    {
    }
}
