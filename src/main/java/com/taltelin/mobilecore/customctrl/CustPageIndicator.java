/*
 * A row of small dot views that shows which page is selected. Attributes or setItemCount set the
 * number of dots, and buildItems recreates them and records each one in itemViews by its index.
 * setItemSelected disables every dot and enables only the selected one, so selection shows only
 * through each view's enabled state. With showWhenSingle false, a row of a single dot is
 * invisible.
 */
package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ids.ChartAttrIds;
import app.ids.DrawableIds;

import app.fields.AppUtils;

import java.util.Hashtable;

public class CustPageIndicator extends LinearLayout
{
	public int itemCount = 1;
	public int itemWidth = 0;
	public int itemHeight = 0;
	public int selectedIndex = 0;
	public int itemDrawable = DrawableIds.bg_cell_indicator;
	public boolean showWhenSingle = true;
	public Hashtable itemViews = new Hashtable();
	public Context context;

	public CustPageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.CustPageIndicator);
			// The defaults are raw pixels, 16 by 10. A value of zero or less falls back to 8 dp by
			// 5 dp, and an item count below 1 becomes 1.
			int itemWidth = (int) a.getDimension(ChartAttrIds.CustPageIndicator_itemWidth, 16.0f);
			int itemHeight = (int) a.getDimension(ChartAttrIds.CustPageIndicator_itemHeight, 10.0f);
			int itemCount = a.getInteger(ChartAttrIds.CustPageIndicator_itemCount, 1);
			this.itemWidth = itemWidth > 0 ? itemWidth : AppUtils.dpToPx(8);
			this.itemHeight = itemHeight > 0 ? itemHeight : AppUtils.dpToPx(5);
			this.itemCount = itemCount > 0 ? itemCount : 1;
			a.recycle();
		}
		buildItems();
	}
	
	public final void buildItems()
	{
		removeAllViews();
		setOrientation(LinearLayout.HORIZONTAL);
		itemViews.clear();
		for (int i = 0; i < this.itemCount; ++i)
		{
			LayoutParams layoutParams = new LayoutParams(this.itemWidth, this.itemHeight);
			layoutParams.leftMargin = AppUtils.dpToPx(4);
			layoutParams.rightMargin = AppUtils.dpToPx(4);
			View view = new View(context);
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(itemDrawable);
			// Tags run 1000, 2000 and 3000 for indexes 0, 1 and 2.
			view.setTag((i + 1) * 1000);
			if (i > -1 && !itemViews.containsKey(i))
				itemViews.put(i, view);
			addView(view);
		}
		// Reapplies the kept selectedIndex to the new dots; if that index is now out of range,
		// every dot stays disabled.
		setItemSelected(selectedIndex);
		if (!this.showWhenSingle)
			setVisibility(itemViews.size() == 1 ? View.INVISIBLE : View.VISIBLE);
	}
	
	public void setShowWhenSingle(boolean showWhenSingle)
	{
		if (showWhenSingle == this.showWhenSingle) return;
		this.showWhenSingle = showWhenSingle;
		setVisibility(itemViews.size() == 1 && !this.showWhenSingle ? View.INVISIBLE : View.VISIBLE);
	}
	
	public void setItemCount(int count)
	{
		// Negative counts and the current count are ignored; a count of 0 is accepted and builds
		// an empty row.
		if (count <= -1 || count == this.itemCount) return;
		this.itemCount = count;
		buildItems();
	}
	
	public void setItemDrawable(int resId)
	{
		if (resId == 0) return;
		this.itemDrawable = resId;
		for (Object object : itemViews.values())
		{
			View view = (View) object;
			if (view != null) view.setBackgroundResource(this.itemDrawable);
		}
	}
	
	public void setItemSelected(int selectedIndex)
	{
		for (Object object : itemViews.values())
		{
			View view = (View) object;
			view.setEnabled(false);
		}
		// An index outside 0..itemCount-1 leaves every dot disabled and selectedIndex unchanged;
		// with three dots, setItemSelected(3) shows none selected.
		if (selectedIndex > -1 && selectedIndex < itemCount && itemViews.containsKey(selectedIndex))
		{
			this.selectedIndex = selectedIndex;
			View selectedView = (View) itemViews.get(selectedIndex);
			if (selectedView != null)
			{
				selectedView.setEnabled(true);
			}
		}
	}
}
