package app.rightsub;

import app.ids.AppBaseDelegate;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.lang.Language;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;

import app.equity.ui.ViewUpdateTask;

import java.util.ArrayList;

import app.workspace.WorkspaceFragment;

import app.table.ui.UiTask;

import app.event.OrderEvent2;

import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.ThemeColor;

import app.fields.AppUtils;

import app.trade.MarketPermissions;

/**
 * Confirmation panel for a rights subscription ticket. It shows the ticket fields in grouped
 * sections and collects a security code before handing the request to listener5.
 */
public class RightSubConfirmFragment extends WorkspaceFragment implements EditTextListener
{
	public static final int DEFAULT_VALUE = 0;

	// - Listener nhan su kien xac nhan
	public SubTicketEventSink listener5 = null;

	// - Holder cho cac view con
	public final app.symbolsearch.SearchRowHolder viewHolder20 = new app.symbolsearch.SearchRowHolder(null, this);

	// - Holder cho TableView
	public final ArrayList sections = new ArrayList();
	public TableBaseView tableView = null;
	public TicketAdapter adapter = null;

	// - Trang thai ticket dang hien thi
	public RightSubOrderEvent ticket = null;
	/**
	 * Mirrors the code field through onTextEntered and onTextCleared. It is cleared whenever the
	 * ticket is dropped, so a code is never carried over to the next ticket.
	 */
	public String inputText = ""; // Luu lai ma nhap vao

	public CustEditText focusedEdit = null;

	public RightSubConfirmFragment()
	{
		mainType = ScreenType.RightSubTicket;
	}

	/**
	 * Xoa cac edit text lai
	 */
	public void resetInput()
	{
		inputText = "";

		// The edit text is cleared on the UI thread, while inputText above is reset right away on
		// the calling thread.
		app.fields.AppUtils.runOnUiThread(new UiTask(this, 6), AppBaseDelegate.currentActivity);

		// The red required hint is shown again after every reset, so an empty field is flagged at
		// once.
		updateRequiredHint(true);
	}

	/**
	 * Khoi tao event
	 */
	@Override
	public void onViewCreated(View v, Bundle ins)
	{
		super.onViewCreated(v, ins);

		// The table exists only if onCreateView found view_TableContent, so the adapter stays null
		// without it. Every later adapter use checks for null.
		if (tableView != null)
		{
			// - Khoi tao layout ban dau cho bang Section
			app.fields.AppUtils.runOnUiThread(new ViewUpdateTask(tableView, true, 4), tableView.activity);

			// - Thong tin bang
			adapter = new TicketAdapter(activity, (CustListView)tableView.views.listView, 0);
			tableView.setAdapter(adapter);
		}

		// - Phan nhap ma bao mat
		if (viewHolder20.nameLabel != null)
			((CustEditText)viewHolder20.nameLabel).changeListener = this;

		if (viewHolder20.exchangeLabel != null)
			((CustButton)viewHolder20.exchangeLabel).setOnClickListener(button -> refreshTicket());

		if (viewHolder20.addButton != null)
			((CustButton)viewHolder20.addButton).setOnClickListener(button -> submitIfReady());

		// the ticket that the QueryOTP reply brought before the view was made
		if (ticket != null)
			onResponse(ticket);
	}

	/**
	 * Hien thi dong thong bao bat buoc nhap cho o nhap ma
	 *
	 * @param isBlink true de hien thi thong bao bat buoc voi mau do
	 */
	public final void updateRequiredHint(boolean isBlink)
	{
		int backNormal = DrawableIds.bg_edit_text_white_flatten;
		int backHiddenBlink = DrawableIds.bg_edit_text_white_flatten_highlight;
		int bordColor = DrawableIds.bg_edit_text_white_flatten_red;
		String textDefault = "";
		int fgDefault;

		if (isBlink)
		{
			textDefault = AppUtils.getStringRes(StringResIds.LBL_REQUIRED);
			fgDefault = Color.parseColor("#FFFF0000"); // Red
		}
		else
			fgDefault = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY);

