/*
 * Adapts sectioned data to a ListView through BaseTableAdapter. Each element of groupedRows is one
 * section's list, with the header entry at index 0 and the section's rows after it, while groups
 * supplies the entry read for each section header. sectionCount and sectionRowCount give the table
 * its shape, and createRowView binds a MilaVanRow for each row using the shared groupInfo.
 * createSectionHeader either binds a HoldingHeaderHolder or builds a plain spacer view. getCount
 * reports rowCount, which this class never recomputes from the lists.
 */
package app.caldalio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.account.AccountSummary;
import app.milavan.MilaVanRow;
import app.milavan.HoldingHeaderHolder;
import app.milavan.LabeledOption;
import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.settings.ViewUpdateTask;
import app.table.ui.BaseTableAdapter;

import java.util.ArrayList;
import java.util.Objects;

/**
 * List adapter showing section headers, each followed by its grouped rows.
 * The first entry of each group is the section's header entry.
 */
public class GroupedListAdapter extends BaseTableAdapter {

    /**
     * Indexed by section; createSectionHeader reads entry 0 of each element as that section's
     * header, so each element is expected to be an ArrayList of LabeledOption.
     */
    public ArrayList groups       = new ArrayList<>();      // section headers
    /**
     * Each element is an ArrayList of LabeledOption with the header at index 0, so row r of a
     * section sits at index r + 1.
     */
    public ArrayList groupedRows  = new ArrayList<>();   // per-section row data
    /**
     * Passed unchanged to each row's setSummaryData call.
     */
    public AccountSummary groupInfo   = null;
    /**
     * Returned by getCount as it stands; nothing in this class derives it from groupedRows.
     */
    public int         rowCount    = 0;

    public GroupedListAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    // ═════════════════════════════════════════════════════════════
    // BaseTableAdapter contract
    // ═════════════════════════════════════════════════════════════

    @Override public int    getCount()     { return rowCount; }
    @Override public Object getItem(int p) { return null; }
    @Override public int getViewTypeCount() {
        return 1;
    }
    @Override
    public int getItemViewType(int p) {
        int type = -1;
        if (p != 0 && groupedRows.size() > 0) {
            int result = -1;
            for (Object entry : groupedRows) {
                ArrayList section = (ArrayList) entry;
                if (p==0) return type;
                // This matches only when p falls inside the section and keeps scanning. The result
                // is 0 if any match happened after the last subtraction, otherwise -1.
                if (p< section.size()) {
                    result = 0;
                    continue;
                }
                p-=section.size();
            }
            return result;
        }
        return type;
    }

    @Override public int sectionCount()             { return groupedRows.size(); }
    /**
     * Subtracts the header entry, so a section list of size 4 reports 3 rows; an out-of-range
     * index, a null list or an empty list reports 0.
     */
    @Override public int sectionRowCount(int s)      {
        int count = 0;
        if (s >= 0 && s < groupedRows.size() && s >= 0 && s < groupedRows.size()) {
            ArrayList section = (ArrayList) groupedRows.get(s);
            if (section != null && section.size() > 0) {
                count = section.size() - 1;
            }
        }
        return count;
    }

    // ─────────────────────────────────────────────────────────────
    // Cell view creation
    // ─────────────────────────────────────────────────────────────

    @Override
    public View createRowView(
            ViewGroup parent, View cell, int s, int r) {
        // The section is fetched without a bounds check, so s must be a valid index into
        // groupedRows.
        ArrayList section = (ArrayList) groupedRows.get(s);

        MilaVanRow row;
        if (cell != null) {
            // A recycled cell carries its MilaVanRow as the tag; a missing tag falls through to
            // creating a new holder.
            row = (MilaVanRow) cell.getTag();
        } else {
            row = null;
        }

        if (row == null) row = new MilaVanRow(activity, parent);
        row.inflateRow(2);
        // Only the first row of a section shows its separator.
        row.setSepHidden(r != 0);

        // isHeader is false, so row r reads section entry r + 1 and skips the header; when null
        // comes back, setSummaryData is not called and a reused row keeps its previous data.
        LabeledOption header = getEntryAt(r, section, false);
        if (header != null) {
            row.setSummaryData(
                    groupInfo,
                    header.text, header.mode, true);
        }
        Language language = layoutUnits.language;
        row.applyColors();
        // The returned cell is the holder's addButton view, cast to ViewGroup.
        cell = (ViewGroup) row.views.addButton;

        return cell;
    }

