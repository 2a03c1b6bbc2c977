/*
 * Shows one side of an order queue as a stack of rows, each a CustLinearLayout holding a chain of
 * single-line TextView cells. Which cells exist, and their widths and order, depend on the market
 * mode, the bid flag and the static highlight flag. rebuildRows creates the rows and records every
 * cell in parallel per-row lists. updateCell later finds a cell through the Quote's key and hands
 * formatted text to an updater runnable via AppUtils.runOnUiThread. Quotes from setDataList and
 * the optional Board are registered with this view as observer, so onDataChanged routes each
 * change back into updateCell or a full refreshAllCells.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import app.ids.ChartAttrIds;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.ResourceIds;


import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.market.Board;

import app.orderqueue.rows.AddRowViewsRunnable;
import app.orderqueue.rows.ColoredLabelUpdater;
import app.orderqueue.rows.MarketType;
import app.orderqueue.rows.OrderQueueCallback;
import app.orderqueue.rows.OrderQueueTextUpdate;
import app.orderqueue.rows.PriceColorUpdater;
import app.orderqueue.rows.QueueDataUpdate;
import app.orderqueue.rows.TextStyleUpdater;

import app.model2.Quote;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import app.fields.AppUtils;
import app.fields.PriceColorizer;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import com.taltelin.mobilecore.customctrl.CustLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import android.view.ViewGroup;

public class UCOrderQueueView extends RelativeLayout implements DataObserver {
    /**
     * Total height in pixels of all rows together; defaults to 200dp, is replaced by an exact
     * layout_height or by setSize, and is divided by rowCount into rowCellHeight.
     */
    public int rowHeight;
    /**
     * Full width in pixels that getCellWidth shares out between the columns; defaults to 100dp.
     */
    public int rowWidth;
    public Board exchgInfo;
    public Activity activity;
    public MarketType mode;
    public boolean isFuturesNominal;
    public boolean isBid;
    public boolean isReverse;
    /**
     * Height of one row: rowHeight / rowCount with integer division, or 0 when rowCount is not
     * positive.
     */
    public int rowCellHeight;
    public int rowCount;
    /**
     * Keys that each Quote is registered for in setDataList, and that refreshAllCells replays
     * through updateCell for every row.
     */
    public final ArrayList priceFields;
    /**
     * Cleared only while refreshAllCells runs, so cells filled by a full refresh get a false
     * update flag and live changes from onDataChanged get true.
     */
    public boolean isUpdateEnabled;
    /**
     * Copied into each row's highlightEnabled when the row is built, and pushed to existing rows
     * by setExpanded.
     */
    public boolean isDisplayEnabled;
    /**
     * The row and cell lists are parallel: rebuildRows adds exactly one entry per row to each,
     * null where the mode hides that cell, so one row index selects the same row in all of them.
     */
    public final ArrayList rowLayouts;
    public final ArrayList rowDividers;
    public final ArrayList priceViews;
    public final ArrayList chgViews;
    public final ArrayList volViews;
    public final ArrayList qtyViews;
    public final ArrayList chgPctViews;
    public final ArrayList extraViews;
    public OrderQueueCallback listener;
    /**
     * Quotes shown by this view, in row order; setDataList and refreshAllCells synchronize on the
     * list itself.
     */
    public final ArrayList dataItems;
    /**
     * Static, so every instance shares it; rebuildRows and applyStyle read it, and rows already
     * built keep the layout chosen when they were made.
     */
    public static boolean sFlagHighlightMode;

    public UCOrderQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.exchgInfo = null;
        this.mode = MarketType.HK;
        this.isFuturesNominal = false;
        this.isBid = true;
        this.isReverse = false;
        this.rowCount = 5;
        this.isUpdateEnabled = true;
        this.isDisplayEnabled = true;
        this.rowLayouts = new ArrayList();
        this.rowDividers = new ArrayList();
        this.priceViews = new ArrayList();
        this.chgViews = new ArrayList();
        this.volViews = new ArrayList();
        this.qtyViews = new ArrayList();
        this.chgPctViews = new ArrayList();
        this.extraViews = new ArrayList();
        this.listener = null;
        this.dataItems = new ArrayList();
        this.rowWidth = AppUtils.dpToPx(100);
        this.rowHeight = AppUtils.dpToPx(200);
        this.rowCellHeight = 0;
        this.activity = null;
        // activity is the Context for every row and cell created later and is passed to each
        // AppUtils.runOnUiThread call.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }

        if (attrs != null) {
            TypedArray st = context.obtainStyledAttributes(attrs, ChartAttrIds.UCOrderQueueView);
            this.rowCount = st.getInt(ChartAttrIds.UCOrderQueueView_rowCount, this.rowCount);
            int type = st.getInt(ChartAttrIds.UCOrderQueueView_boType, 0);
            int mode = st.getInt(ChartAttrIds.UCOrderQueueView_mode, 0);
            this.isReverse = st.getBoolean(ChartAttrIds.UCOrderQueueView_isReverse, this.isReverse);
            // boType 0, also the default, selects the bid side; any other value selects the ask
            // side.
            this.isBid = type == 0;

            MarketType[] allModes = MarketType.values();
            MarketType selectedMode = MarketType.HK;
            MarketType[] candidates = allModes;
            int modeCount = allModes.length;

            // The mode attribute is compared with each MarketType's code; a value that matches no
            // code leaves HK.
            for (int idx = 0; idx < modeCount; ++idx) {
                MarketType m = candidates[idx];
                if (mode == m.code) {
                    selectedMode = m;
                    break;
                }
            }

            this.mode = selectedMode;
            st.recycle();
            // getLayoutDimension returns MATCH_PARENT (-1) or WRAP_CONTENT (-2) for those values,
            // so the w > 0 and h > 0 checks keep the 100dp and 200dp defaults unless an exact size
            // is given.
            st = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
            if (st != null) {
                int w = st.getLayoutDimension(0, this.rowWidth);
                if (w > 0) {
                    this.rowWidth = w;
                }

                int h = st.getLayoutDimension(1, this.rowHeight);
                if (h > 0) {
                    this.rowHeight = h;
                }

                st.recycle();
            }
        }

        this.priceFields = new ArrayList();
        this.priceFields.clear();
        this.priceFields.add(AppDataKey.Price);
        this.priceFields.add(AppDataKey.Volume);
        this.priceFields.add(AppDataKey.NumOfTrade);
        this.priceFields.add(AppDataKey.IsAuction);
        this.priceFields.add(AppDataKey.VolPrevChg);
        // Rows are built at once from the attribute values; onAttachedToWindow may rebuild them
        // with the measured size.
        this.rebuildRows();
    }

    /**
     * Discards all rows and cells, then builds rowCount rows and ends with refreshAllCells so the
     * new cells show current data. Inside a row each cell is anchored RIGHT_OF the cell created
     * before it, so creation order below is left-to-right column order.
     */
    public final void rebuildRows() {
        this.isFuturesNominal = this.mode == MarketType.VN;
        if (this.rowCount > 0) {
            // Example: rowHeight 502 and rowCount 5 give rows of 100 px each, with the 2 px
            // remainder left over.
            this.rowCellHeight = this.rowHeight / this.rowCount;
        } else {
            this.rowCellHeight = 0;
        }

        // The old rows leave the view before the new ones are built and added.
        AppUtils.runOnUiThread(this::removeAllViews, this.activity);
        this.rowLayouts.clear();
        this.priceViews.clear();
        this.chgViews.clear();
        this.volViews.clear();
        this.qtyViews.clear();
        this.chgPctViews.clear();
        this.extraViews.clear();
        this.rowDividers.clear();
        View pre = null;
        LayoutParams rp = null;

        for (int rowIndex = 0; rowIndex < this.rowCount; ++rowIndex) {
            CustLinearLayout currentRow = null;
            boolean isHKMode = this.mode == MarketType.HK;
            boolean isHKNoPriceMode = this.mode == MarketType.HKNoPrice;
            boolean isVNMode = this.mode == MarketType.VN;
            boolean isTCMode = this.mode == MarketType.TC;
            boolean isTCNOPriceMode = this.mode == MarketType.TCNOPrice;
            boolean isTCDerivatives = this.mode == MarketType.TCDerivaties;
            // The change column exists in all modes but the two no-price ones; volume only in HK,
            // HKNoPrice, VN, TC and TCNOPrice; the three cells after volume only in HK, HKNoPrice,
            // TC, TCNOPrice and TCDerivaties.
            boolean showChgPct = !isHKNoPriceMode && !isTCNOPriceMode;
            boolean showQty = isHKMode || isHKNoPriceMode || isVNMode || isTCMode || isTCNOPriceMode;
            boolean showExtra = isHKMode || isHKNoPriceMode || isTCMode || isTCNOPriceMode || isTCDerivatives;
            int sep = AppUtils.dpToPx(8);
            // A stride of 8 with offsets 1 to 8 keeps every row's ids distinct, e.g. row 0 uses
            // 101 to 108 and row 1 starts at 109.
            int base = 100 + rowIndex * 8;
            int rowId = base + 1;
            int chgId = base + 2;
            int volId = base + 3;
            int qtyId = base + 4;
            int idDeal = base + 5;
            int idTrade = base + 6;
            int idPrice = base + 8;
            int rowBg;
            int rowBd;
            if (rowId > 0 && rowIndex >= 0) {
                // Each row spans the full width at rowCellHeight and sits BELOW the previous row;
                // the first row has no rule and sits at the top.
                rp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.rowCellHeight);
                if (pre != null) {
                    rp.addRule(RelativeLayout.BELOW, pre.getId());
                }

                // In highlight mode the background is 0 and BGCOLOR_PANEL_H gives the border;
                // otherwise rows alternate bid or ask shades from getRowBackgroundColor. Both ids
                // become colours through getThemeColor.
                if (sFlagHighlightMode) {
                    rowBd = ResourceIds.BGCOLOR_PANEL_H;
                    rowBg = 0;
                } else {
                    rowBg = AppUtils.getThemeColor(this.getRowBackgroundColor(rowIndex));
                    rowBd = ResourceIds.BDCOLOR_ROW_HIGHLIGHT;
                }

                rowBd = AppUtils.getThemeColor(rowBd);
                currentRow = new CustLinearLayout(this.activity);
                currentRow.highlightEnabled = this.isDisplayEnabled;
                currentRow.setId(rowId);
                // The tag holds the row index that the click listener passes to
                // listener.onQueueItemChanged.
                currentRow.setTag(rowIndex);
                currentRow.setLayoutParams(rp);
                currentRow.setColors(rowBg, rowBd);
                currentRow.setOnClickListener(view -> {
                    // The queue index comes from the row's Integer tag; a row without one is ignored.
                    if (view != null && (view.getTag() instanceof Integer) && listener != null) {
                        listener.onQueueItemChanged(this, (Integer) view.getTag());
                    }
                });
                // Rows copy this view's own clickable state as it is at build time.
                currentRow.setClickable(this.isClickable());
            }

            TextView rbdView = null;
            TextView priceView = null;
            View div = null;
            // Only highlight mode gets the leading price box and a bottom divider; otherwise
            // priceView and div stay null.
            if (sFlagHighlightMode) {
                int boxSize = AppUtils.dpToPx(25);
                // Square boxSize cell with gravity 17 (centred). forceHeight centres it vertically
                // in the row, leftTo null puts it at the row's left edge, and it gets a 25dp left
                // margin only when the change column is shown, plus a 5dp right margin.
                priceView = this.createTextViewFull(idPrice, boxSize, 17, currentRow, (View) null, showChgPct ? AppUtils.dpToPx(25) : 0, AppUtils.dpToPx(5), boxSize);
                priceView.setBackgroundResource(DrawableIds.bg_price_box_gray_round);
                rbdView = priceView;
                int divHeight = AppUtils.dpToPx(1);
                // A 1dp divider aligned with the row's bottom edge; it is stored in rowDividers
                // and handed to AddRowViewsRunnable with the row.
                div = new View(this.activity);
                div.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divHeight);
                if (currentRow != null) {
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, currentRow.getId());
                }

                div.setLayoutParams(lp);
            }

            // The change column takes label index 1 for width and gravity in highlight mode or on
            // the VN bid side, otherwise index 0.
            boolean chgSecond = sFlagHighlightMode || this.isBid && isVNMode;
            TextView lColor;
            if (showChgPct) {
                lColor = this.createTextView(chgId, this.getCellWidth(chgSecond ? 1 : 0), this.getCellWeight(chgSecond ? 1 : 0), currentRow, rbdView);
                rbdView = lColor;
            } else {
                lColor = null;
            }

            // Volume label index: 2 in highlight mode, 0 on the VN bid side, otherwise 1.
            int volIndex = sFlagHighlightMode ? 2 : (this.isBid && isVNMode ? 0 : 1);
            TextView volView;
            if (showQty) {
                volView = this.createTextView(volId, this.getCellWidth(volIndex), this.getCellWeight(volIndex), currentRow, rbdView);
                rbdView = volView;
            } else {
                volView = null;
            }

            TextView chgPctView;
            if (showExtra) {
                // A narrow cell sep (8dp) wide with gravity 5 (right).
                chgPctView = this.createTextView(qtyId, sep, 5, currentRow, rbdView);
                rbdView = chgPctView;
            } else {
                chgPctView = null;
            }

            TextView qtyView;
            if (showExtra) {
                // Width is a literal 90 px in highlight mode; otherwise it is the third label
                // width minus two sep widths, the size of the narrow cells on either side.
                qtyView = this.createTextView(idDeal, sFlagHighlightMode ? 90 : this.getCellWidth(2) - sep * 2, this.getCellWeight(sFlagHighlightMode ? 3 : 2), currentRow, rbdView);
                rbdView = qtyView;
            } else {
                qtyView = null;
            }

            TextView extraView;
            if (showExtra) {
                // rowBg and rowBd are reused here as the last cell's left and right margins: left
                // 0, right 25dp only in highlight mode with the change column shown.
                rowBg = 0;
                rowBd = sFlagHighlightMode && showChgPct ? AppUtils.dpToPx(25) : 0;
                extraView = this.createTextViewWithMargins(idTrade, sep, 5, currentRow, rbdView, rowBg, rowBd);
            } else {
                extraView = null;
            }

            // VN bid side: the volume column goes first and the change column follows it
            if (isVNMode && this.isBid && lColor != null && volView != null) {
                // Setting RIGHT_OF to 0 clears volume's anchor, so volume starts at the row's left
                // edge, and the change cell is re-anchored right of it. VN never shows the cells
                // after volume, so no other cell is anchored to the moved views.
                rowBg = volView.getId();
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)volView.getLayoutParams();
                RelativeLayout.LayoutParams cp = (RelativeLayout.LayoutParams)lColor.getLayoutParams();
                if (lp1 != null) {
                    lp1.addRule(RelativeLayout.RIGHT_OF, 0);
                }

                if (cp != null) {
                    cp.addRule(RelativeLayout.RIGHT_OF, rowBg);
                }
            }

            // Every list gets one entry per row, null included, which keeps them index-aligned.
            this.rowLayouts.add(currentRow);
            this.priceViews.add(priceView);
            this.chgViews.add(lColor);
            this.volViews.add(volView);
            this.qtyViews.add(qtyView);
            this.chgPctViews.add(chgPctView);
            this.extraViews.add(extraView);
            this.rowDividers.add(div);
            // Row number label, 1-based: row index 0 gives "1"; Locale.US keeps ASCII digits.
            String x = String.format(Locale.US, "%d", new Object[]{Integer.valueOf(rowIndex + 1)});
            // rowBg now holds a text colour, FGCOLOR_TEXT_VAL_SUB in highlight mode or
            // FGCOLOR_TEXT_VAL otherwise, passed to ColoredLabelUpdater with the row number.
            rowBg = AppUtils.getThemeColor(sFlagHighlightMode ? ResourceIds.FGCOLOR_TEXT_VAL_SUB : ResourceIds.FGCOLOR_TEXT_VAL);
            AppUtils.runOnUiThread(new ColoredLabelUpdater(this, priceView, x, chgPctView, rowBg, extraView), this.activity);
            // Adding the row and its cells goes through the same runOnUiThread path after the
            // removeAllViews queued above.
            AppUtils.runOnUiThread(new AddRowViewsRunnable(this, currentRow, priceView, lColor, volView, chgPctView, qtyView, extraView, div), this.activity);
            if (currentRow != null) {
                pre = currentRow;
            }
        }

        // Fills the new cells from dataItems, or from placeholder quotes for rows without data.
        this.refreshAllCells();
    }

    /**
     * Writes one changed field of one Quote into a cell. data.key serves as the row index, the
     * key's ordinal picks the cell list, and the formatted text goes to an updater runnable.
     * AppDataKey.None, a null Quote, an unlisted ordinal, an index at or past the list size, or a
     * null cell hidden by the mode all post nothing.
     */
    public final void updateCell(AppDataKey key, Quote data) {
        if (key != AppDataKey.None && data != null) {
            boolean flgUpdate = false;
            TextView v = null;
            int index = data.key;
            // Dispatch is on the AppDataKey ordinal; default sits between the cases, but only
            // ordinals 74, 180, 239, 241 and 261 reach any code.
            switch (key.ordinal()) {
                case 74:
                case 180: // price column
                    if (index < this.chgViews.size()) {
                        v = (TextView)this.chgViews.get(index);
                    }

                    short priceDir;
                    // For an auction quote with key 0, the change cell shows the auction phase
                    // text for the Board's exchangeCode, or for Short.MIN_VALUE when no Board is
                    // attached, in place of a price.
                    if (data.isAuction && data.key == 0) {
                        priceDir = this.exchgInfo != null ? this.exchgInfo.exchangeCode : Short.MIN_VALUE;
                        if (v != null) {
                            String clr = QuoteFormatter.auctionPhase(priceDir);
                            AppUtils.runOnUiThread(new TextStyleUpdater(this, v, clr, false), this.activity);
                        }
                    } else {
                        double price = data.adjustedPrice;
                        priceDir = data.priceChangeDirection;
                        // The update flag is true only for AppDataKey.Price outside a full
                        // refresh; the other key on this branch writes the same price with false.
                        flgUpdate = key == AppDataKey.Price && this.isUpdateEnabled;
                        if (v != null) {
                            // TCDerivaties formats with FormatFuturesNominal; every other mode
                            // uses Nominal.
                            String clr2 = QuoteFormatter.formatDefault(this.mode == MarketType.TCDerivaties ? QuoteColumn.FormatFuturesNominal : QuoteColumn.Nominal, price);
                            AppUtils.runOnUiThread(new PriceColorUpdater(this, v, clr2, priceDir, flgUpdate), this.activity);
                        }
                    }
                    break;

                default:
                    break;
                case 239:
                case 241: // volume column
                    if (index < this.volViews.size()) {
                        v = (TextView)this.volViews.get(index);
                    }

                    long vol = data.volume;
                    double volChg = data.volumeChange;
                    // Volume is formatted as BOVol and passed with volumeChange to
                    // OrderQueueTextUpdate.
                    flgUpdate = this.isUpdateEnabled;
                    if (v != null) {
                        String xvol = QuoteFormatter.formatDefault(QuoteColumn.BOVol, vol);
                        AppUtils.runOnUiThread(new OrderQueueTextUpdate(this, v, xvol, volChg, flgUpdate), this.activity);
                    }
                    break;
                case 261: // quantity column
                    if (index < this.qtyViews.size()) {
                        v = (TextView)this.qtyViews.get(index);
                    }

                    // tradeCount fills the qtyViews cell, formatted as BOQty.
                    int qty = data.tradeCount;
                    flgUpdate = this.isUpdateEnabled;
                    if (v != null) {
                        String xqty = QuoteFormatter.formatDefault(QuoteColumn.BOQty, qty);
                        AppUtils.runOnUiThread(new QueueDataUpdate(this, v, xqty, flgUpdate, 0), this.activity);
                    }
            }
        }

    }

    /**
     * Relative column widths by mode ordinal: ordinals 0 to 2 give three weights and 3 to 5 give
     * four. Any other ordinal gives an empty array, for which getCellWidth returns 0; a 0 weight
     * gives that column width 0.
     */
    private int[] getLabelWeights() {
        int[] labelWeights = new int[0];
        switch (this.mode.ordinal()) {
            case 0:
                labelWeights = new int[]{5, 4, 4};
                break;
            case 1:
                labelWeights = new int[]{0, 5, 5};
                break;
            case 2:
                labelWeights = new int[]{1, 1, 0};
                break;
            case 3:
                labelWeights = new int[]{2, 5, 4, 4};
                break;
            case 4:
                labelWeights = new int[]{2, 0, 5, 5};
                break;
            case 5:
                labelWeights = new int[]{2, 6, 0, 4};
        }

        return labelWeights;
    }

    @Override
    public void onDataChanged(ObserverRegistry host, AppDataKey key) {
        // Only quotes still in dataItems update a cell, so a change from a quote already replaced
        // by setDataList is dropped.
        if (host instanceof Quote) {
            Quote data = (Quote)host;
            if (this.dataItems.contains(data)) {
                this.updateCell(key, data);
            }
        } else if (host instanceof Board && key.ordinal() == 185) {
            this.refreshAllCells();
        }

    }

    /**
     * weight is used as the cell's horizontal gravity, not a layout weight; see
     * createTextViewFull.
     */
    public final TextView createTextView(int id, int width, int weight, View above, View leftTo) {
        return this.createTextViewWithMargins(id, width, weight, above, leftTo, 0, 0);
    }

    /**
     * Margins of 0 or less are not applied; Integer.MIN_VALUE as forceHeight tells
     * createTextViewFull to use rowCellHeight.
     */
    public final TextView createTextViewWithMargins(int id, int width, int weight, View above, View leftTo, int leftMargin, int rightMargin) {
        return this.createTextViewFull(id, width, weight, above, leftTo, leftMargin, rightMargin, Integer.MIN_VALUE);
    }

    /**
     * Creates a single-line cell aligned to the top of the given row, placed right of leftTo.
     * When forceHeight is given, the cell gets that height and is centred vertically in the row.
     */
    public final TextView createTextViewFull(int id, int width, int weight, View above, View leftTo, int leftMargin, int rightMargin, int forceHeight) {
        TextView view = null;
        // Returns null without creating anything when id is not positive or there is no row to
        // align with.
        if (id > 0 && above != null) {
            int h = forceHeight != Integer.MIN_VALUE ? forceHeight : this.rowCellHeight;
            LayoutParams lp = new LayoutParams(width, h);
            if (leftTo != null) {
                lp.addRule(RelativeLayout.RIGHT_OF, leftTo.getId());
            }

            lp.addRule(RelativeLayout.ALIGN_TOP, above.getId());
            if (leftMargin > 0) {
                lp.leftMargin = leftMargin;
            }

            if (rightMargin > 0) {
                lp.rightMargin = rightMargin;
            }

            if (forceHeight != Integer.MIN_VALUE) {
                // Example: rowCellHeight 100 and forceHeight 60 give a 20 px top margin; a box
                // taller than the row gets none.
                int marginTop = (this.rowCellHeight - forceHeight) / 2;
                if (marginTop > 0) {
                    lp.topMargin = marginTop;
                }
            }

            view = new TextView(this.activity);
            view.setId(id);
            view.setLayoutParams(lp);
            // weight is ORed with 16 (Gravity.CENTER_VERTICAL): 3 gives left-aligned, 5
            // right-aligned and 17 centred text.
            view.setGravity(weight | 16);
            view.setIncludeFontPadding(false);
            view.setPadding(0, 0, 0, 0);
            // Text size is set in pixels from DimenRes.fontsize_medium.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenRes.fontsize_medium));
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setSingleLine(true);
            view.setLines(1);
        }

        return view;
    }

    public void setExpanded(boolean value) {
        // Only a real change touches the rows; rows built later read isDisplayEnabled themselves.
        if (this.isDisplayEnabled != value) {
            this.isDisplayEnabled = value;
            synchronized (this.rowLayouts) {
                Iterator it = this.rowLayouts.iterator();

                while (it.hasNext()) {
                    CustLinearLayout row = (CustLinearLayout)it.next();
                    row.highlightEnabled = this.isDisplayEnabled;
                }
            }
        }

    }

    public final int getRowBackgroundColor(int rowIndex) {
        boolean odd = rowIndex % 2 != 0;
        // Parity flips when isReverse is set: with isReverse false row 1 gets the light shade,
        // with it true row 0 does.
        odd = odd != this.isReverse;
        return this.isBid ? (odd ? ResourceIds.BGCOLOR_ROW_BID_LIGHT : ResourceIds.BGCOLOR_ROW_BID) : (odd ? ResourceIds.BGCOLOR_ROW_ASK_LIGHT : ResourceIds.BGCOLOR_ROW_ASK);
    }

    /**
     * Gives column labelIndex its share of the usable width by its weight from getLabelWeights. A
     * negative index, an index past the array, a zero share or a non-positive result all give 0.
     */
    public final int getCellWidth(int labelIndex) {
        int result = 0;
        if (labelIndex < 0) {
            return result;
        } else {
            boolean isStdSize = this.mode != MarketType.HKNoPrice && this.mode != MarketType.TCNOPrice;
            // In highlight mode, except in the two no-price modes, 50dp is taken off, matching the
            // 25dp price box plus its 25dp left margin.
            int paddingLeft = sFlagHighlightMode && isStdSize ? 50 : 0;
            int w = this.rowWidth - AppUtils.dpToPx(paddingLeft);
            double ratio = Double.MIN_VALUE;
            int totalWeight = Integer.MIN_VALUE;
            int[] items = this.getLabelWeights();
            // total starts at Double.MIN_VALUE, so it is above 0.0 even for an empty array; the
            // bounds check on labelIndex then keeps ratio at its starting value.
            double total = Double.MIN_VALUE;
            int[] weights = items;
            int weightCount = items.length;

            for (int idx = 0; idx < weightCount; ++idx) {
                int v = weights[idx];
                total += (double)v;
            }

            if (total > 0.0D && labelIndex < items.length) {
                // Example: weights {5, 4, 4} and w 390 give column 0 the share 5/13, a width of
                // 150 px.
                ratio = (double)items[labelIndex] / total;
            }

            // A ratio still equal to Double.MIN_VALUE means no weight was found; totalWeight then
            // stays negative and the result stays 0.
            if (ratio != Double.MIN_VALUE) {
                totalWeight = (int)((double)w * ratio);
            }

            if (totalWeight > 0) {
                result = totalWeight;
            }

            return result;
        }
    }

    /**
     * Returns the horizontal gravity for column idx, as createTextViewFull uses it. Mode ordinals
     * 0 to 2 give 5 (right) for all three columns; ordinals 3 to 5 give 3 (left) for the first two
     * and 5 for the next two; an index past the array or any other ordinal gets 3.
     */
    public final int getCellWeight(int idx) {
        int[] items = new int[0];
        switch (this.mode.ordinal()) {
            case 0:
            case 1:
            case 2:
                items = new int[]{5, 5, 5};
                break;
            case 3:
            case 4:
            case 5:
                items = new int[]{3, 3, 5, 5};
        }

        return idx < items.length ? items[idx] : 3;
    }

    public void setSize(int width, int height) {
        // Zero or negative sizes, as from an unmeasured view, are ignored, and an unchanged size
        // skips the rebuild.
        if (width > 0 && height > 0) {
            if (this.rowWidth != width || this.rowHeight != height) {
                this.rowWidth = width;
                this.rowHeight = height;
                this.rebuildRows();
            }

        }
    }

    /**
     * Replaces the shown quotes. Each old quote drops this observer and each new one registers it
     * for priceFields. The Board is attached only when the new list is non-empty, otherwise
     * detached, and setDataContextExchgInfo then refreshes every cell.
     */
    public void setDataList(ArrayList data, Board header) {
        synchronized (this.dataItems) {
            for (Quote item : (ArrayList<Quote>) this.dataItems) {
                item.removeKey(this);
            }

            this.dataItems.clear();
        }

        if (data != null && data.size() > 0) {
            synchronized (this.dataItems) {
                this.dataItems.addAll(data);
                for (Quote item : (ArrayList<Quote>) data) {
                    item.registerAll(this, this.priceFields);
                }
            }
        }

        this.setDataContextExchgInfo(this.dataItems != null && this.dataItems.size() > 0 ? header : null);
    }

    /**
     * Replays every priceFields key through updateCell for each of rowCount rows. Rows within
     * dataItems use their quote, and later rows use a new Quote(isBid, i). isUpdateEnabled is
     * false throughout, so these writes carry a false update flag.
     */
    public final void refreshAllCells() {
        this.isUpdateEnabled = false;
        synchronized(this.dataItems) {
            for(int i = 0; i < this.rowCount; ++i) {
                Quote quote = i < this.dataItems.size() ? (Quote)this.dataItems.get(i) : new Quote(this.isBid, i);
                Iterator fieldIt = this.priceFields.iterator();

                while(fieldIt.hasNext()) {
                    AppDataKey field = (AppDataKey)fieldIt.next();
                    this.updateCell(field, quote);
                }
            }
        }

        this.isUpdateEnabled = true;
    }

    /**
     * Re-applies row colours by the same rule as rebuildRows, restyles the chgPctViews and
     * extraViews cells with StyleType.StyleVal, then refreshes every cell.
     */
    public void applyStyle(ThemeColor data) {
        StyleType st = StyleType.StyleVal;
        synchronized(this.rowLayouts) {
            int bg;
            int bd;
            for(int i = 0; i < this.rowLayouts.size(); ++i) {
                CustLinearLayout v = (CustLinearLayout)this.rowLayouts.get(i);
                if (sFlagHighlightMode) {
                    bd = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_H);
                    bg = 0;
                } else {
                    bg = AppUtils.getThemeColor(this.getRowBackgroundColor(i));
                    bd = AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT);
                }

                v.setColors(bg, bd);
            }
        }

        synchronized(this.chgPctViews) {
            for(int i = 0; i < this.chgPctViews.size(); ++i) {
                TextView vv = (TextView)this.chgPctViews.get(i);
                PriceColorizer.applyTextStyle(st, vv, null, false);
            }
        }

        synchronized(this.extraViews) {
            for(int i = 0; i < this.extraViews.size(); ++i) {
                TextView vv = (TextView)this.extraViews.get(i);
                PriceColorizer.applyTextStyle(st, vv, null, false);
            }
        }

        this.refreshAllCells();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted, so it runs after attachment returns; setSize rebuilds the rows only when the
        // measured size is positive and differs from the current one.
        this.post(() -> setSize(getMeasuredWidth(), getMeasuredHeight()));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On a press, this view and its parents stop intercepting the rest of the gesture, so a
        // scrolling container does not take it from the rows.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Swaps the observed Board: the old one drops this observer, a non-null new one is registered
     * for AppDataKey.MktStatus, and every cell is refreshed either way.
     */
    public void setDataContextExchgInfo(Board data) {
        if (this.exchgInfo != null) {
            this.exchgInfo.removeKey(this);
            this.exchgInfo = null;
        }

        if (data != null) {
            this.exchgInfo = data;
            this.exchgInfo.register(this, AppDataKey.MktStatus);
        }

        this.refreshAllCells();
    }
}
