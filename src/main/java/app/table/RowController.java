/*
 * Builds one row of a table that can scroll sideways, either as a header of text labels (expanded)
 * or as a data row of typed cells, using the column spec a subclass returns from getLayoutSpec.
 * attachRow inflates the row and splits the columns between two containers: the first fixedCount
 * columns go to the locked container and the rest to the scrolling one. layoutColumns then scales
 * every column to fit viewWidth. The row tags its root view with itself so an adapter can find it.
 * It reports clicks, horizontal scrolls and scroll-state changes to its TableAdapterListener, and
 * refreshColors reapplies theme colors.
 */
package app.table;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import chart.EventNames;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import app.fields.AppUtils;
import app.fundamental.TableRowView;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.quote2.ViewRefs;
import app.touch.TouchListener;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui.UiTask;
import app.ui3.ScrollCallback;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTextView;

import java.util.Objects;
import android.graphics.Color;

/**
 * Subclasses supply the spec, paddings, text size and heights; layoutColumns also casts the
 * instance to TableRowView, so it only works on that subtype.
 */
public abstract class RowController
implements ScrollCallback,
View.OnClickListener {
    /**
     * Filled by attachRow; the layout, color, text and scroll methods all read views from here, so
     * attachRow must run first.
     */
    public final ViewRefs viewHolder;
    public TableAdapterListener listener;
    public Activity activity;
    /**
     * Copy of viewWidth taken at the start of each layoutColumns pass; the scale factor there is
     * computed from it.
     */
    public int previousWidth;
    /**
     * Target row width in px set by setViewWidth.
     */
    public int viewWidth;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public View.OnTouchListener touchListener;
    /**
     * Pixel sums rebuilt by each layoutColumns pass; lockedColumnsWidth covers the first
     * fixedCount + extraFixedCount columns, totalWidth all of them.
     */
    public int lockedColumnsWidth;
    public int totalWidth;
    /**
     * True for a header row of text labels, false for a data row of typed cells; attachRow sets it
     * and most methods branch on it.
     */
    public boolean expanded;
    public AppSettings settings;
    public TradeSettings tradeSettings;
    public FontConfig fontConfig;
    public TradingCache tradingCache;
    /**
     * Row position sent with clicks and used for the odd/even background; -1 until a caller
     * assigns it.
     */
    public int position;
    /**
     * Header row height in dp, 35 by default; used by createLabel and by the expanded branch of
     * layoutColumns.
     */
    public int rowHeight;
    /**
     * When false, applyRowBackground always picks the even-row color.
     */
    public boolean alternating;
    public UiTask uiTask;
    /** Delay before a press on the row counts as a long press, in ms (as for table cells). */
    public static final long defaultDuration = 60L;
    /**
     * 3 when viewWidth is under half the screen width, otherwise 2; see setViewWidth.
     */
    public int layoutMode;
    /**
     * Static, so shared by every row; the static initializer sets it to 60.
     */
    public static int defaultSize;

    /**
     * Each column accessor fetches getLayoutSpec again; the arrays are indexed by column, so each
     * must hold at least columnCount entries.
     */
    public int[] getIds() {
        TableLayoutSpec tableLayoutSpec = this.getLayoutSpec();
        return tableLayoutSpec.ids;
    }

    public int[] getTypes() {
        TableLayoutSpec tableLayoutSpec = this.getLayoutSpec();
        return tableLayoutSpec.types;
    }

    public int[] getWidths() {
        TableLayoutSpec tableLayoutSpec = this.getLayoutSpec();
        return tableLayoutSpec.widths;
    }

    /**
     * Only fixedCount decides which container a column's view lives in; extraFixedCount counts
     * only toward lockedColumnsWidth in layoutColumns.
     */
    public int getLockedCount() {
        TableLayoutSpec tableLayoutSpec = this.getLayoutSpec();
        return tableLayoutSpec.fixedCount;
    }

    public int getColumnCount() {
        TableLayoutSpec tableLayoutSpec = this.getLayoutSpec();
        return tableLayoutSpec.columnCount;
    }

    /**
     * Called on every column query, so it must keep describing the same columns between attachRow
     * and later calls, because child views are looked up by column index in the two containers.
     */
    public abstract TableLayoutSpec getLayoutSpec();

    /**
     * Inflates the row and fills the two column containers. In both modes the root is tagged with
     * this controller, and TableAdapter reads that tag back from list children.
     */
    public void attachRow(boolean expanded, Activity activity, ViewGroup parent) {
        this.expanded = expanded;
        this.activity = activity;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        int layoutId = LayoutRes.table_row_ctrl;
        this.viewHolder.rootView = parent;
        // Inflated with attachToRoot false, so the row is not added to parent here; getView
        // returns it for the caller to place.
        this.viewHolder.quoteBasicView = (ViewGroup) layoutInflater.inflate(layoutId, parent, false);
        ViewGroup rowView = (ViewGroup) this.viewHolder.quoteBasicView;
        this.viewHolder.infoView = (RelativeLayout) rowView;
        this.viewHolder.compositeCtrl = (LinearLayout) rowView.findViewById(ViewIds.view_LockCols);
        this.viewHolder.orderQueueView = (LinearLayout) ((ViewGroup) this.viewHolder.quoteBasicView).findViewById(ViewIds.view_DynamicCols);
        this.viewHolder.extraView = (CustHorizontalScrollView) ((ViewGroup) this.viewHolder.quoteBasicView).findViewById(ViewIds.scrollView_H);
        ((CustHorizontalScrollView) this.viewHolder.extraView).scrollCallback = this;
        this.viewHolder.chartView = ((ViewGroup) this.viewHolder.quoteBasicView).findViewById(ViewIds.view_Indicator);
        this.viewHolder.frameView = ((ViewGroup) this.viewHolder.quoteBasicView).findViewById(ViewIds.view_HLineSep);
        this.viewHolder.tagView = ((ViewGroup) this.viewHolder.quoteBasicView).findViewById(ViewIds.view_VLineSep);
        // Header: one label per column, tagged with its 1-based column number and given the column
        // index as view id. Before that, the vertical separator is set to INVISIBLE (4) when every
        // column is locked, because nothing scrolls beside it, and VISIBLE (0) otherwise.
        if (this.expanded) {
            this.expanded = true;
            int columnCount = this.getColumnCount();
            int lockedCount = this.getLockedCount();
            int[] ids = this.getIds();
            int[] widths = this.getWidths();
            int[] gravities = this.getLayoutSpec().gravities;
            Boolean[] boldFlags = this.getLayoutSpec().boldFlags;
            ((View) this.viewHolder.tagView).setVisibility(columnCount == lockedCount ? 4 : 0);
            int column = 0;
            while (column < columnCount) {
                TextView textView = this.createLabel(column + 1, ids[column], widths[column], gravities[column], column, boldFlags[column]);
                // Columns below lockedCount go to the locked container; the rest go in order to
                // the scrolling one, so a column's child index there is column - lockedCount.
                LinearLayout linearLayout = (LinearLayout) (column < lockedCount ? this.viewHolder.compositeCtrl : this.viewHolder.orderQueueView);
                linearLayout.addView((View) textView);
                ++column;
            }
            ((CustHorizontalScrollView) this.viewHolder.extraView).setHorizontalFadingEdgeEnabled(false);
            ((ViewGroup) this.viewHolder.quoteBasicView).setTag((Object) this);
            this.applyHeaderColors();
            return;
        }
        // Data row: the separator follows the same rule as the header, the whole row gets the
        // touch listener, and createCell builds one typed cell per column.
        this.expanded = false;
        int columnCount = this.getColumnCount();
        int lockedCount = this.getLockedCount();
        ((View) this.viewHolder.tagView).setVisibility(columnCount == lockedCount ? 4 : 0);
        ((ViewGroup) this.viewHolder.quoteBasicView).setOnTouchListener(this.touchListener);
        int[] ids = this.getIds();
        for (int i = 0; i < columnCount; ++i) {
            // createCell returns null for a type it does not build, so every type in the spec must
            // be one of its handled cases.
            View view = this.createCell(i, ids[i]);
            LinearLayout linearLayout = (LinearLayout) (i < lockedCount ? this.viewHolder.compositeCtrl : this.viewHolder.orderQueueView);
            linearLayout.addView(view);
        }
        ((ViewGroup) this.viewHolder.quoteBasicView).setTag((Object) this);
    }

    /**
     * Horizontal cell padding in dp, converted with settings.dpToPx; it is subtracted twice from
     * each text cell's and label's width.
     */
    public abstract int getCellPaddingX();

    /**
     * Dimension resource id for cell and label text size, read with getResources().getDimension.
     */
    public abstract int getTextSizeRes();

    /**
     * Vertical cell padding in dp; used as the top and bottom margins of text cells and as
     * ImageButton padding.
     */
    public abstract int getCellPaddingY();

    /**
     * Acts only when AppBaseDelegate.permissionRequestCode and CustListView.pointerCount are both
     * below 2 and state is non-zero. State 1 asks the listener to reset the other rows. Any other
     * non-zero state repaints this row's background, except on a header row.
     */
    public void handleScrollState(int state) {
        if (AppBaseDelegate.permissionRequestCode < 2 && CustListView.pointerCount < 2 && state != 0) {
            if (state != 1) {
                if (this.expanded) {
                    return;
                }
            } else {
                TableAdapterListener tableAdapterListener = this.listener;
                if (tableAdapterListener == null) return;
                tableAdapterListener.resetOtherRows(this.position);
                return;
            }
            this.applyRowBackground();
        }
    }

    /**
     * A non-positive width or height makes width 1280. Example: with settings.screenWidth 1080 the
     * threshold is 540, so width 400 gives layoutMode 3 and 600 gives 2, and the 1280 fallback
     * gives 2 unless the screen is wider than 2560.
     */
    public void setViewWidth(int width, int height) {
        if (width <= 0 || height <= 0) {
            width = 1280;
        }
        this.viewWidth = width;
        int halfScreen = this.settings.screenWidth / 2;
        this.layoutMode = width > 0 && width < halfScreen ? 3 : 2;
    }

    /**
     * Header theme: a background drawable, both separator colors, and the header text color on
     * each TextView child, each found with the same locked/scrolling index split that attachRow
     * used.
     */
    public final void applyHeaderColors() {
        ((RelativeLayout) this.viewHolder.infoView).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_TABLE_HEAD));
        ((View) this.viewHolder.tagView).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_V_SEPERATOR));
        ((View) this.viewHolder.frameView).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_H_SEPERATOR));
        int columnCount = this.getColumnCount();
        int lockedCount = this.getLockedCount();
        Boolean[] boldFlags = this.getLayoutSpec().boldFlags;
        int column = 0;
        View view = null;
        while (column < columnCount) {
            LinearLayout linearLayout = (LinearLayout) (column < lockedCount ? this.viewHolder.compositeCtrl : this.viewHolder.orderQueueView);
            view = linearLayout.getChildAt(column < lockedCount ? column : column - lockedCount);
            int color2 = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TABLE_HEAD);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color2);
            }
            ++column;
        }
    }

    // Builds the cell view matching the column's type; unknown types give no view.
    public View createCell(int index, int id) {
        // The switch is on IntEnums.ordinal of the column type: 0 to 2 give a text cell, 3 a
        // Button, 5 a CustButton, 6 an ImageButton and 7 a CheckBox.
        int[] types = this.getTypes();
        int[] ids = this.getIds();
        int[] widths = this.getWidths();
        int[] gravities = this.getLayoutSpec().gravities;
        switch (IntEnums.ordinal(types[index])) {
            case 0: 
            case 1: 
            case 2: {
                int width = widths[index];
                int gravity = gravities[index];
                int viewId = ids[index];
                int paddingX = this.settings.dpToPx(this.getCellPaddingX());
                int paddingY = this.settings.dpToPx(this.getCellPaddingY());
                // The cell width is the column's dp width in px minus the horizontal padding on
                // both sides. For example, 80dp at 2px per dp is 160px, and with 4dp (8px) padding
                // the cell is 144px. The vertical padding becomes top and bottom margins.
                int cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) width, this.settings.displayMetrics) - paddingX * 2;
                int cellHeight = this.settings.dpToPx(this.getRowHeightRes());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cellWidth, cellHeight);
                layoutParams.setMargins(0, paddingY, 0, paddingY);
                CustTextView custTextView = new CustTextView(this.activity);
                custTextView.setId(viewId);
                // 16 is Gravity.CENTER_VERTICAL; it is added to the column's own gravity so text
                // is always centred vertically.
                custTextView.setGravity(gravity | 16);
                custTextView.setIncludeFontPadding(false);
                // getDimension already returns px, hence COMPLEX_UNIT_PX.
                custTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(this.getTextSizeRes()));
                custTextView.setMaxLines(1);
                custTextView.setEllipsize(TextUtils.TruncateAt.END);
                custTextView.setSingleLine(true);
                custTextView.setLayoutParams(layoutParams);
                return custTextView;
            }
            case 3: {
                int width = widths[index];
                int gravity = gravities[index];
                int viewId = ids[index];
                // Buttons get no layout params here, so LinearLayout.addView supplies default
                // ones, which layoutColumns later resizes.
                Button button = new Button(this.activity);
                button.setId(viewId);
                button.setGravity(gravity | 16);
                button.setIncludeFontPadding(false);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(this.getTextSizeRes()));
                // Not focusable, so the control does not take focus from the list row; clicks go
                // to this controller's onClick, which forwards the view id.
                button.setFocusable(false);
                button.setOnClickListener((View.OnClickListener) this);
                return button;
            }
            case 5: {
                int width = widths[index];
                int gravity = gravities[index];
                int viewId = ids[index];
                CustButton custButton = new CustButton(this.activity);
                custButton.setId(viewId);
                custButton.setGravity(gravity | 16);
                custButton.setIncludeFontPadding(false);
                custButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(this.getTextSizeRes()));
                custButton.setFocusable(false);
                custButton.setOnClickListener((View.OnClickListener) this);
                return custButton;
            }
            case 6: {
                int width = widths[index];
                int gravity = gravities[index];
                int viewId = ids[index];
                int paddingX = this.settings.dpToPx(this.getCellPaddingX());
                int paddingY = this.settings.dpToPx(this.getCellPaddingY());
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) width, this.settings.displayMetrics);
                this.settings.dpToPx(this.getRowHeightRes());
                ImageButton imageButton = new ImageButton(this.activity);
                imageButton.setId(viewId);
                // Unlike the text cell, the image cell uses the cell paddings as real view
                // padding.
                imageButton.setPadding(paddingX, paddingY, paddingX, paddingY);
                imageButton.setFocusable(false);
                imageButton.setOnClickListener((View.OnClickListener) this);
                imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageButton.setBackgroundColor(Color.TRANSPARENT);
                return imageButton;
            }
            case 7: {
                int width = widths[index];
                int gravity = gravities[index];
                int viewId = ids[index];
                CheckBox checkBox = new CheckBox(this.activity);
                checkBox.setId(viewId);
                checkBox.setGravity(gravity | 16);
                // Removing the check drawable leaves only the CheckBox's text and background.
                checkBox.setButtonDrawable(null);
                checkBox.setFocusable(false);
                checkBox.setOnClickListener((View.OnClickListener) this);
                return checkBox;
            }
            default: 
        }
        return null;
    }

    /**
     * Value passed to settings.dpToPx as the text-cell height in createCell.
     */
    public abstract int getRowHeightRes();

    /**
     * Sizes every column by one shared scale factor so the row fills viewWidth, then sizes the
     * containers, the scroll view, the separators and the root. It needs attachRow to have run,
     * and it reads previousWidth from viewWidth, so setViewWidth should come first.
     */
    public void layoutColumns() {
        TableLayoutSpec tableLayoutSpec = this.getLayoutSpec();
        this.previousWidth = this.viewWidth;
        this.totalWidth = 0;
        this.lockedColumnsWidth = 0;
        int columnCount = tableLayoutSpec.columnCount;
        int fixedCount = tableLayoutSpec.fixedCount;
        int extraFixedCount = tableLayoutSpec.extraFixedCount;
        int[] specWidths = tableLayoutSpec.widths;
        // Column widths in px; the first fixedCount + extraFixedCount columns count as locked.
        for (int i = 0; i < columnCount; ++i) {
            int width = this.settings.dpToPx(specWidths[i]);
            this.totalWidth += width;
            if (i >= fixedCount + extraFixedCount) continue;
            this.lockedColumnsWidth += width;
        }
        Objects.requireNonNull(this.getLayoutSpec());
        // If the columns overflow, say a total of 1400px against viewWidth 1080 with 200px locked,
        // contentWidth becomes 200.
        int total = this.totalWidth;
        // When the columns do not fit, only the locked columns are counted.
        int contentWidth = total - this.previousWidth > 0 ? this.lockedColumnsWidth : total;
        // 10dp is added here and again in the scale divisor, so scale = previousWidth /
        // (contentWidth + 20dp).
        int paddedWidth = AppUtils.dpToPx(10) + contentWidth;
        CustHorizontalScrollView scrollView = (CustHorizontalScrollView) this.viewHolder.extraView;
        Objects.requireNonNull(this.getLayoutSpec());
        // scrollEnabled is cleared on every layout pass, in both branches.
        scrollView.scrollEnabled = false;
        if (this.expanded) {
            // Example at 2px per dp for both converters: viewWidth 1080 and columns of 100, 80, 80
            // and 80 dp give a total of 680px, which fits. Scale = 1080 / (680 + 40) = 1.5, so the
            // columns become 300, 240, 240 and 240px (1020px).
            float scale = (float) this.previousWidth / (AppUtils.dpToPx(10) + paddedWidth);
            AppUtils.dpToPx(((TableRowView) this).maxLines);
            // The header height is rowHeight converted by AppUtils.dpToPx; widths in this branch
            // also use AppUtils.dpToPx rather than settings.dpToPx.
            int height = AppUtils.dpToPx(this.rowHeight);
            int columns = this.getColumnCount();
            int lockedCount = this.getLockedCount();
            int[] widths = this.getWidths();
            int sumWidth = 0;
            int lockedWidth = 0;
            int dynamicWidth = 0;
            for (int i = 0; i < columns; ++i) {
                // Each width is cut to an int after scaling, so the sums can fall a few px short
                // of the exact scaled total.
                int width = (int) (AppUtils.dpToPx(widths[i]) * scale);
                sumWidth += width;
                if (i < lockedCount) {
                    lockedWidth += width;
                } else {
                    dynamicWidth += width;
                }
                View child;
                if (i < lockedCount) {
                    child = ((LinearLayout) this.viewHolder.compositeCtrl).getChildAt(i);
                } else {
                    child = ((LinearLayout) this.viewHolder.orderQueueView).getChildAt(i - lockedCount);
                }
                // A column with no child view still adds to the width sums.
                if (child == null) continue;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.setMargins(0, 0, 0, 0);
                child.setLayoutParams(layoutParams);
            }
            ViewGroup.LayoutParams layoutParams = ((CustHorizontalScrollView) this.viewHolder.extraView).getLayoutParams();
            if (layoutParams != null) {
                // The scroll view is as wide as the scrolling columns, which is sumWidth minus the
                // locked part.
                layoutParams.width = sumWidth - lockedWidth;
                layoutParams.height = height;
                ((CustHorizontalScrollView) this.viewHolder.extraView).setLayoutParams(layoutParams);
            }
            // These params objects are edited in place; in this branch only the scroll view's
            // params are reassigned with setLayoutParams.
            if ((layoutParams = ((ViewGroup) this.viewHolder.quoteBasicView).getLayoutParams()) != null) {
                layoutParams.height = height;
            }
            if ((layoutParams = ((View) this.viewHolder.tagView).getLayoutParams()) != null) {
                layoutParams.height = height;
            }
            if ((layoutParams = ((View) this.viewHolder.chartView).getLayoutParams()) != null) {
                layoutParams.height = height;
            }
            if ((layoutParams = ((LinearLayout) this.viewHolder.compositeCtrl).getLayoutParams()) != null) {
                layoutParams.width = lockedWidth;
                layoutParams.height = height;
            }
            if ((layoutParams = ((LinearLayout) this.viewHolder.orderQueueView).getLayoutParams()) != null) {
                layoutParams.width = dynamicWidth;
                layoutParams.height = height;
            }
            return;
        }
        // Data rows take their height from TableRowView's rowHeight2 and their vertical inset from
        // lineSpacing, both converted with settings.dpToPx.
        float scale = (float) this.previousWidth / (AppUtils.dpToPx(10) + paddedWidth);
        AppSettings appSettings = this.settings;
        TableRowView rowView = (TableRowView) this;
        appSettings.dpToPx(rowView.maxLines);
        int spacing = this.settings.dpToPx(rowView.lineSpacing);
        int height = this.settings.dpToPx(rowView.rowHeight2);
        int columns = this.getColumnCount();
        int lockedCount = this.getLockedCount();
        int[] widths = this.getWidths();
        int[] types = this.getTypes();
        int dynamicWidth = 0;
        int lockedWidth = 0;
        for (int i = 0; i < columns; ++i) {
            int width = (int) (this.settings.dpToPx(widths[i]) * scale);
            if (i < lockedCount) {
                lockedWidth += width;
            } else {
                dynamicWidth += width;
            }
            View child;
            if (i < lockedCount) {
                child = ((LinearLayout) this.viewHolder.compositeCtrl).getChildAt(i);
            } else {
                child = ((LinearLayout) this.viewHolder.orderQueueView).getChildAt(i - lockedCount);
            }
            if (child == null) continue;
            int margin = this.settings.dpToPx(rowView.lineSpacing);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            layoutParams.width = width;
            // Columns whose type IntEnums.is matches to 3, 1 or 2 are inset by lineSpacing at top
            // and bottom. For example, a 40dp height and 4dp spacing at 2px per dp give a 64px
            // child with 8px margins. Other columns take the full height and keep the margins they
            // were created with.
            if (!IntEnums.is(types[i], 3) && !IntEnums.is(types[i], 1) && !IntEnums.is(types[i], 2)) {
                layoutParams.height = height;
            } else {
                layoutParams.height = height - 2 * spacing;
                layoutParams.setMargins(0, margin, 0, margin);
            }
            child.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams layoutParams;
        // Unlike the header branch, the scroll view keeps its width here; only its height is set.
        if ((layoutParams = ((CustHorizontalScrollView) this.viewHolder.extraView).getLayoutParams()) != null) {
            layoutParams.height = height;
            ((CustHorizontalScrollView) this.viewHolder.extraView).setLayoutParams(layoutParams);
        }
        if ((layoutParams = ((ViewGroup) this.viewHolder.quoteBasicView).getLayoutParams()) != null) {
            layoutParams.height = height;
            ((ViewGroup) this.viewHolder.quoteBasicView).setLayoutParams(layoutParams);
        }
        if ((layoutParams = ((View) this.viewHolder.tagView).getLayoutParams()) != null) {
            layoutParams.height = height;
            ((View) this.viewHolder.tagView).setLayoutParams(layoutParams);
        }
        if ((layoutParams = ((View) this.viewHolder.chartView).getLayoutParams()) != null) {
            layoutParams.height = height;
            ((View) this.viewHolder.chartView).setLayoutParams(layoutParams);
        }
        if ((layoutParams = ((LinearLayout) this.viewHolder.compositeCtrl).getLayoutParams()) != null) {
            layoutParams.width = lockedWidth;
            layoutParams.height = height;
            ((LinearLayout) this.viewHolder.compositeCtrl).setLayoutParams(layoutParams);
        }
        if ((layoutParams = ((LinearLayout) this.viewHolder.orderQueueView).getLayoutParams()) != null) {
            layoutParams.width = dynamicWidth;
            layoutParams.height = height;
            ((LinearLayout) this.viewHolder.orderQueueView).setLayoutParams(layoutParams);
        }
    }

    /**
     * Reapplies theme colors; header rows hand off to applyHeaderColors.
     */
    public void refreshColors() {
        if (this.expanded) {
            this.applyHeaderColors();
            return;
        }
        this.applyRowBackground();
        ((View) this.viewHolder.tagView).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_V_SEPERATOR));
        ((View) this.viewHolder.frameView).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_TABLE_H_SEPERATOR));
        int columnCount = this.getColumnCount();
        int lockedCount = this.getLockedCount();
        int[] types = this.getTypes();
        View view = null;
        for (int i = 0; i < columnCount; ++i) {
            int colorId;
            LinearLayout linearLayout = (LinearLayout) (i < lockedCount ? this.viewHolder.compositeCtrl : this.viewHolder.orderQueueView);
            view = linearLayout.getChildAt(i < lockedCount ? i : i - lockedCount);
            // Buttons and check boxes are TextView subclasses, so they are recoloured too;
            // ImageButton cells are not TextViews and are skipped.
            if (!(view instanceof TextView)) continue;
            // Ordinal 0 uses the value text color and 1 the caption color; any other type keeps
            // its current text color.
            switch (IntEnums.ordinal(types[i])) {
                default: {
                    colorId = -1;
                    break;
                }
                case 0: {
                    colorId = ResourceIds.FGCOLOR_TEXT_VAL;
                    break;
                }
                case 1: {
                    colorId = ResourceIds.FGCOLOR_TEXT_CAP;
                }
            }
            if (colorId == -1) continue;
            ((TextView) view).setTextColor(AppUtils.getThemeColor(colorId));
        }
    }

    /**
     * Positions 0, 2, 4 and so on get the ODD color, because they are odd 1-based rows, and 1, 3,
     * 5 and so on get EVEN. For example, position 2 gives (2 + 1) % 2 = 1, so ODD. With
     * alternating off, or at the default position -1, EVEN is used.
     */
    public final void applyRowBackground() {
        int colorId = this.alternating && (this.position + 1) % 2 == 1 ? ResourceIds.BGCOLOR_ROW_NORMAL_ODD : ResourceIds.BGCOLOR_ROW_NORMAL_EVEN;
        ((RelativeLayout) this.viewHolder.infoView).setBackgroundColor(AppUtils.getThemeColor(colorId));
    }

    /**
     * Root inflated by attachRow, tagged with this controller.
     */
    public View getView() {
        return (ViewGroup) this.viewHolder.quoteBasicView;
    }

    /**
     * Called by refresh for data rows; header rows reload their label texts instead.
     */
    public abstract void rebuildRows();

    @Override
    public void onClick(View view) {
        TableAdapterListener tableAdapterListener = this.listener;
        if (tableAdapterListener == null) return;
        tableAdapterListener.onRowClick(view.getId(), this.position);
    }

    public void refresh() {
        if (this.expanded) {
            this.updateTexts();
            return;
        }
        this.rebuildRows();
    }

    /**
     * Applies an offset broadcast by the adapter, setting both the scroll view's initial position
     * and its current scrollX.
     */
    public void syncScroll(int scrollX) {
        ((CustHorizontalScrollView) this.viewHolder.extraView).setInitScrollPos(scrollX);
        ((CustHorizontalScrollView) this.viewHolder.extraView).setScrollX(scrollX);
    }

    /**
     * Reloads the header label texts from the spec's string ids; an id of 0 or below gives empty
     * text.
     */
    public void updateTexts() {
        View view = null;
        int columnCount = this.getColumnCount();
        int lockedCount = this.getLockedCount();
        int[] ids = this.getIds();
        for (int i = 0; i < columnCount; ++i) {
            LinearLayout linearLayout = (LinearLayout) (i < lockedCount ? this.viewHolder.compositeCtrl : this.viewHolder.orderQueueView);
            view = linearLayout.getChildAt(i < lockedCount ? i : i - lockedCount);
            if (!(view instanceof TextView)) continue;
            TextView textView = (TextView) view;
            textView.setText(ids[i] > 0 ? this.activity.getString(ids[i]) : "");
        }
    }

    /**
     * Header label: the width is the column's dp width in px minus twice paddingX, for example
     * 80dp at 2px per dp with 8px padding gives 144px. That padding is set on the left and right,
     * and the height is rowHeight in px.
     */
    public TextView createLabel(Object tag, int textId, int width, int gravity, int id, boolean bold) {
        int paddingX = this.settings.dpToPx(this.getCellPaddingX());
        this.settings.dpToPx(this.getCellPaddingY());
        int labelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) width, this.settings.displayMetrics) - paddingX * 2;
        int labelHeight = this.settings.dpToPx(this.rowHeight);
        TextView textView = new TextView(this.activity);
        textView.setId(id);
        textView.setTag(tag);
        textView.setGravity(gravity | 16);
        textView.setIncludeFontPadding(false);
        textView.setPadding(paddingX, 0, paddingX, 0);
        textView.setWidth(labelWidth);
        textView.setHeight(labelHeight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(this.getTextSizeRes()));
        textView.setText(textId > 0 ? this.activity.getString(textId) : "");
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        return textView;
    }

    /**
     * Posts through AppUtils.runOnUiThread so callers off the UI thread can use it; a null view is
     * ignored and null text shows as empty.
     */
    public void setTextOnUiThread(TextView textView, String text) {
        AppUtils.runOnUiThread(() -> { if (textView != null) textView.setText(text == null ? "" : text); }, this.activity);
    }

    @Override
    public void onScrollStateChanged(CustHorizontalScrollView custHorizontalScrollView, int state) {
        if (this.expanded) return;
        this.handleScrollState(state);
    }

    @Override
    public void onScrolled(CustHorizontalScrollView custHorizontalScrollView, int scrollX, int oldScrollX) {
        TableAdapterListener tableAdapterListener = this.listener;
        if (tableAdapterListener == null) return;
        tableAdapterListener.onScrollChanged(custHorizontalScrollView);
    }

    @Override
    public void finalize() throws Throwable {
        Object scrollView = this.viewHolder.extraView;
        if ((CustHorizontalScrollView) scrollView != null) {
            ((CustHorizontalScrollView) scrollView).scrollCallback = null;
        }
        super.finalize();
    }

    /**
     * Defaults: no position (-1), a header height of 35dp, layout mode 2 and alternating
     * backgrounds on; the settings singletons are fetched once here.
     */
    public RowController() {
        this.expanded = false;
        this.position = -1;
        this.rowHeight = 35;
        this.lockedColumnsWidth = 0;
        this.totalWidth = 0;
        this.previousWidth = 0;
        this.viewWidth = 0;
        this.layoutMode = 2;
        this.alternating = true;
        // One TouchListener per controller; attachRow sets it on the root of data rows only.
        this.touchListener = new TouchListener(this, 2);
        this.viewHolder = new ViewRefs((android.support.v4.media.TextAppender) null);
        AppBaseDelegate appBaseDelegate = (AppBaseDelegate) AppBaseDelegate.appContext;
        this.settings = AppSettings.getInstance();
        this.tradeSettings = TradeSettings.getInstance();
        this.fontConfig = FontConfig.getInstance();
        this.tradingCache = TradingCache.getInstance();
    }

    static {
        EventNames.rowStateValues();
        defaultSize = 60;
    }
}
