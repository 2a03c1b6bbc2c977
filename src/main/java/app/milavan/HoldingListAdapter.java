/*
 * Backs a sectioned holdings list where header sections come first and detail sections follow,
 * each section being a list of LabeledOption whose element 0 is the title and whose other elements
 * are rows. Header rows read headerData and detail rows read detailData. createSectionHeader turns
 * a non-empty header title into a HoldingHeaderHolder bound to headerData, or else builds a plain
 * spacer, and createRowView fills a MilaVanRow for each remaining element.
 */
package app.milavan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.ids.ResourceIds;
import app.model4.AppDataKey;
import app.fields.AppUtils;
import app.settings.ViewUpdateTask;
import app.trade.settings.AppSettings;
import app.trade.UiUpdateTask;
import app.orderqueue.rows.QueueDataUpdate;
import app.account.SubAccount;
import app.account.CustomerAccount;
import app.table.ui.BaseTableAdapter;

import java.util.ArrayList;

public class HoldingListAdapter extends BaseTableAdapter
{
    public ArrayList<ArrayList<LabeledOption>> headerRows = new ArrayList<ArrayList<LabeledOption>>();
    public ArrayList<ArrayList<LabeledOption>> detailRows = new ArrayList<ArrayList<LabeledOption>>();
    public SubAccount headerData = null;
    public CustomerAccount detailData = null;
    public int count = 0;

    public HoldingListAdapter(Activity activity, ListView listView)
    {
        super(activity, listView);
    }

    public void loadData(CustomerAccount account)
    {
        UiUpdateTask task = new UiUpdateTask(this, account, 12);
        AppUtils.runOnUiThread(task, this.activity);
    }

