package cashtransfer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.CommonHelpers;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.infobar.ActionClickListener;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.message.LedgerUpdate;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ThemeColor;
import app.table.ui.TableClickHandler;
import app.event.OrderEvent2;
import app.report.TransferDetail;
import app.ui3.EditTextListener;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;
import trademodel.MessageType;
import trademodel.TradeMessage;

import java.util.Locale;

import org.json.JSONObject;

/** 转入转出确认界面 */
public class CashTransferConfirmFragment extends WorkspaceFragment 
		implements EditTextListener
{
	public static final int NO_FLAG;
	
	/**
	 * Must be a CashTransferFragment, since the refresh button and submitTransfer cast it to that
	 * class; while it is null, both do nothing.
	 */
	public app.ticket.OrderListener presenter = null;
	
	/**
	 * Its fields stay null until onCreateView fills them, and stay null if the inflated layout
	 * lacks the id, which is why every use checks for null.
	 */
	public final ConfirmViewHolder views = new ConfirmViewHolder(null);
	
	public TransferDetail transferInfo = null;	//转账信息
	
	public boolean compactMode = false;		//是否紧凑模式
	public boolean secKeyRequired = false;		//是否需要OTP密码
	/**
	 * Emptied when updated details arrive, when the password stops being required, when the field
	 * is cleared, and in onLeaveHandled.
	 */
	public String secKeyInput = "";			//用户输入的一次性密钥
	/**
	 * Marks the field whose blur must also dismiss the keyboard; onEditTextFocused sets it and
	 * onEditTextBlurred clears it.
	 */
	public CustEditText focusedEdit = null;	//当前编辑中的文本框
	
	static
	{
		NO_FLAG = 0;
	}
	
	public CashTransferConfirmFragment()
	{
		
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
				
		// Compact layout is used for screen mode 3 or a half-size panel, and onCreateView picks the layout
		// from this flag, so onAttach must run before onCreateView.
		compactMode = appSettings.deviceType == 3 ||
				displayMode == PanelLayout.Half;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		Bundle savedInstanceState)
    {
    	//创建根目录子内容
    	int layoutResId = compactMode ? 
    		LayoutRes.cashtransfer_confirm_compact_view_ctrl : 
    		LayoutRes.cashtransfer_confirm_view_ctrl;
    	
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself; attaching it here too would give the view two parents.
    	View view = inflater.inflate(layoutResId, container, false);

		//银行信息面板
		views.bankInfoPanel = (RelativeLayout) view.findViewById(ViewIds.view_BankInfo);
		//银行名称
		views.bankNameCaption = (TextView) view.findViewById(ViewIds.lblCap_BankName);
		views.bankNameValue = (TextView) view.findViewById(ViewIds.lblVal_BankName);
		//银行地址
		views.bankAddressCaption = (TextView) view.findViewById(ViewIds.lblCap_BankAddress);
		views.bankAddressValue = (TextView) view.findViewById(ViewIds.lblVal_BankAddress);
		//账户名称
		views.accountNameCaption = (TextView) view.findViewById(ViewIds.lblCap_AccountName);
		views.accountNameValue = (TextView) view.findViewById(ViewIds.lblVal_AccountName);
		//银行账号
		views.accountNoCaption = (TextView) view.findViewById(ViewIds.lblCap_AccountNo);
		views.accountNoValue = (TextView) view.findViewById(ViewIds.lblVal_AccountNo);
		//金额
		views.amountCaption = (TextView) view.findViewById(ViewIds.lblCap_Amount);
		views.amountValue = (TextView) view.findViewById(ViewIds.lblVal_Amount);
		//备注
		views.remarkCaption = (TextView) view.findViewById(ViewIds.lblCap_Remark);
		views.remarkValue = (TextView) view.findViewById(ViewIds.lblVal_Remark);
		//密码栏
		views.secKeyCaption = (TextView) view.findViewById(ViewIds.lblCap_SecKey);
		views.refreshButton = (CustButton) view.findViewById(ViewIds.btn_Refresh);
		views.secKeyEdit = (CustEditText) view.findViewById(ViewIds.edit_SecKey);
		//确认按钮
		views.confirmButton = (CustButton) view.findViewById(ViewIds.btn_Confirm);
		//分割线
		views.separator1 = view.findViewById(ViewIds.view_sep1);
		views.separator2 = view.findViewById(ViewIds.view_sep2);
		views.separator3 = view.findViewById(ViewIds.view_sep3);
		views.separator4 = view.findViewById(ViewIds.view_sep4);
		views.separator5 = view.findViewById(ViewIds.view_sep5);
		views.separator6 = view.findViewById(ViewIds.view_sep6);
		
		return view;
	}
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		//让内容面板内的控件自主处理获得焦点事件
		((ViewGroup) viewHolder.rootView).setFocusable(false);
		((ViewGroup) viewHolder.rootView).setFocusableInTouchMode(false);
		
		//输入框状态改变监听
		if(views.secKeyEdit != null) views.secKeyEdit.changeListener = this;
		//刷新按钮
		if(views.refreshButton != null) views.refreshButton.setOnClickListener(v -> {
			// Sends the transfer's one-time password query again; the overlay stays up until the
			// reply, or is dropped at once when nothing could be sent.
			if(transferInfo != null && presenter != null)
			{
				CashTransferFragment transferFragment = (CashTransferFragment) presenter;
				transferFragment.setOverlayState(true);
				if(!transferFragment.sendTransfer())
					transferFragment.setOverlayState(false);
			}
		});
		//确认按钮点击监听
		if(views.confirmButton != null) views.confirmButton.setOnClickListener(new ActionClickListener(this, 11));
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		//刷新视图
		refreshDetails();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		//清除密码框错误提示
		highlightField(views.secKeyEdit, false);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		// onDestroy and onDetach only set the inherited flag E and skip the superclass call.
		super.onDestroy();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	@Override
	public void onLanguageChanged(Language language)
	{
		// The amount caption gets only the bare label here; refreshDetails appends the currency to
		// it.
		updateTitleWidth();
		
		//银行名称
		if(views.bankNameCaption != null) views.bankNameCaption.setText(StringResIds.LBL_BANK_NAME);
		//银行地址
		if(views.bankAddressCaption != null) views.bankAddressCaption.setText(StringResIds.LBL_BANK_ADDRESS);
		//账户名称
		if(views.accountNameCaption != null) views.accountNameCaption.setText(StringResIds.LBL_BANK_ACCT_NAME);
		//银行账号
		if(views.accountNoCaption != null) views.accountNoCaption.setText(StringResIds.LBL_BANK_ACCT);
		//金额
		if(views.amountCaption != null) views.amountCaption.setText(StringResIds.LBL_AMOUNT);
		//备注
		if(views.remarkCaption != null) views.remarkCaption.setText(StringResIds.LBL_REMARK);
		//密码
		if(views.refreshButton != null) views.refreshButton.setText(StringResIds.BTN_REQUEST);
		if(views.secKeyCaption != null) views.secKeyCaption.setText(StringResIds.LBL_ONETIME_PW);
		//确定
		if(views.confirmButton != null) views.confirmButton.setText(StringResIds.BTN_TRANSFER);
	}
	
	@Override
	public void onThemeChanged(ThemeColor theme)
	{
		super.onThemeChanged(theme);
		
		if(views.bankInfoPanel != null) views.bankInfoPanel.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BG_PANEL_ROUND));
		
		int captionColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
		if(views.bankNameCaption != null) views.bankNameCaption.setTextColor(captionColor);
		if(views.bankAddressCaption != null) views.bankAddressCaption.setTextColor(captionColor);
		if(views.accountNameCaption != null) views.accountNameCaption.setTextColor(captionColor);
		if(views.accountNoCaption != null) views.accountNoCaption.setTextColor(captionColor);
		if(views.amountCaption != null) views.amountCaption.setTextColor(captionColor);
		if(views.remarkCaption != null) views.remarkCaption.setTextColor(captionColor);
		if(views.secKeyCaption != null) views.secKeyCaption.setTextColor(captionColor);
		
		int valueColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
		if(views.bankNameValue != null) views.bankNameValue.setTextColor(valueColor);
		if(views.bankAddressValue != null) views.bankAddressValue.setTextColor(valueColor);
		if(views.accountNameValue != null) views.accountNameValue.setTextColor(valueColor);
		if(views.accountNoValue != null) views.accountNoValue.setTextColor(valueColor);
		if(views.amountValue != null) views.amountValue.setTextColor(valueColor);
		if(views.remarkValue != null) views.remarkValue.setTextColor(valueColor);
		
		int panelSepColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP);
		if(views.separator1 != null) views.separator1.setBackgroundColor(panelSepColor);
		if(views.separator2 != null) views.separator2.setBackgroundColor(panelSepColor);
		if(views.separator3 != null) views.separator3.setBackgroundColor(panelSepColor);
		if(views.separator4 != null) views.separator4.setBackgroundColor(panelSepColor);
		if(views.separator5 != null) views.separator5.setBackgroundColor(panelSepColor);
		if(views.separator6 != null) views.separator6.setBackgroundColor(panelSepColor);
		
		// Both buttons share one palette: normal, pressed highlight, and for the disabled state
		// the disabled background with the theme's white text color.
		final int btnColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF);
		final int btnColor2 = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_HIGHLIGHT);
		final int btnColor3 = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_DISABLE);
		final int btnTextColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
		if(views.refreshButton != null)
		{
			views.refreshButton.setColors(btnColor, btnColor2);
			views.refreshButton.setDisabledColors(btnColor3, btnTextColor);
		}
		if(views.confirmButton != null)
		{
			views.confirmButton.setColors(btnColor, btnColor2);
			views.confirmButton.setDisabledColors(btnColor3, btnTextColor);
		}
	}
	
	public void onTransferInfoLoaded(OrderEvent2 data)
	{
		// The event must be a TransferDetail or the cast throws. A null or not-updated detail is
		// stored without a redraw; an updated one clears the typed password and redraws the page.
		TransferDetail rd = (TransferDetail)data;
		transferInfo = rd;
		
		//重设密码输入框
		if(rd != null && rd.updated)
		{
			secKeyInput = "";
			refreshDetails();
		}
	}
	
	//刷新转账信息详情
	public final void refreshDetails()
	{
		// The field is read once so every line below uses the same detail; with none loaded, every
		// value shows empty.
		final TransferDetail t = transferInfo;
		
		setViewText(views.bankNameValue, t != null ? t.bankName : "");
		setViewText(views.bankAddressValue, t != null ? t.bankAddress : "");
		setViewText(views.accountNameValue, t != null ? t.accountName : "");
		// the account the money goes to (the report's own accountNo is the client's, which the form matches replies by)
		setViewText(views.accountNoValue, t != null ? t.toAccount : "");
		
		String amountText = t != null ? QuoteFormatter.formatDefault(QuoteColumn.Amount, t.amount) : "";
		setViewText(views.amountValue, amountText);
		setViewText(views.remarkValue, t != null ? t.remark : "");
		
		//一次性密码类别
		setSecKeyRequired(secKeyRequired);
	
		// For example, currency "USD" yields the amount label followed by " (USD)", and an empty
		// currency leaves the bare label; Locale.US keeps the format independent of the device
		// locale.
		String amountCaption = AppUtils.getStringRes(StringResIds.LBL_AMOUNT);
		if(t != null && !SharedHelpers.isEmpty(t.currency))
			amountCaption += String.format(Locale.US, " (%s)", transferInfo.currency);
		setViewText(views.amountCaption, amountCaption);
		
		// Runs after setSecKeyRequired, which may already have emptied secKeyInput, so the field
		// shows the final value.
		refreshSecKeyField();
	}
	
	//刷新密码字段
	public final void refreshSecKeyField()
	{
		setViewText(views.secKeyEdit, secKeyInput);
	}
	
	@Override
	public void onLeaveHandled(boolean secKeyRequired)
	{
		if(!isStarted) postRefresh();
		
		// Clears the paused state that markPaused sets and drops any typed password.
		pausedFlag = false;
		
		secKeyInput = "";
		
		refreshSecKeyField();
	}
	
	@Override
	public void onTextEntered(CustEditText sender, String text)
	{
		//用户输入一次性密码
		if(sender == views.secKeyEdit)
			secKeyInput = text;
	}
	
	@Override
	public void onTextCleared(CustEditText sender)
	{
		if(sender != views.secKeyEdit) return;
			
		// Focus goes back to the emptied field so typing can resume at once.
		secKeyInput = "";
		
		sender.requestInputFocus();
	}
	
	@Override
	public void onEditTextFocused(CustEditText sender)
	{
		setEditTextFocus(sender);
		
		//借用onEditTextFocused事件清除输入框背景高亮
		highlightField(views.secKeyEdit, false);			

		// The error highlight is removed before this check, so it clears even for a null sender.
		if(sender == null) return;
		
		focusedEdit = sender;
		sender.setHighlight(true);
		focusedEdit.requestInputFocus();
	}
	
	@Override
	public void onEditTextBlurred(CustEditText sender)
	{
		if(sender != null)
		{
			// Only the field recorded as focused triggers keyboard dismissal; blurring any other
			// field only drops its highlight and focus.
			if(focusedEdit == sender)
			{
				handleKeyboardDismiss(sender, false);
				focusedEdit = null;
			}
			
			sender.setHighlight(false);
			sender.releaseFocus();
		}
	}

	//高亮输入框
	public final void highlightField(final CustEditText edit, boolean error)
	{
		// An error shows the required label in opaque red (#FFFF0000 is ARGB); otherwise the
		// placeholder is empty and uses the theme's gray.
		final String placeholder = error ? AppUtils.getStringRes(StringResIds.LBL_REQUIRED) : "";
		final int placeholderColor = error ? 
				Color.parseColor("#FFFF0000") : AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY);
		
		//在UI线程中更新输入框样式
		AppUtils.runOnUiThread(
				new EditTextStyler(edit, error, placeholder, placeholderColor), activity);
	}
	
	//设置是否需要安全密码栏（一次性密码）
	public void setSecKeyRequired(boolean b)
	{
		secKeyRequired = b;
		
		// Turning the requirement off discards the typed password, so a later submitTransfer
		// copies an empty one to the presenter.
		if(!secKeyRequired)
		{ 
			secKeyInput = ""; refreshSecKeyField(); 
		}
		
		// The runnable reads the field when it runs, not the argument, so if two calls are queued
		// the later value decides visibility.
		AppUtils.runOnUiThread(() -> {
			// The password caption and field show only while a one-time password is required.
			int visibility = secKeyRequired ? View.VISIBLE : View.GONE;
			if(views.secKeyCaption != null) views.secKeyCaption.setVisibility(visibility);
			if(views.secKeyEdit != null) views.secKeyEdit.setVisibility(visibility);
		}, activity);
	}

	@Override
	public void onImeAction(CustEditText sender, int actionId)
	{
		if(sender == null) return;
		
		//隐藏键盘
		handleKeyboardDismiss(sender, false);
		//取消输入框状态
		highlightField(views.secKeyEdit, false);
		
		//键盘确定快捷键，立即转账
		if(sender == views.secKeyEdit)
		{
			// Only the password field's action submits; other senders just lose the keyboard and
			// the error highlight.
			submitTransfer();
		}
	}
	
	//提交转账
	public final void submitTransfer()
	{
		if(transferInfo == null) return;
		
		//密码检查
		if(secKeyRequired && SharedHelpers.isEmpty(secKeyInput))
		{
			highlightField(views.secKeyEdit, true);
			return;
		}
			
		//发送转账请求
		if(presenter == null) return;
		
		TransferDetail detail = transferInfo;
		String password = secKeyInput;
		CashTransferFragment fragment = (CashTransferFragment) presenter;
		// The presenter's isPasswordRequired check rejects an empty password without highlighting
		// the field. Every return up to here happens before the overlay is shown, so none of them
		// needs to hide it.
		if(detail == null || (fragment.isPasswordRequired() && SharedHelpers.isEmpty(password))) return;
		
		// The request builders below read the password from the presenter, not from secKeyInput.
		fragment.password = password;
		
		//显示动画窗口
		fragment.setOverlayState(true);
		
		// Becomes true only when a message was built and handed to the presenter; any failed check
		// leaves it false, so the overlay is hidden at the end.
		boolean sent = false;
		if(fragment.isBankAccount)
		{
			if(!SharedHelpers.isEmpty(fragment.accountNo) && fragment.selectedRecord != null && !Double.isNaN(fragment.transferAmount)
					&& (!fragment.isPasswordRequired() || !SharedHelpers.isEmpty(fragment.password)))
			{
				// Mode 2 sends to the selected record's account number; every other mode sends to
				// refNo.
				String toAccount = fragment.transMode == 2 ? 
						fragment.selectedRecord.accountNo : fragment.refNo;
				
				if(!SharedHelpers.isEmpty(toAccount))
				{
					// bankId and bankName come from the selected record only in mode 2; other
					// modes keep 0 and null.
					int bankId = 0;
					String bankName = null;
					if(fragment.transMode == 2)
					{
						bankId = DataUtils.parseInt(fragment.selectedRecord.code, 0);
						bankName = fragment.selectedRecord.longName;
					}
					
					String accountId = fragment.accountNo;
					int mode = fragment.transMode;
					Double amount = fragment.transferAmount;
					String remark = fragment.remarkText;
					String pwd = fragment.isPasswordRequired() ? fragment.password : null;
					String accNo = SharedHelpers.stripAccountSuffix(accountId);
					
					TradeMessage message = null;
					// !(amount <= 0.0) rejects zero and negative amounts; on its own it would let
					// NaN through, but NaN was ruled out earlier.
					if(!SharedHelpers.isEmpty(accNo) && !SharedHelpers.isEmpty(toAccount) && !(amount <= 0.0))
					{
						JSONObject object = new JSONObject();
						CommonHelpers.putString(object, "accNo", accNo);
						CommonHelpers.putInt(object, "transMode", SharedHelpers.transModeCode(mode));
						CommonHelpers.putString(object, "transType", SharedHelpers.transTypeCode(mode));
						// accNo and fromAccNo carry the same stripped account number.
						CommonHelpers.putString(object, "fromAccNo", SharedHelpers.stripAccountSuffix(accountId));
						// In mode 3 the destination goes through the same SharedHelpers.stripAccountSuffix conversion as the
						// source account, and that mode also sends bank ID 0 and an empty bank
						// name.
						CommonHelpers.putString(object, "toAccNo", mode == 3 ? SharedHelpers.stripAccountSuffix(toAccount) : toAccount);
						CommonHelpers.putDouble(object, "amount", amount);
						if(!SharedHelpers.isEmpty(remark))
						{
							//备注以Base64编码发送
							byte[] bytes = DataUtils.toBytes(remark);
							// Flag 0 is Base64.DEFAULT; when toBytes yields null or no bytes,
							// bytesToString receives null in place of an encoding.
							CommonHelpers.putString(object, "remark", 
									DataUtils.bytesToString(bytes != null && bytes.length != 0 ? Base64.encode(bytes, 0) : null));
						}
						// pwd is null when the presenter needs no password.
						CommonHelpers.putString(object, "password", pwd);
						CommonHelpers.putInt(object, "bankID", mode == 3 ? 0 : bankId);
						CommonHelpers.putString(object, "bankName", mode != 3 ? bankName : "");
						
						message = new TradeMessage(MessageType.CashTran);
						message.json = object;
					}
					
					if(message != null)
					{
						fragment.requestTradeOrder(message, new LedgerUpdate(fragment.accountNo));
						sent = true;
					}
				}
			}
		}
		else
		{
			if(!SharedHelpers.isEmpty(fragment.accountNo) && fragment.selectedRecord != null && !Double.isNaN(fragment.transferAmount)
					&& (!fragment.isPasswordRequired() || !SharedHelpers.isEmpty(fragment.password)))
			{
				int mode = fragment.transMode;
				// Mode 2 takes the bank interface from the record's subCode and other modes use
				// refNo, so an empty refNo means nothing is sent.
				String bankInterfaceId = mode == 2 ? 
						fragment.selectedRecord.subCode : fragment.refNo;
				
				String accountId = fragment.accountNo;
				Region region = fragment.appSettings.region;
				Double amount = fragment.transferAmount;
				String remark = fragment.remarkText;
				fragment.isPasswordRequired();
				String pwd = fragment.isPasswordRequired() ? fragment.password : null;
				Region defaultRegion = RequestFactory.market;
				
				FixMessage message = null;
				if(!SharedHelpers.isEmpty(accountId) && !SharedHelpers.isEmpty(bankInterfaceId) && !(amount <= 0.0))
				{
					ValueStore values = new ValueStore();
					values.putString(FieldId.COUNTRY, RequestFactory.marketToCountry(region));
					values.putString(FieldId.CLIENT_ID, accountId);
					
					// The mode's ordinal picks the transaction type: 1 gives "0", 2 gives "1", and
					// any other ordinal an empty string.
					int modeIndex = IntEnums.ordinal(mode);
					String transType = null;
					if(modeIndex == 1)
						transType = "0";
					else if(modeIndex == 2)
						transType = "1";
					values.putString(FieldId.TRANS_TYPE, !SharedHelpers.isEmpty(transType) ? transType : "");
					
					values.putString(FieldId.BANK_INTERFACE_ID, bankInterfaceId);
					values.putDouble(FieldId.MV_TRANSFER_AMT, amount);
					values.putString(FieldId.REMARK, remark);
					// The password value is added only when the presenter requires one.
					if(pwd != null)
						values.putString(FieldId.TODO_KEY, pwd);
					
					// The request carries one record group holding a single value set.
					RecordGroup group = new RecordGroup(DataType.DEFAULT);
					group.addItem(values, false);
					message = new FixMessage(RequestType.CashTransfer);
					message.entries.add(group);
				}
				
				if(message != null)
				{
					fragment.requestInfoQuote(message, new LedgerUpdate(fragment.accountNo));
					sent = true;
				}
			}
		}
		
		//请求未发出时关闭动画窗口
		if(!sent)
			fragment.setOverlayState(false);
	}
	
	@Override
	public void markPaused()
	{
		// Set here and cleared again by onLeaveHandled.
		pausedFlag = true;

		//清除密码框错误提示
		highlightField(views.secKeyEdit, false);
	}
}
