/*
 * Builds and sizes a table header row. setModel fills the inflated layout with one cell per
 * column, each holding a sort icon followed by a title, and puts each cell in a locked group or a
 * horizontally scrolling group, split at model.offsetX. layoutColumns then scales column widths to
 * the viewport. setSortState, refreshCellTexts and refreshHeaderStyle update those cells in place,
 * so they rely on setModel having built them for the current model. Horizontal scrolling of the
 * header is forwarded to the adapter's syncScroll so the rows follow.
 */
package app.table.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;

import app.ui3.ScrollCallback;
import app.fields.AppUtils;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.trade.settings.AppSettings;

import java.util.ArrayList;
import android.util.TypedValue;

public class TableRowHolder
{
  public final RowViews rowViews = new RowViews();
  public boolean headerHidden = false;
  public CellStyleList model;
  public QuickPad adapter;
  /**
   * Dimension resource id, resolved to pixels each time a title is created.
   */
  public int textSize = DimenRes.fontsize_medium;
  public int targetWidth = 0;
  public int totalWidth = 0;
  /**
   * Height in dp of every cell, converted through sizeUnits in setModel and through AppUtils in
   * layoutColumns.
   */
  public int rowHeightDp = 35;
  public int cellPaddingDp = 1;
  /**
   * Holds the scroll position passed to setModel; the adapter writes the MIN_VALUE sentinel back
   * whenever data, model or header changes.
   */
  public int initialScroll = Integer.MIN_VALUE;
  /**
   * Width in pixels of the first offsetY columns, recomputed by layoutColumns.
   */
  public int lockedColsWidth = 0;
  public int gapDp = 4;
  /**
   * Holds one ImageView per column in column order; setModel rebuilds it and SortClickListener
   * walks it.
   */
  public ArrayList sortIcons = new ArrayList();
  public int viewportWidth = 0;
  public int viewportHeight = 0;
  /**
   * When false, layoutColumns gives the cells a height of dpToPx(0) instead of rowHeightDp.
   */
  public Boolean fitToViewport = Boolean.TRUE;
  public AppSettings sizeUnits = AppSettings.getInstance();
  public Activity context;
  
  public TableRowHolder(Activity activity, ViewGroup parent)
  {
    context = activity;
    
    // Inflated without attaching to the parent. The root's tag points back at this holder so
    // adapter code can reach it from the view.
    ViewGroup rootView = (ViewGroup) activity.getLayoutInflater().inflate(LayoutRes.table_base_row, parent, false);
    rowViews.rootView = rootView;
    rowViews.rootView.setTag(this);
    rowViews.headerRow = ((RelativeLayout)rowViews.rootView);
    rowViews.lockedColumns = ((RelativeLayout)rowViews.rootView.findViewById(ViewIds.view_LockCols));
    rowViews.dynamicColumns = ((RelativeLayout)rowViews.rootView.findViewById(ViewIds.view_DynamicCols));
    rowViews.scrollView = ((CustHorizontalScrollView)rowViews.rootView.findViewById(ViewIds.scrollView_H));
    // The anonymous callback keeps this holder reachable from the scroll view until finalize
    // clears it.
    rowViews.scrollView.scrollCallback = new ScrollCallback() {
      @Override
      public void onScrolled(CustHorizontalScrollView scrollView, int x, int y) {
        // A scrolled header takes the whole table along.
        if (adapter != null) {
          ((BaseTableAdapter) adapter).syncScroll(scrollView);
        }
      }

      @Override
      public void onScrollStateChanged(CustHorizontalScrollView scrollView, int newState) {
      }
    };
    rowViews.indicatorView = rowViews.rootView.findViewById(ViewIds.view_Indicator);
    rowViews.horizontalLine = rowViews.rootView.findViewById(ViewIds.view_HLineSep);
    rowViews.verticalLine = rowViews.rootView.findViewById(ViewIds.view_VLineSep);
  }
  