    // 加载数据
    public void setData(ArrayList<ArrayList<LabeledOption>> hRows, ArrayList<ArrayList<LabeledOption>> dRows, boolean bFullSnapshot)
    {
        // The lists and snapshot flag are handed to QueueDataUpdate on the UI thread rather than
        // assigned here.
        AppUtils.runOnUiThread(new QueueDataUpdate(this, hRows, dRows, bFullSnapshot, 1), this.activity);
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position reports IGNORE_ITEM_VIEW_TYPE, which under the Adapter contract keeps the
        // list from recycling these views.
        return Adapter.IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int sectionCount()
    {
        // Example: 2 header lists and 3 detail lists give 5 sections, numbered 0 to 4, with detail
        // sections at 2 to 4.
        return  this.headerRows.size() + this.detailRows.size();
    }

    @Override
    public int sectionRowCount(int section)
    {
        int count = 0;

        if (section >= 0 && section < (this.headerRows.size() + this.detailRows.size()))
        {
            if (section < this.headerRows.size())
            {
                // 如果有标题行, 那么把去除之后的总行数返回
                ArrayList<LabeledOption> data = this.headerRows.get(section);
                // The title is not a row, so a list of 4 options yields 3 rows, and an empty or
                // null list yields 0.
                if (data != null && data.size() > 0)
                    count = data.size() - 1;
            }

            // For a header section this goes negative, so the detail branch is skipped; for
            // section 3 with 2 header lists it becomes detail index 1.
            section -= this.headerRows.size();
            if (section >= 0 && section < this.detailRows.size())
            {
                // 如果有标题行, 那么把去除之后的总行数返回
                ArrayList<LabeledOption> data = this.detailRows.get(section);
                if (data != null && data.size() > 0)
                    count = data.size() - 1;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    /**
     * With hasTitle true rowIndex reads the list directly, so 0 is the title; with false it shifts
     * past the title, so rowIndex 0 reads element 1. A negative index, an index at or past the
     * list size, or a null list gives null.
     */
    public final LabeledOption getRow(int rowIndex, ArrayList<LabeledOption> rowData, boolean hasTitle)
    {
        // 取标题时从第 0 项开始, 否则跳过标题项
        if (rowIndex < 0 || rowData == null || rowIndex >= rowData.size())
            return null;
        else
            return rowData.get(rowIndex + (hasTitle ? 0 : 1));
    }

    @Override
    public View createRowView(ViewGroup parent, View convertView, int section, int rowIndex)
    {
        // Sections at or past the header count are detail sections and are re-indexed into
        // detailRows.
        boolean isDetail = (section >= this.headerRows.size()) ? true : false;
        // 对于明细行数据, 下标要重置为 0 开始
        section = isDetail ? section - this.headerRows.size() : section;
        ArrayList<LabeledOption> rowData = (isDetail ? detailRows : headerRows).get(section);
        MilaVanRow row = null;

        // 获取行句柄
        if (convertView != null)
            row = (MilaVanRow)convertView.getTag();

        // 没有 view holder 或者不是自定义类型
        if (row == null)
            row = new MilaVanRow(this.activity, parent);

        // The row is re-inflated even when reused, with mode 2 for detail and 1 for header rows;
        // the first row of a section hides its separator.
        row.inflateRow(isDetail ? 2 : 1);
        row.setSepHidden(rowIndex == 0);

        LabeledOption labeledOption =  getRow(rowIndex, rowData, false);
        if (labeledOption != null)
        {
            if (isDetail)
                row.setBuyingPowerData(detailData, labeledOption.text, labeledOption.mode, true);
            else
                row.setAccountData(headerData, labeledOption.text, labeledOption.mode, true);
        }

        AppSettings fontSettings = this.layoutUnits;
        row.applyColors();
        return (ViewGroup)row.views.addButton;
    }

    @Override
    public void bindData(Object item)
    {
        if (item instanceof MilaVanRow)
        {
			MilaVanRow holder = (MilaVanRow)item;
            // Clears both bindings with a null source and AppDataKey.None, without redrawing.
            holder.setAccountData(null, "", AppDataKey.None, false);
            holder.setBuyingPowerData(null, "", AppDataKey.None, false);
        }
    }

    @Override
    public View createSectionHeader(ViewGroup parent, View convertView, int section)
    {
        // Spacer height is 0 dp for section 0 and 10 dp for every other section.
        final int cellHeight = section == 0 ? 0 : 10;
        boolean isHeader = false;

        int bgColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_HEADER_SUB);
        int transparent = AppUtils.getThemeColor(ResourceIds.TRANSPARANT);
        int lineColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP);

        if (section < this.headerRows.size())
        {
            ArrayList<LabeledOption> rowData = this.headerRows.get(section);
            LabeledOption rowOption = getRow(0, rowData, true);
            if (rowOption != null)
            {
                // 如果有标题栏; 则占用原先行数据的句柄去显示标题数据
                if (!android.support.v4.media.SharedHelpers.isEmpty(rowOption.text) || rowOption.mode != AppDataKey.None)
                {
                    // A title counts when it has text or a key other than None; a recycled header
                    // view is reused through the holder inflateHeader stored in its tag, and
                    // rebinding drops its old account subscription.
                    HoldingHeaderHolder headerRow = convertView != null ? (HoldingHeaderHolder)convertView.getTag() : null;
                    if (headerRow == null)
                        headerRow = new HoldingHeaderHolder(this.activity, parent);

                    headerRow.inflateHeader();
                    headerRow.bind(this.headerData, rowOption.text, rowOption.mode, true);
                    convertView = (ViewGroup)headerRow.viewHolder.root;

                    AppSettings fontSettings = this.layoutUnits;
                    ViewUpdateTask task = new ViewUpdateTask(headerRow, 2);
                    AppUtils.runOnUiThread(task, headerRow.activity);
                    isHeader = true;
                }
            }
        }

        if (!isHeader)
        {
            // Untitled sections become spacers: section 0 and every detail section are
            // transparent, other header sections keep the header background.
            boolean isDetailSection = (section >= this.headerRows.size()) ? true : false;
            boolean isDetailStart = ((section - this.headerRows.size()) == 0) ? true : false;
            boolean isSectionOfZero = section == 0 ? true : false;
            boolean isSectionZeroTransparent = (isSectionOfZero || isDetailSection) ? true : false;

            // 第 0 个区域及明细区域背景色设置为透明色
            if (isSectionZeroTransparent)
                bgColor = transparent;

            // 只有存在标题行时, 第一个明细区域才显示分割线
            boolean isDetailOrNoHeader = isDetailStart && (this.headerRows.size() > 0);
            // Integer.MIN_VALUE marks no separator; with 2 header lists, section 2 is the first
            // detail section and gets a 1 dp line, and with no header lists no line is drawn.
            lineColor = isDetailOrNoHeader ? lineColor : Integer.MIN_VALUE;

            // 这个区域只对默认行(由于不需要设置内容, 即布局, 因此使用默认创建)
            convertView = new RelativeLayout(this.activity);
            if (bgColor != Integer.MIN_VALUE)
                convertView.setBackgroundColor(bgColor);

            convertView.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(cellHeight)));

            // 把分割线叠加上去
            if (lineColor != Integer.MIN_VALUE)
            {
                ViewGroup line = new RelativeLayout(this.activity);
                line.setBackgroundColor(lineColor);

                // 分割线的高度是 1
                line.setLayoutParams(
                        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1)));

                RelativeLayout cellHolder = (RelativeLayout)convertView;
                cellHolder.addView(line);
            }
        }
        return convertView;
    }

    @Override
    public int getCount()
    {
        return this.count;
    }
}