    @Override
    public View createSectionHeader(
            ViewGroup parent, View cell, int s) {
        boolean hasGroups = false;
        // Spacer height in dp: 0 for the first section and 10 for every other one.
        int height = s == 0 ? 0 : 10;
        int bgColor    = AppUtils.getThemeColor(ResourceIds.BGCOLOR_HEADER_SUB);
        int transColor = AppUtils.getThemeColor(ResourceIds.TRANSPARANT);
        int sepColor   = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP);
        Boolean error  = Boolean.FALSE;
        if (s < groups.size()) {
            // The header comes from groups rather than groupedRows, and it is bound only when it
            // has non-empty text or a mode other than AppDataKey.None.
            LabeledOption header = getEntryAt(0, (ArrayList) groups.get(s), true);
            if (header != null && (!android.support.v4.media.SharedHelpers.isEmpty(header.text) || header.mode != AppDataKey.None)) {
                HoldingHeaderHolder sh;
                if (cell != null) {
                    sh = (HoldingHeaderHolder) cell.getTag();
                } else {
                    sh = null;
                }
                if (sh == null) sh = new HoldingHeaderHolder(activity, parent);
                Objects.requireNonNull(sh);
                sh.inflateHeader();
                sh.bind(null, header.text, header.mode, true);
                Language language = layoutUnits.language;
                AppUtils.runOnUiThread(new ViewUpdateTask(sh, 2), sh.activity);
                cell = (ViewGroup) sh.viewHolder.root;
                // Marks that a header view was produced, which skips the spacer branch below.
                error = Boolean.TRUE;
            }
        }
        // Spacer path, taken when s has no group or its header is empty. With three groups, s = 0
        // gives a 0 dp transparent spacer, and s = 1 or 2 gives 10 dp in the sub-header colour. s
        // = 3 gives 10 dp transparent with a 1 dp separator line, because it equals groups.size()
        // and groups is non-empty.
        if (!error) {
            boolean isLast  = (s >= groups.size());
            boolean isTrans = (s - groups.size() == 0);
            boolean isFirst = (s == 0);
            if (groups.size() > 0) {
                hasGroups = true;
            }
            if (isFirst || isLast) {
                bgColor = transColor;
            }
            if (!isTrans || !hasGroups) {
                sepColor = Integer.MIN_VALUE;
            }
            RelativeLayout layout = new RelativeLayout(activity);
            cell = layout;
            // Integer.MIN_VALUE serves as the no-colour marker, checked both here and before
            // adding the separator line.
            if (bgColor != Integer.MIN_VALUE) {
                layout.setBackgroundColor(bgColor);
            }
            layout.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(height)));
            if (sepColor != Integer.MIN_VALUE) {
                ViewGroup line = new RelativeLayout(activity);
                line.setBackgroundColor(sepColor);
                line.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.dpToPx(1)));
                layout.addView(line);
            }
        }
        return cell;
    }

    @Override
    public void bindData(Object holder) {
        if (holder instanceof MilaVanRow) {
            ((MilaVanRow) holder).setSummaryData(null, "", AppDataKey.None, false);
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Index helpers
    // ─────────────────────────────────────────────────────────────

    public final LabeledOption getEntryAt(int pos, ArrayList section, boolean isHeader) {
        if (0<=pos && section != null && pos < section.size()) {
            // Header lookups read index pos, and row lookups read pos + 1 to skip the header. A
            // null section or a negative pos returns null.
            return (LabeledOption) section.get(pos + (isHeader?0:1));
        }

        return null;
    }
}