  public void setModel(int paramInt, CellStyleList paramCellStyleList)
  {
    // initialScroll is updated even when the same model is passed again, but the cells are rebuilt
    // only for a different model.
    initialScroll = paramInt;
    if (model == paramCellStyleList) {
      return;
    }
    model = paramCellStyleList;
    // Passing the stored viewport back through setViewport turns the initial 0 by 0 into the 1280
    // by 50 fallback before any layout.
    setViewport(viewportWidth, viewportHeight);
    sortIcons.clear();
    rowViews.lockedColumns.removeAllViews();
    rowViews.dynamicColumns.removeAllViews();
    // A null model leaves an empty header with no cells and no icons.
    if (model == null) {
      return;
    }
    int i;
    // When every column is locked (columnCount equals offsetX), the divider between the two groups
    // is set INVISIBLE; otherwise it is VISIBLE.
    if (model.columnCount == model.offsetX) {
      i = 4;
    } else {
      i = 0;
    }
    rowViews.verticalLine.setVisibility(i);
    View localPrevious = null;
    paramInt = 0;
    while (paramInt < model.columnCount)
    {
      CellStyle localCellStyle = model.get(paramInt);
      i = sizeUnits.dpToPx(cellPaddingDp);
      sizeUnits.dpToPx(gapDp);
      sizeUnits.dpToPx(localCellStyle.rowSpan);
      int m = sizeUnits.dpToPx(rowHeightDp);
      int n = localCellStyle.number;
      int i1 = AppUtils.dpToPx(2);
      TextView localTextView = new TextView(context);
      localTextView.setId(n);
      // Cell containers get ids 1..columnCount so each can anchor its right neighbour, and the
      // title carries the same number as its tag.
      int localId = paramInt + 1;
      localTextView.setTag(Integer.valueOf(localId));
      // column alignment, always centred vertically
      int i2 = localCellStyle.gravity | 0x10;
      localTextView.setGravity(i2);
      localTextView.setIncludeFontPadding(false);
      localTextView.setPadding(i, 0, i, 0);
      localTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textSize));
      // A positive number is used as a string resource id; zero or less falls back to the column's
      // own text.
      localTextView.setText(n > 0 ? context.getString(n) : localCellStyle.text);
      localTextView.setMaxLines(1);
      localTextView.setEllipsize(TextUtils.TruncateAt.END);
      localTextView.setSingleLine(true);
      localTextView.setPadding(i1, 0, i1, 0);
      localTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, m));
      LinearLayout localLayout = new LinearLayout(context);
      localLayout.setId(localId);
      localLayout.setOrientation(LinearLayout.HORIZONTAL);
      localLayout.setGravity(i2);
      ImageView localImageView = new ImageView(context);
      // The sort icon is a square two thirds of the row height; a 100 px row gives 66 px after
      // truncation.
      i = (int)(m * 0.66D);
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(i, i);
      localImageView.setLayoutParams(layoutParams);
      // Tag 0 with GONE is the unsorted state that updateSortIcon also writes, and
      // SortClickListener reads this tag.
      localImageView.setTag(Integer.valueOf(0));
      localImageView.setVisibility(View.GONE);
      // Only selected columns become tappable sort headers. Every column still gets an icon, so
      // sortIcons stays aligned with column indices.
      if (localCellStyle.selected)
      {
        localLayout.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_DROPDOWN_ITEM));
        localLayout.setClickable(true);
        localLayout.setOnClickListener(new SortClickListener(this, localImageView, localCellStyle, paramInt));
      }
      sortIcons.add(localImageView);
      // The icon is child 0 and the title child 1; setSortState, refreshCellTexts and
      // refreshHeaderStyle depend on this order.
      localLayout.addView(localImageView);
      localLayout.addView(localTextView);
      ViewGroup localGroup;
      // Columns before offsetX go in the locked group and the rest in the scrolling group.
      if (paramInt < model.offsetX) {
        localGroup = rowViews.lockedColumns;
      } else {
        localGroup = rowViews.dynamicColumns;
      }
      i = 0;
      if (localPrevious != null) {
        i = localPrevious.getId();
      }
      // place each cell to the right of the previous one
      RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(0, 0);
      // The first cell passes 0 as its anchor because no cell precedes it. Width and height start
      // at 0 until layoutColumns sets them.
      localParams.addRule(RelativeLayout.RIGHT_OF, i);
      localLayout.setLayoutParams(localParams);
      localGroup.addView(localLayout);
      localPrevious = localLayout;
      // Advances the loop, since localId is paramInt + 1.
      paramInt = localId;
    }
    rowViews.scrollView.setHorizontalFadingEdgeEnabled(false);
    rowViews.headerRow.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_TABLE_HEAD));
    rowViews.verticalLine.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_V_SEPERATOR));
    rowViews.horizontalLine.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_H_SEPERATOR));
    // The second pass colours titles: selected columns use the theme's header text colour and the
    // rest a fixed colour. A scrolling column is found in its group at its index minus offsetX.
    paramInt = 0;
    while (paramInt < model.columnCount)
    {
      int offset = model.offsetX;
      View localCell;
      if (paramInt < offset) {
        localCell = rowViews.lockedColumns.getChildAt(paramInt);
      } else {
        localCell = rowViews.dynamicColumns.getChildAt(paramInt - offset);
      }
      View localChild = ((ViewGroup)localCell).getChildAt(1);
      if ((localChild instanceof TextView))
      {
        int color;
        if (model.get(paramInt).selected) {
          color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TABLE_HEAD);
        } else {
          color = Color.parseColor("#FFDDDDDD");
        }
        ((TextView)localChild).setTextColor(color);
      }
      paramInt += 1;
    }
  }
  
  public void refreshCellTexts()
  {
    // Re-resolves titles without rebuilding cells, so the cells for this model must already exist
    // from setModel.
    if (model == null) {
      return;
    }
    int i = 0;
    while (i < model.columnCount)
    {
      CellStyle localCellStyle = model.get(i);
      int offset = model.offsetX;
      View localObject;
      if (i < offset) {
        localObject = rowViews.lockedColumns.getChildAt(i);
      } else {
        localObject = rowViews.dynamicColumns.getChildAt(i - offset);
      }
      localObject = ((ViewGroup)localObject).getChildAt(1);
      if ((localObject instanceof TextView)) {
        int number = localCellStyle.number;
        ((TextView)localObject).setText(number > 0 ? context.getString(number) : localCellStyle.text);
      }
      i += 1;
    }
  }
  
  public void layoutColumns(int paramInt1, int paramInt2)
  {
    if (model == null) {
      return;
    }
    // setViewport runs first, so non-positive sizes are replaced by the fallback before
    // targetWidth is taken.
    setViewport(paramInt1, paramInt2);
    targetWidth = viewportWidth;
    totalWidth = 0;
    lockedColsWidth = 0;
    int i2 = model.columnCount;
    int i = model.offsetX;
    // m is offsetY - offsetX, so the locked width below covers the first offsetY columns.
    int m = model.offsetY - i;
    for (int j = 0; j < i2; j++)
    {
      int i4 = sizeUnits.dpToPx(model.get(j).rowSpan);
      totalWidth += i4;
      if (j < i + m) {
        lockedColsWidth += i4;
      }
    }
    // scale against the full width only when every column fits without scrolling
    int contentWidth;
    if ((model.columnCount - model.offsetY > 0) || (totalWidth - targetWidth > 0)) {
      contentWidth = lockedColsWidth;
    } else {
      contentWidth = totalWidth;
    }
    // Example: a 1000 px viewport, three columns of 100 px each, offsetY 3 and a 10 dp margin
    // worth 20 px. totalWidth 300 fits, so contentWidth is 300, i6 is 320 and f is 3.125, making
    // each cell 312 px and 936 px in all. The margin is left out when the header is hidden.
    int i6 = contentWidth + (headerHidden ? 0 : AppUtils.dpToPx(10));
    // Horizontal scrolling is turned on only when some columns lie beyond offsetY.
    rowViews.scrollView.scrollEnabled = model.columnCount - model.offsetY != 0;
    float f = (float)targetWidth / i6;
    AppUtils.dpToPx(cellPaddingDp);
    int rowHeight;
    if (fitToViewport.booleanValue()) {
      rowHeight = AppUtils.dpToPx(rowHeightDp);
    } else {
      rowHeight = AppUtils.dpToPx(0);
    }
    int widthSum = 0;
    int lockedSum = 0;
    int dynamicSum = 0;
    int k = 0;
    while (k < model.columnCount)
    {
      // Each cell width is truncated to int, so the sum can fall a few pixels short of
      // targetWidth.
      int cellWidth = (int)(AppUtils.dpToPx(model.get(k).rowSpan) * f);
      widthSum += cellWidth;
      int offset = model.offsetX;
      if (k < offset) {
        lockedSum += cellWidth;
      } else {
        dynamicSum += cellWidth;
      }
      View localChild;
      if (k < offset) {
        localChild = rowViews.lockedColumns.getChildAt(k);
      } else {
        localChild = rowViews.dynamicColumns.getChildAt(k - offset);
      }
      if (localChild != null)
      {
        RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams)localChild.getLayoutParams();
        localParams.width = cellWidth;
        localParams.height = rowHeight;
        localParams.setMargins(0, 0, 0, 0);
        localChild.setLayoutParams(localParams);
      }
      k += 1;
    }
    ViewGroup.LayoutParams localObject = rowViews.scrollView.getLayoutParams();
    if (localObject != null)
    {
      // The scroll view gets exactly the scrolling group's width, since widthSum minus lockedSum
      // equals dynamicSum.
      localObject.width = (widthSum - lockedSum);
      localObject.height = rowHeight;
      rowViews.scrollView.setLayoutParams(localObject);
    }
    // Root, divider, indicator and both groups all take the same row height; any layout params
    // that are null are skipped.
    localObject = rowViews.rootView.getLayoutParams();
    if (localObject != null) {
      localObject.height = rowHeight;
    }
    localObject = rowViews.verticalLine.getLayoutParams();
    if (localObject != null) {
      localObject.height = rowHeight;
    }
    localObject = rowViews.indicatorView.getLayoutParams();
    if (localObject != null) {
      localObject.height = rowHeight;
    }
    localObject = rowViews.lockedColumns.getLayoutParams();
    if (localObject != null)
    {
      localObject.width = lockedSum;
      localObject.height = rowHeight;
    }
    localObject = rowViews.dynamicColumns.getLayoutParams();
    if (localObject != null)
    {
      localObject.width = dynamicSum;
      localObject.height = rowHeight;
    }
  }
  
  public void setSortState(AppDataKey paramAppDataKey, SortOrder paramSortOrder)
  {
    if ((model == null) || (paramAppDataKey == AppDataKey.None)) {
      return;
    }
    // Finds the first column whose align key matches. The given order goes on that column's icon
    // and None on all others, and a key that matches no column leaves every icon untouched.
    int i = 0;
    for (;;)
    {
      if (i >= model.columnCount)
      {
        i = Integer.MIN_VALUE;
        break;
      }
      CellStyle localCellStyle = model.get(i);
      if ((localCellStyle != null) && (localCellStyle.align == paramAppDataKey)) {
        break;
      }
      i += 1;
    }
    if ((i != Integer.MIN_VALUE) && (i > -1))
    {
      int j = 0;
      while (j < model.columnCount)
      {
        int offset = model.offsetX;
        View localObject;
        if (j < offset) {
          localObject = rowViews.lockedColumns.getChildAt(j);
        } else {
          localObject = rowViews.dynamicColumns.getChildAt(j - offset);
        }
        // Child 0 of a cell container is the sort icon placed there by setModel.
        localObject = ((ViewGroup)localObject).getChildAt(0);
        if ((localObject instanceof ImageView)) {
          updateSortIcon((ImageView)localObject, j == i ? paramSortOrder : SortOrder.None);
        }
        j += 1;
      }
    }
  }
  
  public void refreshHeaderStyle()
  {
    if (model == null) {
      return;
    }
    // Reapplies the theme backgrounds and title colours by the same rules as setModel, without
    // rebuilding cells.
    rowViews.headerRow.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_TABLE_HEAD));
    rowViews.verticalLine.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_V_SEPERATOR));
    rowViews.horizontalLine.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_H_SEPERATOR));
    int i = 0;
    while (i < model.columnCount)
    {
      int offset = model.offsetX;
      View localObject;
      if (i < offset) {
        localObject = rowViews.lockedColumns.getChildAt(i);
      } else {
        localObject = rowViews.dynamicColumns.getChildAt(i - offset);
      }
      localObject = ((ViewGroup)localObject).getChildAt(1);
      if ((localObject instanceof TextView))
      {
        int k;
        if (model.get(i).selected) {
          k = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TABLE_HEAD);
        } else {
          k = Color.parseColor("#FFDDDDDD");
        }
        ((TextView)localObject).setTextColor(k);
      }
      i += 1;
    }
  }
  
  public void setHeaderHidden(boolean paramBoolean)
  {
    // Setting the current value again does nothing. Otherwise only the indicator's visibility
    // changes (GONE when hidden), along with the flag that drops the 10 dp margin in the next
    // layoutColumns.
    if (headerHidden == paramBoolean) {
      return;
    }
    headerHidden = paramBoolean;
    RowViews localRowViews = rowViews;
    if (localRowViews == null) {
      return;
    }
    View view = localRowViews.indicatorView;
    if (view == null) {
      return;
    }
    int i;
    if (paramBoolean) {
      i = 8;
    } else {
      i = 0;
    }
    view.setVisibility(i);
  }
  
  public void scrollToPosition(int paramInt)
  {
    // Writes the offset both as the scroll view's initial position and as its current scrollX.
    rowViews.scrollView.setInitScrollPos(paramInt);
    rowViews.scrollView.setScrollX(paramInt);
  }
  
  public void setViewport(int paramInt1, int paramInt2)
  {
    // Same positive-only rule as the adapter's setCellSize: a zero or negative dimension replaces
    // both values with the 1280 by 50 fallback.
    if ((paramInt1 > 0) && (paramInt2 > 0))
    {
      viewportWidth = paramInt1;
      viewportHeight = paramInt2;
      return;
    }
    viewportWidth = 1280;
    viewportHeight = 50;
  }
  
  @Override
  public void finalize()
    throws Throwable
  {
    // Clearing the callback breaks the link from the scroll view back to this holder and its
    // adapter.
    CustHorizontalScrollView localCustHorizontalScrollView = rowViews.scrollView;
    if (localCustHorizontalScrollView != null) {
      localCustHorizontalScrollView.scrollCallback = null;
    }
    super.finalize();
  }
  
  public final void updateSortIcon(ImageView paramImageView, SortOrder paramSortOrder)
  {
    int k;
    int j = 8;
    int i = 0;
    // Maps the order's ordinal to a tag, a drawable and a visibility. Ordinal 1 shows ic_sort_asc
    // with tag 1, ordinal 2 shows ic_sort_des with tag 2, and 0 hides the icon with tag 0. Any
    // other ordinal hides it with tag -1.
    switch (paramSortOrder.ordinal())
    {
    case 0: 
      k = 0;
      break;
    case 1: 
      k = 1;
      i = DrawableIds.ic_sort_asc;
      j = 0;
      break;
    case 2: 
      k = 2;
      i = DrawableIds.ic_sort_des;
      j = 0;
      break;
    default: 
      k = -1;
    }
    paramImageView.setTag(Integer.valueOf(k));
    paramImageView.setImageResource(i);
    paramImageView.setVisibility(j);
  }
}
