/*
 * A single-select SelectView that lists stock codes in its left column and leaves the right column
 * empty. setItems copies each record's code into items. selectLeft stores the chosen code, and
 * isLeftSelected compares each row with it by string equality. applySelection then reports that
 * code to the listener.
 */
package app.stocktransfer;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.account.KeyedRecord;
import app.dropdown.SelectMode;
import app.dropdown.SelectView;

public class StockPickerView extends SelectView
{	
	public StockPickerListener listener = null;
	public final ArrayList items = new ArrayList();
	/**
	 * Empty until selectLeft or setSelectedItem runs, so no row matches and applySelection would
	 * report an empty code.
	 */
	public String selectedCode = "";
	
	public StockPickerView( final Context context)
	{
		super( context);
		setMode( SelectMode.Single);
	}
	
	@Override
	public void applySelection( View view)
	{
		if( listener != null)
		{
			listener.onSelectStock( selectedCode);
		}
	}			

	@Override
	public void clearSelection( View view)
	{
	}

	@Override
	public void selectLeft( int index)
	{
		// Out-of-range indexes leave the previous selection in place.
		if( ( index >= 0) && ( index < items.size()))
			selectedCode = ( String) items.get( index);
	}


	public void setItems( final ArrayList stocks)
	{		
		// The old codes are always cleared; a null or empty list leaves the picker empty before it
		// redraws.
		synchronized( items)
		{
			items.clear();
			if( ( stocks != null) && ( stocks.size() > 0))
			{
				for( final KeyedRecord record : ( ArrayList<KeyedRecord>) stocks)
					items.add( record.code);
			}
		}
		refresh();
	}
	
	public void setSelectedItem( final KeyedRecord stock)
	{
		// stock must be non-null. If its code is not among items, no row shows as selected.
		selectedCode = stock.code;
		refresh();
	}

	@Override
	public int getLeftSize()
	{
		return items.size();
	}

	@Override
	public float getLeftWidthRatio()
	{
		// The left column takes the whole width, since the right one has no rows.
		return 1;
	}

	@Override
	public int getRightSize()
	{
		return 0;
	}

	@Override
	public void selectRight( int index)
	{
	}

	@Override
	public String getLeftText( int index)
	{
		String text = "";
		if( ( index >= 0) && ( index < items.size()))
			text = ( String) items.get( index); 
		return text;
	}

	@Override
	public String getRightText( int index)
	{
		return "";
	}

	@Override
	public boolean isLeftSelected( int index)
	{
		boolean flag = false;
		if( ( index >= 0) && ( index < items.size()))
		{
			String code = ( String) items.get( index);
			if( selectedCode.equals( code))
				flag = true;
		}
		return flag;
	}

	@Override
	public boolean isRightSelected( int index)
	{
		return false;
	}
}