		// The highlight is applied on the UI thread. The red colour and the required label are
		// used only when isBlink is true; otherwise the text is empty and the colour is gray.
		app.fields.AppUtils.runOnUiThread(new EditHighlightTask(this, (CustEditText)viewHolder20.nameLabel, isBlink, backNormal, bordColor, backHiddenBlink, textDefault, fgDefault), activity);
	}

	/**
	 * Xu ly khi nhan nut Submit -> gui yeu cau xac nhan
	 */
	public void submitIfReady()
	{
		// - Neu dang o trang thai active, nhung khong nhap ma ->
		// Hien thi thong bao
		boolean isReady = Boolean.valueOf(MarketPermissions.getInstance().isPending(mainType, subType));

		// The code is demanded only while permission is pending. If permission is not pending, the
		// request is sent even with an empty inputText.
		if (isReady && android.support.v4.media.SharedHelpers.isEmpty(inputText))
		{
			updateRequiredHint(true);
		}
		else
		{
			if (listener5 != null)
				listener5.requestTicket5(inputText, this);
		}
	}

	/**
	 * Khoi tao cac dong thong tin cho bang
	 */
	public final void refreshSections()
	{
		// Each call rebuilds all three sections from scratch in a fixed order: IDs first, then
		// stock details, then the amount. An empty group is skipped, so section indexes depend
		// only on which lists are filled.
		ArrayList sub1 = new ArrayList();
		ArrayList sub2 = new ArrayList();
		ArrayList sub3 = new ArrayList();

		sub1.add(new TicketItem(AppUtils.getStringRes(StringResIds.LBL_ENTITLEMENT_ID), AppDataKey.EntID, 1));
		sub1.add(new TicketItem(AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_ID), AppDataKey.ClientID, 1));
		sub2.add(new TicketItem(AppUtils.getStringRes(StringResIds.LBL_STOCK), AppDataKey.StockCode, 1));
		sub2.add(new TicketItem(AppUtils.getStringRes(StringResIds.LBL_SUB_RATE), AppDataKey.Rate, 1));

		sub2.add(new TicketItem(AppUtils.getStringRes(StringResIds.LBL_SUB_PRICE), AppDataKey.Price, 1));
		sub2.add(new TicketItem(AppUtils.getStringRes(StringResIds.LBL_EXERCISE_QTY), AppDataKey.ExerciseQty, 1));
		sub2.add(new TicketItem(AppUtils.getStringRes(StringResIds.LBL_EXERCISABLE_QTY), AppDataKey.ExercisableQty, 1));

		sub3.add(new TicketItem(AppUtils.getStringRes(StringResIds.LBL_AMOUNT), AppDataKey.ExerciseAmount, 1));

		// The list is cleared and refilled under its own lock, so code that also locks sections
		// never sees a partial list.
		synchronized (sections)
		{
			sections.clear();

			if (sub1.size() > 0)
				sections.add(sub1);

			if (sub2.size() > 0)
				sections.add(sub2);

			if (sub3.size() > 0)
				sections.add(sub3);
		}

		if (adapter != null)
			adapter.setGroups(sections);
	}

	/**
	 * Relabels the page for the current language, on the UI thread: the section titles of the
	 * table, the security code caption and the confirm button.
	 */
	public final void refreshView()
	{
		refreshSections();

		if (adapter != null)
			adapter.notifyDataSetChanged();

		if (viewHolder20.addedLabel != null)
			viewHolder20.addedLabel.setText(AppUtils.getStringRes(StringResIds.LBL_ONETIME_PW));

		if (viewHolder20.addButton != null)
			((CustButton)viewHolder20.addButton).setText(AppUtils.getStringRes(StringResIds.BTN_CONFIRM));
	}

	/**
	 * The refresh button: clears the code and, while this page is still the one its screen shows,
	 * asks the server again for the ticket to confirm.
	 */
	public final void refreshTicket()
	{
		resetInput();

		if (listener5 instanceof RightSubTicketFragment)
		{
			RightSubTicketFragment ticketFragment = (RightSubTicketFragment)listener5;

			if (ticketFragment.helper == this)
			{
				// The overlay is cleared by the reply, or at once when nothing could be sent.
				ticketFragment.setOverlayState(true);

				if (!ticketFragment.subscribeQuote())
					ticketFragment.setOverlayState(false);
			}
		}
	}

	/**
	 * Cap nhat trang thai permission
	 */
	public final void refreshPermission()
	{
		boolean boolVal = MarketPermissions.getInstance().isPending(mainType, subType);

		// The UI update is posted to the UI thread, but the listener is notified on the calling
		// thread with the same value.
		app.fields.AppUtils.runOnUiThread(new ViewUpdateTask(this, boolVal, 12), activity);

		if (listener5 != null)
			listener5.setTradeConfirmPending(boolVal, this);
	}

	/**
	 * Luu lai noi dung nhap vao
	 */
	@Override
	public void onTextEntered(CustEditText editText, String message)
	{
		if (editText == (CustEditText)viewHolder20.nameLabel)
			inputText = message;
	}

	/**
	 * Xu ly khi nhan ok tu ban phim
	 */
	@Override
	public void onImeAction(CustEditText editText, int actionId)
	{
		if (editText == null)
			return;

		// The keyboard is dismissed and the required hint cleared before submitting, so
		// submitIfReady can turn the hint red again if the code is still missing.
		handleKeyboardDismiss(editText, false);

		updateRequiredHint(false);

		/* - Nhan enter tren o nhap ma -> gui yeu cau */
		if (editText == (CustEditText)viewHolder20.nameLabel)
			submitIfReady();
	}

	/**
	 * Danh dau panel tam dung
	 */
	@Override
	public void markPaused()
	{
		pausedFlag = true;
	}

	/**
	 * Dat lai trang thai va xoa ticket
	 */
	@Override
	public void onLeaveHandled(boolean isVisible)
	{
		// A refresh is posted only when the panel was not started. The ticket and the input are
		// always cleared after that.
		if (!isStarted)
			postRefresh();

		pausedFlag = false;

		// - Xoa bo ticket
		ticket = null;

		resetInput();
	}

	/**
	 * Cap nhat thong tin ticket
	 */
	@Override
	public void onResponse(OrderEvent2 request)
	{
		// Any other event type, or null, is ignored, and the current ticket is kept.
		if (!(request instanceof RightSubOrderEvent))
			return;

		// The reply comes on the trade thread (QuoteHost.deliver): the views change on the UI thread.
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper())
		{
			app.fields.AppUtils.runOnUiThread(() -> onResponse(request), activity);
			return;
		}

		ticket = (RightSubOrderEvent)request;

		if (ticket != null)
		{
			// - Cap nhat layout
			refreshSections();

			// - Cap nhat permission
			refreshPermission();

			if (adapter != null)
			{
				adapter.summary = ticket;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Xu ly khi xoa noi dung text box
	 */
	@Override
	public void onTextCleared(CustEditText editText)
	{
		// Only the code field is tracked. After clearing, it takes focus again so the user can
		// retype.
		if (editText == (CustEditText)viewHolder20.nameLabel)
		{
			inputText = "";
			editText.requestInputFocus();
		}
	}

	/**
	 * Tao view tu layout XML
	 */
	@Override
	public View onCreateView(LayoutInflater ins, ViewGroup root, Bundle ins1)
	{
		View detailView = ins.inflate(LayoutRes.rightsubticket_confirm_view_ctrl, root, false);

		// - Lay reference den layout
		viewHolder20.addButton = (CustButton)detailView.findViewById(ViewIds.btn_Confirm);
		viewHolder20.addedLabel = (TextView)detailView.findViewById(ViewIds.lblCap_SecKey);
		viewHolder20.exchangeLabel = (CustButton)detailView.findViewById(ViewIds.btn_Refresh);
		viewHolder20.nameLabel = (CustEditText)detailView.findViewById(ViewIds.edit_SecKey);

		tableView = (TableBaseView)detailView.findViewById(ViewIds.view_TableContent);

		viewHolder20.rootView = detailView.findViewById(ViewIds.view_sep1);

		return detailView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Xu ly thay doi ngon ngu
	 */
	@Override
	public void onLanguageChanged(Language lang)
	{
		updateTitleWidth();

		if (tableView != null)
			tableView.applyLanguage(lang);

		app.fields.AppUtils.runOnUiThread(this::refreshView, activity);
	}

	/**
	 * Giai phong tai nguyen
	 */
	@Override
	public void onDetach()
	{
		listener5 = null;

		super.onDetach();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// - Yeu cau lam moi trang thai permission
		refreshPermission();
	}

	/**
	 * Xy ly permission cua cac panel
	 */
	@Override
	public void onDataChanged(ObserverRegistry cryptic, AppDataKey key)
	{
		super.onDataChanged(cryptic, key);

		// - Chi lam moi permission voi key co ordinal 67 tu MarketPermissions
		if (cryptic instanceof MarketPermissions && key.ordinal() == 67)
			refreshPermission();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onEditTextFocused(CustEditText editText)
	{
		// The hint goes back to normal on focus. The red state appears again only through
		// submitIfReady or resetInput.
		setEditTextFocus(editText);

		updateRequiredHint(false);

		if (editText != null)
		{
			this.focusedEdit = editText;
			editText.setHighlight(true);
			focusedEdit.requestInputFocus();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onEditTextBlurred(CustEditText editText)
	{
		if (editText != null)
		{
			// The keyboard is dismissed only if this edit held focus, but highlight and focus are
			// always released.
			if (this.focusedEdit == editText)
			{
				handleKeyboardDismiss(editText, false);
				this.focusedEdit = null;
			}

			editText.setHighlight(false);
			editText.releaseFocus();
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle prev)
	{
		super.onCreate(prev);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onThemeChanged(ThemeColor theme)
	{
		super.onThemeChanged(theme);

		// - Tai theme cho list
		if (tableView != null)
			tableView.applyTheme(theme);

		// - Tai lai Layout
		app.fields.AppUtils.runOnUiThread(() -> { if (viewHolder.rootView != null) ((View) viewHolder.rootView).requestLayout(); }, activity);
		// Reapplies the separator colour for the new theme.
		this.setBackgroundColorId(viewHolder20.rootView, ResourceIds.BDCOLOR_SEP_DEF);

	}
}
