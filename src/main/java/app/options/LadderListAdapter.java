/*
 * Single-section list adapter for one side of an option price ladder. Mode 0 uses the ask layouts,
 * ask holders and the book's ask map, while every other mode uses the bid ones. loadQuotes stores
 * the book right away and swaps in the price list on the UI thread before notifying the list.
 * getRowView turns each row's price into a quote through the book and tradeSettings, detaches the
 * recycled row from its old quote, registers it with the new one and repaints it. Position 0 is
 * the header and each later position is a row, so the count is always the number of prices plus
 * one.
 */
package app.options;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.model2.StockQuote;

import app.quote.Series;
import app.quote.Quote;


import app.fields.AppUtils;

import app.ui2.SectionAdapter;

import java.util.ArrayList;

public class LadderListAdapter extends SectionAdapter {
    /**
     * Fixed for the adapter's life. 0 selects the ask side, and any other value selects the bid
     * side in every switch below.
     */
    public final int mode;
    /**
     * Book whose bid or ask map is looked up by the prices in items. When it is null, every row is
     * left without a quote.
     */
    public Series book;
    /**
     * Prices in row order. loadQuotes replaces the whole list on the UI thread, and nothing here
     * changes it in place.
     */
    public ArrayList items;//ArrayList<Double>

    public LadderListAdapter(Activity activity, ListView parent, int mode) {
        super(activity, parent);
        this.mode = mode;
        new ArrayList<>();
        items = new ArrayList<>();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public View getHeaderView(ViewGroup parent, View convertView, int section) {
        switch(mode) {
            default: {
                //open a new cell
                BidHeaderHolder cellHolder = null;
                // A recycled view carries its holder as its tag. When there is no view or no tag,
                // a new holder is made and a fresh layout inflated.
                if (convertView != null) {
                    cellHolder = (BidHeaderHolder) convertView.getTag();
                }

                if (cellHolder == null) {
                    cellHolder = new BidHeaderHolder(activity, parent);

                    // The layout is inflated with attachToRoot false, so the list view itself adds
                    // the returned view.
                    ViewGroup hostContainer = (ViewGroup) cellHolder.activity.getLayoutInflater().inflate(LayoutRes.option_bid_header_ctrl, cellHolder.container, false);
                    cellHolder.cellHolder.state = hostContainer;
                    // The tag set here is what the getTag lookup above finds when this view comes
                    // back for reuse.
                    hostContainer.setTag(cellHolder);
                    cellHolder.panels.leftPanel = (RelativeLayout) hostContainer.findViewById(ViewIds.panel_Left);
                    // the right panel is looked up but not kept
                    RelativeLayout rightPanel = (RelativeLayout) hostContainer.findViewById(ViewIds.panel_Right);
                    cellHolder.panels.oiLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_OI);
                    cellHolder.panels.labelView = (TextView) hostContainer.findViewById(ViewIds.lbl_Bid);
                    convertView = cellHolder.getCellView();
                }

                cellHolder.selectedRow = section;
                // Language and style are reapplied on every bind, new or recycled.
                // onLanguageChanged resizes the labels from the left panel's measured width.
                cellHolder.onLanguageChanged(appSettings.language);
                cellHolder.applyStyle(appSettings.theme);

                return convertView;
            }

            case 0: {
                //open a new cell
                AskHeaderHolder cellHolder = null;
                if (convertView != null) {
                    cellHolder = (AskHeaderHolder) convertView.getTag();
                }

                if (cellHolder == null) {
                    // Ask headers use the ask layout and take their label from the ask id, but
                    // otherwise match the default branch.
                    cellHolder = new AskHeaderHolder(activity, parent);

                    ViewGroup hostContainer = (ViewGroup) cellHolder.activity.getLayoutInflater().inflate(LayoutRes.option_ask_header_ctrl, cellHolder.container, false);
                    cellHolder.cellHolder.state = hostContainer;
                    hostContainer.setTag(cellHolder);
                    cellHolder.panels.leftPanel = (RelativeLayout) hostContainer.findViewById(ViewIds.panel_Left);
                    // the right panel is looked up but not kept
                    RelativeLayout rightPanel = (RelativeLayout) hostContainer.findViewById(ViewIds.panel_Right);
                    cellHolder.panels.oiLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_OI);
                    cellHolder.panels.labelView = (TextView) hostContainer.findViewById(ViewIds.lbl_Ask);
                    convertView = cellHolder.getCellView();
                }

                cellHolder.selectedRow = section;
                cellHolder.onLanguageChanged(appSettings.language);
                cellHolder.applyStyle(appSettings.theme);

                return convertView;
            }
        }
    }

    @Override
    public View getRowView(ViewGroup parent, View convertView, int section, int row) {
        switch(mode) {
            default: {
                //open a new cell
                BidRowHolder cellHolder = null;
                // A recycled bid row is reused through its tag, and only a missing holder leads to
                // inflation and the label lookups.
                if (convertView != null) {
                    cellHolder = (BidRowHolder) convertView.getTag();
                }

                if (cellHolder == null) {
                    cellHolder = new BidRowHolder(activity, parent);
                    ViewGroup hostContainer = (ViewGroup) cellHolder.activity.getLayoutInflater().inflate(LayoutRes.option_bid_row_ctrl, cellHolder.container, false);
                    cellHolder.cellHolder.view = hostContainer;
                    hostContainer.setTag(cellHolder);
                    cellHolder.cells.bidPriceLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_BidPrice);
                    cellHolder.cells.bidQtyLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_BidQty);
                    cellHolder.cells.askPriceLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_AskPrice);
                    cellHolder.cells.askQtyLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_AskQty);
                    cellHolder.cells.lastLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_Last);
                    cellHolder.cells.lastQtyLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_LastQty);
                    cellHolder.cells.turnoverLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_Turnover);
                    cellHolder.cells.openInterestLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_OI);
                    // position label and panels are looked up but not kept
                    TextView positionLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_Position);
                    hostContainer.findViewById(ViewIds.panel_Left);
                    hostContainer.findViewById(ViewIds.panel_Right);
                    cellHolder.cellHolder.view.setOnClickListener(new ClickAction(cellHolder, 26));
                    convertView = cellHolder.getCellView();
                }

                // A row index past the end of items looks up NaN instead of throwing.
                Double price = (row < items.size()) ? (Double) items.get(row) : Double.NaN;
                Quote quoteHolder = book != null ? book.bidQuotes.get(price) : null;
                // A null book or a null map result leaves symbolHolder null, so the row is painted
                // unbound.
                StockQuote symbolHolder = quoteHolder != null ? tradeSettings.getQuote(quoteHolder.symbol, true) : null;

                cellHolder.selectedRow = section;
                cellHolder.selectedColumn = row;
                cellHolder.onLanguageChanged(appSettings.language);
                cellHolder.applyHighlight(appSettings.theme);

                // The row must detach from the quote it showed before it binds the new one, so the
                // old quote is no longer sent this holder. Clearing quote also makes onDataChanged
                // reject every late change while the row is unbound.
                if (cellHolder.quote != null)
                    cellHolder.quote.removeKey(cellHolder);
                cellHolder.quote = null;

                if (symbolHolder != null) {
                    cellHolder.quote = symbolHolder;
                    // resetCells refills the key list before registerAll reads it, so the quote is
                    // given this row's full key set.
                    cellHolder.resetCells();
                    cellHolder.quote.registerAll(cellHolder, cellHolder.columns);
                }

                // Runs for bound and unbound rows alike. An unbound row is painted from a blank
                // quote, so no stale values remain.
                cellHolder.updateCells();
                return convertView;
            }

            case 0: {
                //open a new cell
                AskRowHolder cellHolder = null;
                if (convertView != null) {
                    cellHolder = (AskRowHolder) convertView.getTag();
                }

                if (cellHolder == null) {
                    cellHolder = new AskRowHolder(activity, parent);
                    ViewGroup hostContainer = (ViewGroup) cellHolder.activity.getLayoutInflater().inflate(LayoutRes.option_ask_row_ctrl, cellHolder.container, false);
                    cellHolder.cellHolder.view = hostContainer;
                    hostContainer.setTag(cellHolder);
                    cellHolder.cells.bidPriceLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_BidPrice);
                    cellHolder.cells.bidQtyLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_BidQty);
                    cellHolder.cells.askPriceLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_AskPrice);
                    cellHolder.cells.askQtyLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_AskQty);
                    cellHolder.cells.lastLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_Last);
                    cellHolder.cells.lastQtyLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_LastQty);
                    cellHolder.cells.turnoverLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_Turnover);
                    cellHolder.cells.openInterestLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_OI);
                    // position label and panels are looked up but not kept
                    TextView positionLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_Position);
                    hostContainer.findViewById(ViewIds.panel_Left);
                    hostContainer.findViewById(ViewIds.panel_Right);
                    cellHolder.cellHolder.view.setOnClickListener(new ClickAction(cellHolder, 25));
                    convertView = cellHolder.getCellView();
                }

                Double price = (row < items.size()) ? (Double) items.get(row) : Double.NaN;
                // The ask branch reads the book's ask map and binds an AskRowHolder; the unbinding
                // and rebinding steps run in the same order as in the bid branch.
                Quote quoteHolder = book != null ? book.askQuotes.get(price) : null;
                StockQuote symbolHolder = quoteHolder != null ? tradeSettings.getQuote(quoteHolder.symbol, true) : null;

                cellHolder.selectedRow = section;
                cellHolder.selectedColumn = row;
                cellHolder.onLanguageChanged(appSettings.language);
                cellHolder.applyHighlight(appSettings.theme);

                if (cellHolder.quote != null)
                    cellHolder.quote.removeKey(cellHolder);
                cellHolder.quote = null;

                if (symbolHolder != null) {
                    cellHolder.quote = symbolHolder;
                    cellHolder.resetCells();
                    cellHolder.quote.registerAll(cellHolder, cellHolder.columns);
                }

                cellHolder.updateCells();
                return convertView;
            }
        }
    }

    @Override
    public int getRowCount(int section) {
        switch(mode) {
            default:
                return items.size();

            case 0:
                return items.size();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep header and row views in separate recycling pools, so a header view
        // is never handed to getRowView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        switch(mode) {
            default:
                // Position 0 is the header (type 0), and every other position is a row (type 1).
                return position == 0 ? 0 : 1;

            case 0:
                return position == 0 ? 0 : 1;
        }
    }

    @Override
    public int getCount() {
        switch(mode) {
            default:
                // One extra position for the header: 3 prices give a count of 4, covering
                // positions 0 to 3.
                return items.size() + 1;

            case 0:
                return items.size() + 1;
        }
    }

    /**
     * Mode 0 skips the header at position 0, which returns null, so position p returns the price
     * of row p-1. Other modes always return null.
     */
    @Override
    public Object getItem(int position) {
        switch(mode) {
            default:
                return null;

            case 0:
                return  position == 0 ? null : items.get(position - 1);
        }
    }

    /**
     * The book is stored on the calling thread at once. items and notifyDataSetChanged run
     * together on the UI thread, so the list sees the new count and the new prices in one step.
     * The caller's list is kept by reference, not copied.
     */
    public void loadQuotes(final ArrayList<Double> items, final Series book) {
        switch(mode) {
            default: {
                this.book = book;
                AppUtils.runOnUiThread(() -> {
                    this.items = items;
                    notifyDataSetChanged();
                }, activity);
                break;
            }

            case 0: {
                this.book = book;
                AppUtils.runOnUiThread(() -> {
                    this.items = items;
                    notifyDataSetChanged();
                }, activity);
                break;
            }
        }
    }
}
