/*
 * Shows bank accounts as a single-select dropdown with one column and passes the chosen account to
 * a CashTransferFragment2. setItems and setSelectedItem change the state and then call refresh().
 * A tapped row goes through selectLeft into selectedItem, and applySelection then copies that
 * account into the fragment and closes its popover. The right column has no rows, no text and no
 * selection.
 */
package cashtransfer;

import android.content.Context;
import android.view.View;

import app.account.BankAccount;
import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.ids.StringResIds;

import java.util.ArrayList;

public class AccountSelectorPanel extends SelectView
{
	/**
	 * Must be a CashTransferFragment2, because applySelection casts it to that class; while it is
	 * null, applySelection does nothing.
	 */
	public SelectorListener listener = null;	//监听器
	public final ArrayList<BankAccount> items = new ArrayList<BankAccount>();
	public BankAccount selectedItem = null;

	public AccountSelectorPanel(Context context)
	{
		super(context);

		setMode(SelectMode.Single);
	}
	
	public void setSelectedItem(BankAccount item)
	{
		selectedItem = item;
	
		refresh();
	}
	
	public void setItems(ArrayList<BankAccount> x)
	{
		synchronized(items)
		{
			items.clear();
			
			// A null or empty list leaves the panel with no rows.
			if(x != null && x.size() > 0)
				items.addAll(x);
		}
		
		refresh();
	}
	
    @Override
    public void applySelection(View v)
    {
    	if(listener != null)
    	{
    		BankAccount selected = selectedItem;
    		CashTransferFragment2 fragment = (CashTransferFragment2) listener;
    		
    		// With no pick nothing happens. Otherwise the fragment's account and view change only
    		// when equals reports a different account, and the popover is dismissed either way.
    		if(selected != null)
    		{
    			//选中账户有变化时通知页面
    			if(!selected.equals(fragment.selectedAccount))
    			{
    				fragment.selectedAccount = selected;
    				fragment.refreshAccountView();
    			}
    			
    			// The picker closes once an account is picked.
    			AppUtils.runOnUiThread(() -> {
    				if(fragment.popover != null) fragment.popover.dismissIfShown();
    			}, fragment.activity);
    		}
    	}
    }

	@Override
    public void clearSelection(View view)
    {
		//nothing
    }

	@Override
    public int getLeftSize()
    {
	    return items.size();
    }

	@Override
    public int getRightSize()
    {
	    return 0;
    }

	@Override
    public float getLeftWidthRatio()
    {
	    return 1.0f;
    }

	@Override
    public String getLeftText(int index)
    {
		if(index < 0 || index >= items.size())
			return "";
		
		BankAccount item = items.get(index);
		
		// Rows whose account fails isValid() show the internal-account label in place of a bank
		// name.
		String head = item.isValid() ? 
				item.bankName : AppUtils.getStringRes(StringResIds.LBL_TRANS_INTERNAL_ACCOUNT);
		
		return head;
    }

	@Override
    public String getRightText(int index)
    {
	    return "";
    }

	@Override
    public boolean isLeftSelected(int index)
    {
		// Compares by reference, so only the same object held in items marks its row selected; an
		// equal copy passed to setSelectedItem highlights no row.
		return (index >= 0 && index < items.size()) && selectedItem == items.get(index);
    }

	@Override
    public boolean isRightSelected(int index)
    {
		return false;
    }

	@Override
    public void selectLeft(int index)
    {
		// A tap outside the list's range leaves the selection unchanged.
		if(index >= 0 && index < items.size())
			selectedItem = items.get(index);
    }

	@Override
    public void selectRight(int index)
    {
		//nothing
    }
}
