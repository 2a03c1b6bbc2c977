/*
 * Picks a market in two lists: the left holds trade-type keys, the right the tickers settings
 * returns for the selected key, and a confirmed ticker is handed to the owning ranking fragment to
 * load. Selecting a left entry reloads the right list, and setSelectedItems seeds both sides from
 * a symbol name. The listener must be a TopRankFragment, as it is cast to one on dismiss and
 * confirm.
 */
package app.toprank;

import android.content.Context;
import android.support.v4.media.SharedHelpers;
import android.view.View;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.model4.QuoteType;
import app.model4.Exchange2;
import app.quote.Ticker;
import app.trade.settings.TradeSettings;

public class QuoteTableView extends SelectView
{
    public final ArrayList<Short> leftItems = new ArrayList();
    public final ArrayList<Ticker> rightItems = new ArrayList();
    public OrderListener listener = null;
    public TradeSettings settings = TradeSettings.getInstance();
    /**
     * Starts at Short.MIN_VALUE, the value setSelectedItems also falls back to when the left list
     * is empty.
     */
    public short selectedKey = Short.MIN_VALUE;
    public Ticker selectedItem = null;
    public boolean delayedOnly = false;

    public QuoteTableView(Context context) {
        super(context);
        this.setMode(SelectMode.Double);
    }

    @Override
    public float getLeftWidthRatio() {
        return 0.5F;
    }

    @Override
    public String getLeftText(int index) {
        String text = "";

        if (index >= 0 && index < this.leftItems.size())
            text = QuoteFormatter.tradeTypeName(this.leftItems.get(index), "");
        return text;
    }

    @Override
    public String getRightText(int index) {
        String text = "";

        if (index >= 0 && index < this.rightItems.size()) {
            Ticker item = this.rightItems.get(index);
            // A ticker counts as delayed when its session code equals one of four delayed quote
            // types; describe gets true only when delayedOnly is set and the ticker is not
            // delayed.
            boolean isDelay = item.sessionCode == (short) QuoteType.NB_DELAY.code || item.sessionCode == (short) QuoteType.SSEA_DELAY.code
                    || item.sessionCode == (short) QuoteType.SZNB_DELAY.code || item.sessionCode == (short) QuoteType.SZSEA_DELAY.code;
            text = item.describe(this.styles.language, this.delayedOnly && !isDelay);
        }
        return text;
    }

    @Override
    public void clearSelection(View parent) {
        if (this.listener != null)
            ((TopRankFragment) this.listener).dismissDialog();
    }

    @Override
    public void applySelection(View parent) {
        Ticker selected = this.selectedItem;
        if (selected == null) {
            if (this.listener != null)
                ((TopRankFragment) this.listener).dismissDialog();
            return;
        }
        if (this.listener != null) {
            String code = selected.symbol;
            TopRankFragment fragment = (TopRankFragment) this.listener;
            fragment.dismissDialog();
            if (!SharedHelpers.isEmpty(code)) {
                // The market is looked up and loaded when a platform is present or the symbol
                // differs from the pending list's, keyed by the symbol normalized with no
                // exchange. Nothing loads if settings knows no such market, but the table's scroll
                // is still restored for any non-empty symbol.
                if (fragment.hasPlatform() || !AppUtils.isSameStock(fragment.pendingListName, code)) {
                    String marketKey = AppUtils.normalizeSymbol(code, Exchange2.None, 2);
                    if ((fragment.currentQuote = fragment.tradeSettings.getMarketByName(marketKey, false)) != null) {
                        fragment.updateStatus();
                        if (fragment.hasPlatform())
                            fragment.notifyConnected(false);
                        fragment.loadRankCode(code);
                    }
                }
                TableBaseView tableView = fragment.rankTable;
                if (tableView != null)
                    tableView.restoreScroll(false);
            }
        }
    }

    @Override
    public int getLeftSize() {
        return this.leftItems.size();
    }

    @Override
    public boolean isLeftSelected(int index) {
        return index >= 0 && index < this.leftItems.size() && this.leftItems.get(index) == this.selectedKey;
    }

    @Override
    public void selectLeft(int index) {
        if (index >= 0 && index < this.leftItems.size()) {
            this.selectedKey = this.leftItems.get(index);
            // desired is the selected ticker's position in the old right list; after reloading,
            // the ticker at that position is selected, and an out-of-range value such as -1 leaves
            // selectedItem as it was.
            int desired = this.rightItems.indexOf(this.selectedItem);
            this.reloadRight();
            this.selectRight(desired);
            this.refresh();
        }
    }

    @Override
    public int getRightSize() {
        return this.rightItems.size();
    }

    @Override
    public boolean isRightSelected(int index) {
        // Compares by reference, so the entry must be the same Ticker instance settings returned.
        return index >= 0 && index < this.rightItems.size() && this.rightItems.get(index) == this.selectedItem;
    }

    @Override
    public void selectRight(int index) {
        if (index >= 0 && index < this.rightItems.size()) {
            this.selectedItem = this.rightItems.get(index);
        }
    }

    public final void reloadRight() {
        this.rightItems.clear();
        ArrayList<Ticker> list = this.settings.getMarketsByExchange(this.selectedKey);
        // A null or empty result leaves the right list empty.
        if (list != null && list.size() > 0) {
            this.rightItems.addAll(list);
        }
    }

    public void setSelectedItems(String code) {
        // The key follows the found ticker's session code, else the first left key, else
        // Short.MIN_VALUE; the right list is then reloaded for that key.
        Ticker item = this.settings.getMarketByName(code, true);
        this.selectedItem =  item;
        if (item != null) {
            this.selectedKey = item.sessionCode;
        }
        else if (this.leftItems.size() > 0)
            this.selectedKey = this.leftItems.get(0);
        else
            this.selectedKey = Short.MIN_VALUE;
        this.reloadRight();
    }
}
