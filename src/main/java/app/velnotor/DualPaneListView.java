/*
 * A two-column picker. The left column lists market entries, and the right column lists the
 * entries that trade settings file under the chosen left entry's market code. Picking on the left
 * refills the right column, and picking on the right moves the left selection to the matching
 * market. Applying the choice hands the right entry to the fragment, which rebinds and switches
 * symbol unless that entry is already shown with the panel collapsed. Selection is tracked by
 * object identity against the two lists.
 */
package app.velnotor;

import android.content.Context;
import android.view.View;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.lang.Language;
import app.quote.IndexInfo;
import app.trade.settings.TradeSettings;

import java.util.ArrayList;

public class DualPaneListView extends SelectView
{

	public final ArrayList leftItems = new ArrayList();
	public final ArrayList rightItems = new ArrayList();
	
	public VelnoTorFragment listener = null;
	
	public boolean compact = false;
	
	public IndexInfo selectedLeft = null;
	public IndexInfo selectedRight = null;
	
	public DualPaneListView(Context cx)
	{
		super(cx);
		setMode(SelectMode.Double);
	}
	
	@Override
	public void clearSelection(View view) {
		if(listener != null)
		{
			// The listener is assumed to be an VelnoTorFragment; any other type throws
			// ClassCastException.
			VelnoTorFragment tt = listener;
			tt.dismissDialog();
		}
	}

	@Override
	public void applySelection(View view) {
		if(listener != null)
		{
			// With no right entry selected nothing happens and the dialog stays open.
			IndexInfo r = selectedRight;
			VelnoTorFragment fragment = listener;
			if(r != null)
			{
				// switch to the chosen index only when it differs or the panel is expanded
				if(Boolean.TRUE.equals(fragment.viewHolder.drawerButton.getTag()) || !r.equals(fragment.selectedStock))
				{
					fragment.selectedStock = r;
					fragment.bindQuote(null, false);
					IndexInfo current = fragment.selectedStock;
					String code = current != null ? current.code : "";
					if(Boolean.TRUE.equals(fragment.viewHolder.drawerButton.getTag()))
					{
						// An expanded panel is collapsed through the same toggle its button uses,
						// before the symbol switch.
						VelnoTorFragment.togglePanel(fragment, fragment.viewHolder.drawerButton);
					}
					fragment.switchSymbol(code);
					// the caption names the group and the index picked
					fragment.updateRankLabels();
				}
				fragment.dismissDialog();
			}
		}
	}
	
	@Override
	public void selectLeft(int index) {
		// Out-of-range indexes and a click on the entry already selected are ignored, so the right
		// column is not rebuilt needlessly.
		if(index < 0 || index >= leftItems.size())
			return;
		if(leftItems.get(index) == selectedLeft)
			return;
		selectedLeft = (IndexInfo) leftItems.get(index);
		short udy = selectedLeft.marketCode;
		TradeSettings quoteService = listener.tradeSettings;
		// A missing settings object, a market code of zero or below, or no entry for the code
		// leaves the right column empty; then selectedRight keeps its previous value.
		ArrayList list = quoteService != null && udy > 0 ? (ArrayList) quoteService.fundamentalsByExchange.get(udy) : null;
		if(list == null)
			list = new ArrayList();
		rightItems.clear();
		rightItems.addAll(list);
		if(list.size() > 0)
			selectedRight = (IndexInfo) list.get(0);
	}
	
	/**
	 * Linear search that returns the first left entry with the market code, or null when none
	 * matches.
	 */
	public final IndexInfo findLeftByCode(short code)
	{
		for(Object o : leftItems)
		{
			IndexInfo qo = (IndexInfo) o;
			if(qo.marketCode == code)
				return qo;
		}
		return null;
	}
	
	@Override
	public void selectRight(int index) {
		if(index < 0 || index >= rightItems.size())
			return;
		selectedRight = (IndexInfo) rightItems.get(index);
		// Left follows right by market code and becomes null when no left entry has that code.
		selectedLeft = findLeftByCode(selectedRight.marketCode);
	}
	
	@Override
	public String getLeftText(int index) {
		if(index < 0 || index >= leftItems.size())
			return "";
		IndexInfo qo = (IndexInfo) leftItems.get(index);
		Language lang = styles.language;
		return qo.exchange.getString(lang);
	}


	@Override
	public String getRightText(int index) {
		if(index < 0 || index >= rightItems.size())
			return "";
		IndexInfo q = (IndexInfo) rightItems.get(index);
		return q.name.getString(styles.language);
	}
	
	@Override
	public boolean isLeftSelected(int index) {
		if(index < 0 || index >= leftItems.size())
			return false;
		return selectedLeft == leftItems.get(index);
	}
	
	@Override
	public boolean isRightSelected(int index) {
		if(index < 0 || index >= rightItems.size())
			return false;
		return selectedRight == rightItems.get(index);
	}
	
	@Override
	public int getLeftSize() {
		return leftItems.size();
	}

	@Override
	public float getLeftWidthRatio() {
		// The left column takes 40 percent of the width.
		return 0.4f;
	}
	
	@Override
	public int getRightSize() {
		return rightItems.size();
	}
	
	public void setSelectedItem(IndexInfo item)
	{
		// With no item, the first entry of each column is chosen if both have any; otherwise both
		// selections are cleared. The view is refreshed in every case.
		if(item != null)
			selectedLeft = findLeftByCode(item.marketCode);
		else if(leftItems.size() > 0 && rightItems.size() > 0)
		{
			selectedLeft = (IndexInfo) leftItems.get(0);
			item = (IndexInfo) rightItems.get(0);
		}
		else
		{
			item = null;
			selectedLeft = null;
		}
		selectedRight = item;
		refresh();
	}

}
