/*
 * Single-select side list of contracts. The left column shows each PageItem's title in the app's
 * language, and the right column stays empty. A tap only records the selected item; applySelection
 * then hands it to the listener, treated as a FuturesOptionsFragment, and closes the popup.
 * setItems and setSelectedItem change the shown data and call refresh.
 */
package app.quote.list;

import android.content.Context;
import android.support.v4.media.SharedHelpers;
import android.view.View;

import java.util.ArrayList;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.quote.PageItem;
import app.table.ui.QuickPad;
import app.trade.settings.AppSettings;

/**
 * 合约选择侧边面板：复用 {@link SelectView} 的单选左侧列表，无右侧列表。
 *
 * 外部数据：{@link #setItems(ArrayList)} 设置合约列表，{@link #setSelectedItem(PageItem)}
 * 设置当前选中项（被选中合约名高亮）。
 */
public class SymbolSidePanel extends SelectView {

    /** 合约列表（整份 PageItem）。 */
    public final ArrayList items = new ArrayList();
    /** 当前选中合约项（用于 isLeftSelected 反查）。 */
    public PageItem selected = null;
    /** 选中回调 */
    public QuickPad listener = null;

    public SymbolSidePanel(Context ctx) {
        super(ctx);
        setMode(SelectMode.Single);
    }

    /** 设置合约列表。 */
    public void setItems(ArrayList list) {
        items.clear();
        // A null list clears the panel. items keeps its own list, so later changes to the caller's
        // list do not show until setItems runs again.
        if (list == null) list = new ArrayList();
        items.addAll(list);
        refresh();
    }

    /** 设置当前选中项（显示左侧选中高亮）。 */
    public void setSelectedItem(PageItem p) {
        selected = p;
        refresh();
    }

    // ======= SelectView 左侧列表 =======

    @Override
    public int getLeftSize() { return items.size(); }

    @Override
    public float getLeftWidthRatio() { return 0.4f; }

    @Override
    public String getLeftText(int index) {
        if (index < 0 || index >= items.size()) return "";
        return ((PageItem) items.get(index)).title.getString(AppSettings.getInstance().language);
    }

    @Override
    public boolean isLeftSelected(int index) {
        // Matching is by reference, so the selected item must be the very object held in items.
        return (index >= 0 && index < items.size() && selected == items.get(index));
    }

    /** 点击合约：只记录选中项 */
    @Override
    public void selectLeft(int index) {
        if (index >= 0 && index < items.size()) {
            // No refresh and no callback here; the choice takes effect only in applySelection.
            selected = (PageItem) items.get(index);
        }
    }

    // 提交选择：把选中合约交给回调方，必要时切换合约，然后关闭面板
    @Override
    public void applySelection(View tv) {
        QuickPad l = listener;
        if (l != null) {
            PageItem item = selected;
            // The listener is cast here, so only a FuturesOptionsFragment works as the callback.
            FuturesOptionsFragment f = (FuturesOptionsFragment) l;
            // An item missing from the fragment's contracts is ignored, but the popup still
            // closes.
            if (item != null && f.contracts.contains(item)) {
                f.selectedContract = item;
                String code = item.code;
                // A new symbol request starts only for a non-empty code that is neither pending
                // nor already the default, so choosing the current contract again sends nothing.
                if (!SharedHelpers.isEmpty(code) && !code.equals(f.pendingListName) && !code.equals(f.defaultListName)) {
                    f.defaultListName = code;
                    f.updateLoadingState(true);
                    f.requestSymbol(f.defaultListName, 2);
                }
                // The title is updated for every accepted contract, even when no request was sent.
                f.updateContractTitle();
            }
            f.dismissPopup();
        }
    }

    // ======= 右侧列表不使用 =======
    @Override public void selectRight(int index) {}
    @Override public boolean isRightSelected(int index) { return false; }
    @Override public String getRightText(int index) { return ""; }
    @Override public void clearSelection(View anchor) {}
    @Override public int getRightSize() { return 0; }
}
