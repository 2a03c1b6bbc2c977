/*
 * A single-choice dropdown whose left column lists the two world index types; the right column is
 * always empty. Labels come from string resources chosen by type. An option shows as selected when
 * it is identical to the stored IndexType. selectLeft stores the pick and, when a listener is set,
 * casts it to SelectionHandler and tells it to update and redraw.
 */
package app.indexlist;

import android.content.Context;
import android.view.View;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.selector.SelectionListener;

import java.util.ArrayList;

public class IndexSelector extends SelectView {

	  public final ArrayList options = new ArrayList();
	  public SelectionListener listener = null;
	  public IndexType selectedItem = null;

	  public IndexSelector(Context context) {
	    super(context);
	    setMode(SelectMode.Single);

	    options.clear();
	    options.add(IndexType.WORLD_INDEX_DELAY);
	    options.add(IndexType.WORLD_INDEX_LTD);
	  }

	  @Override
	  public void applyTheme(ThemeColor themeColor) {
	    super.applyTheme(themeColor);
	    super.refresh();
	  }

	  public void refreshSelection(Language language) {
	    super.refresh();
	  }

	  /**
	   * Sets the selection without notifying the listener, unlike selectLeft.
	   */
	  public void setSelectedItem(IndexType itemIndexType) {
	    selectedItem = itemIndexType;
	    super.refresh();
	  }

	  @Override
	  public int getLeftSize() {
	    return options.size();
	  }

	  @Override
	  public String getLeftText(int position) {
	    String s = "";
	    // Positions out of range give an empty label.
	    if (position >= 0 && position < options.size()) {
	      IndexType itemIndexType = (IndexType) options.get(position);
	      int stringId = Integer.MIN_VALUE;
	      switch (itemIndexType) {

	      case WORLD_INDEX_DELAY:
	        stringId = StringResIds.LBL_IDX_WORLD_DELAY;
	        break;
	      case WORLD_INDEX_LTD:
	        stringId = StringResIds.LBL_IDX_WORLD_LTD;
	        break;
	      default:
	        stringId = Integer.MIN_VALUE;
	        break;
	      }
	      // Integer.MIN_VALUE marks a type with no label, so such an option keeps the empty
	      // string.
	      if (stringId != Integer.MIN_VALUE) {
	      	String result = AppUtils.getStringRes(stringId);
	        s = result;
	      }
	    }
	    return s;
	  }

	  @Override
	  public float getLeftWidthRatio() {
	    return 0.5f;
	  }

	  @Override
	  public int getRightSize() {
	    return 0;
	  }

	  @Override
	  public String getRightText(int position) {
	    return null;
	  }

	  @Override
	  public boolean isLeftSelected(int position) {
	    // Enum constants are singletons, so identity comparison is enough; while selectedItem is
	    // null, no option shows as selected.
	    return position >= 0 && position < options.size()
	        && selectedItem == (IndexType) options.get(position);
	  }

	  @Override
	  public void selectLeft(int position) {
	    if (position >= 0 && position < options.size()) {
	      IndexType itemIndexType = (IndexType) options.get(position);
	      selectedItem = itemIndexType;
	      if (listener != null) {
	        // listener must be a SelectionHandler, or this cast throws ClassCastException.
	        SelectionHandler selectionhandler = (SelectionHandler) listener;
	        selectionhandler.updateSelection(itemIndexType, false);
	        selectionhandler.refreshView();
	      }
	    }
	  }

	  @Override
	  public boolean isRightSelected(int position) {
	    return false;
	  }

	  @Override
	  public void selectRight(int position) {
	  }

	  @Override
	  public void refresh() {
	    super.refresh();
	  }

	  @Override
	  public void applySelection(View view) {
	  }

	  @Override
	  public void clearSelection(View view) {
	  }
	}
