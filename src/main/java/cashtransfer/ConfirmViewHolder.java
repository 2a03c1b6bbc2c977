/*
 * Holds the views of the transfer confirmation page. Each caption is paired with its value and
 * followed by a separator, then come the password row and the confirm button.
 * CashTransferConfirmFragment fills every field in onCreateView, and a field stays null when the
 * inflated layout lacks its id.
 */
package cashtransfer;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

import app.table.ui.TableClickHandler;

/** 存放转入转出确认页面控件 */
public final class ConfirmViewHolder
{
	//银行信息面板
	public RelativeLayout bankInfoPanel = null;
	//银行名称
	public TextView bankNameCaption = null;
	public TextView bankNameValue = null;
	//银行分割线
	public View separator1 = null;
	//银行地址
	public TextView bankAddressCaption = null;
	public TextView bankAddressValue = null;
	//银行地址分割线
	public View separator2 = null;
	//账户名称
	public TextView accountNameCaption = null;
	public TextView accountNameValue = null;
	//账户名称分割线
	public View separator3 = null;
	//银行账号
	public TextView accountNoCaption = null;
	public TextView accountNoValue = null;
	//银行账号分割线
	public View separator4 = null;
	//金额
	public TextView amountCaption = null;
	public TextView amountValue = null;
	//金额分割线
	public View separator5 = null;
	//备注
	public TextView remarkCaption = null;
	public TextView remarkValue = null;
	//备注分割线
	public View separator6 = null;
	//密码
	public CustButton refreshButton = null;
	/**
	 * The field and its caption are hidden together when no one-time password is required; the
	 * refresh button above sends the request for one again.
	 */
	public CustEditText secKeyEdit = null;
	public TextView secKeyCaption = null;
	//确认按钮
	public CustButton confirmButton = null;

	public ConfirmViewHolder(TableClickHandler handler)
	{
	}
}
