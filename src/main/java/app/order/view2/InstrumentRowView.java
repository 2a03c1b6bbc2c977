/*
 * Shows one table row for an order instruction and keeps it current by observing that record. The
 * constructor fixes the eleven data keys the row shows, and setRecord passes those keys to the
 * record's registerAll. Each change notification then arrives in onDataChanged, which routes the
 * changed key into fillColumn. createCell runs as the row's cells are built and caches each
 * TextView by the ordinal of its style. fillColumn writes into those cached views using the same
 * ordinal numbers, so the two switches must stay in step. fillCells repaints every column in one
 * pass, using an empty record when none is set.
 */
package app.order.view2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import app.ids.StringResIds;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;

import java.util.ArrayList;

import app.account.OrderInstruction;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import app.lang.Language;

public class InstrumentRowView extends TableRowRenderer implements DataObserver {
    /**
     * Holds the TextViews captured in createCell; these are the targets of every postText call in
     * fillColumn.
     */
    public final InstrumentCells cells = new InstrumentCells();
    /**
     * Keys handed to the record on registration and walked in this order by fillCells; the list is
     * raw, so entries are cast back to AppDataKey when read.
     */
    public final ArrayList columns = new ArrayList();
    /**
     * Record currently observed, or null; setRecord changes it together with the registration, so
     * the field and the subscription stay paired.
     */
    public OrderInstruction record = null;

    public InstrumentRowView(Activity activity, ViewGroup root) {
        super(activity, root);

        // Device type 3 gets a fixed row height of 55 and vertical padding of 1; other device
        // types keep the base renderer's values.
        if (density.deviceType == 3) {
            this.rowHeight = 55;
            this.paddingY = 1;
        }

        this.columns.clear();
        // Column order here is the order fillCells fills cells in.
        this.columns.add(AppDataKey.InstrType);
        this.columns.add(AppDataKey.Qty);
        this.columns.add(AppDataKey.Price);
        this.columns.add(AppDataKey.Origin);
        this.columns.add(AppDataKey.SubmitTime);
        this.columns.add(AppDataKey.RejectCode);
        this.columns.add(AppDataKey.Description);
        this.columns.add(AppDataKey.InputTime);
        this.columns.add(AppDataKey.RemainQty);
        this.columns.add(AppDataKey.ActionRemark);
        this.columns.add(AppDataKey.Handler);
    }

    @Override
    public void finalize() throws Throwable {
        // Detaches from the current record before collection, passing false so no refresh runs on
        // a row that is going away.
        this.setRecord(null, false);
        super.finalize();
    }

    @Override
    public void onDataChanged(ObserverRegistry observer, AppDataKey key) {
        // Fills from the notifying record itself rather than from this.record; notifications from
        // any other registry type are ignored.
        if (observer instanceof OrderInstruction) {
            this.fillColumn(key, (OrderInstruction)observer);
        }
    }

    @Override
    public void onEvent(Language data) { }

    public void setRecord(OrderInstruction record, boolean autoRefresh) {
        // The old record is detached first so the row is never registered with two records at
        // once; passing null only detaches.
        if ( this.record != null) {
            this.record.removeKey(this);
            this.record = null;
        }

        if ( record != null) {
            this.record = record;
            this.record.registerAll(this, this.columns);
        }

        // Callers that repaint by other means, such as finalize, pass false to skip refresh.
        if (autoRefresh) {
            this.refresh();
        }
    }

    public final void fillColumn(AppDataKey key, OrderInstruction entry) {
        // 데이터가 없거나 미지원 필드인 경우
        if (entry == null || key == AppDataKey.None) {
            // Returning early leaves the cells' previous text untouched.
            return;
        }

        String display = "";

        // AppDataKey ordinal 기준으로 분기, 일부 항목은 다음 항목으로 이어서 갱신
        switch (key.ordinal()) {
            // Writes the quantity and then recurses with the Price key, so the price and type
            // cells, which depend on qty, are redrawn as well; a quantity of zero or less shows
            // blank.
            case 519:
                // 체결수량 표기
                display = (entry.qty>0) ? QuoteFormatter.formatDefault(QuoteColumn.ExecQty, entry.qty) : "";
                postText(this.cells.qtyText, display);

                // 수량/가격
                this.fillColumn(AppDataKey.Price, entry);
                break;

            case 180:
            case 509:
                // Price is blank for instruction types 4 and 1 and for any negative quantity, e.g.
                // qty -5 blanks it whatever the type. Otherwise order types accepted by
                // isAllowedCode show the formatted price and the rest show the order type label.
                // The type cell is written in the same step.
                if (entry.instrType == 4 || entry.instrType == 1 || entry.qty<0) {
                    display = "";
                } else {
                    display = AppUtils.isAllowedCode(entry.orderType) ?
                            QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, entry.price) : QuoteFormatter.orderPriceLabel((short) 1, entry.orderType);
                }

                postText(this.cells.priceText, display, StyleType.StyleVal);
                postText(this.cells.instrTypeText, instrTypeToText(entry), StyleType.StyleVal);
                break;

            case 515:
                // From here each case falls through, so one change rewrites every later cell down
                // to the action cell: a key with ordinal 517 updates reject code, description,
                // input time, handler and action, five cells in all.
                display = QuoteFormatter.formatLabel(QuoteColumn.Origin, entry.origin);
                postText(this.cells.originText, display);
                // fall through

            case 521:
            {
                display = QuoteFormatter.formatDate(QuoteColumn.InstrTime, entry.submitTime);
                postText(this.cells.submitTimeText, display);
            }
                // fall through

            case 517:
                postText(this.cells.rejectCodeText, entry.rejectCode);
                // fall through

            case 502:
            {
                // Remarks are always read in English with English as fallback, whatever the
                // language events say.
                display = entry.remarks.getStringOrFallback(Language.English, Language.English);
                postText(this.cells.descriptionText, display);
            }
                // fall through

            case 507:
            {
                // Input time is formatted from the record's key field, not from a separate time
                // field.
                display = QuoteFormatter.formatDate(QuoteColumn.InstrTime, entry.key);
                postText(this.cells.inputTimeText, display);
            }
                // fall through

            case 518:
                display = entry.handler;
                postText(this.cells.handlerText, display, StyleType.StyleVal);
                // fall through

            case 498:
            case 510:
                // remainQty>0 인 case에 remark를 출력하도록 합니다.
                if(entry.remainQty > 0) {
                    // action code
                    display = AppUtils.getStringRes(StringResIds.LBL_INSTRTYPE_DEL_FROM_SVR);
                    // action code detail
                    String actionRemainCodeStr = AppUtils.getStringRes(StringResIds.LBL_INSTRTYPE_PARTIAL_CANCEL);
                    String actionRemainQtyStr = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, entry.remainQty);
                    String actionRemainQtyStat = AppUtils.getStringRes(StringResIds.LBL_INSTRTYPE_FAIL);

                    // With remainQty 300 the text is the DEL_FROM_SVR label, then " [", the
                    // PARTIAL_CANCEL label, " (", 300 formatted as a quantity, a space, the FAIL
                    // label and ")]".
                    display += " [" + actionRemainCodeStr + " (" + actionRemainQtyStr + " " + actionRemainQtyStat + ")]";

                } else {
                    // Without remaining quantity, actionRemark is turned into a label through the
                    // same table that labels the instruction type.
                    display = instrActionTypeToText(entry);
                }

                postText(this.cells.actionText, display, StyleType.StyleVal);
                break;

            default:
                break;
        }
    }

    private String instrTypeToText(OrderInstruction entryOrder) {
        return instrTypeLabel(entryOrder.instrType);
    }

    private String instrActionTypeToText(OrderInstruction entryOrder) {
        return instrTypeLabel(entryOrder.actionRemark);
    }

    // 미지원 유형이면 빈 문자열
    private static String instrTypeLabel(int type) {
        // Maps the ordinal to a string resource; some ordinals share one label: 9 and 10, 12 and
        // 23, 30 and 34.
        int resId;
        switch (IntEnums.ordinal(type)) {
            case 1:
                resId = StringResIds.LBL_INSTRTYPE_NEW;
                break;
            case 2:
                resId = StringResIds.LBL_INSTRTYPE_NEW_SPECIAL;
                break;
            case 3:
                resId = StringResIds.LBL_INSTRTYPE_CANCEL;
                break;
            case 4:
                resId = StringResIds.LBL_INSTRTYPE_CHANGE;
                break;
            case 5:
                resId = StringResIds.LBL_INSTRTYPE_AMEND_PT;
                break;
            case 6:
                resId = StringResIds.LBL_INSTRTYPE_AMEND_ACCT;
                break;
            case 7:
                resId = StringResIds.LBL_INSTRTYPE_NEW_INACT;
                break;
            case 8:
                resId = StringResIds.LBL_INSTRTYPE_NEW_TIME_TRIGGER;
                break;
            case 9:
            case 10:
                resId = StringResIds.LBL_INSTRTYPE_NEW_STOP;
                break;
            case 11:
                resId = StringResIds.LBL_INSTRTYPE_ACTIVATE;
                break;
            case 12:
            case 23:
                resId = StringResIds.LBL_INSTRTYPE_IN_MKT;
                break;
            case 13:
                resId = StringResIds.LBL_INSTRTYPE_INACTIVATE;
                break;
            case 14:
                resId = StringResIds.LBL_INSTRTYPE_DELETE;
                break;
            case 15:
                resId = StringResIds.LBL_INSTRTYPE_TRANSFERED;
                break;
            case 16:
                resId = StringResIds.LBL_INSTRTYPE_AO_CANCEL;
                break;
            case 17:
                resId = StringResIds.LBL_INSTRTYPE_AO_TO_LIMIT;
                break;
            case 18:
                resId = StringResIds.LBL_INSTRTYPE_IGNORE_SUB;
                break;
            case 19:
                resId = StringResIds.LBL_INSTRTYPE_SYS_MODIFIED;
                break;
            case 20:
                resId = StringResIds.LBL_INSTRTYPE_SYS_DELETED;
                break;
            case 21:
                resId = StringResIds.LBL_INSTRTYPE_DEL_BY_RECOVER;
                break;
            case 22:
                resId = StringResIds.LBL_INSTRTYPE_TRADED;
                break;
            case 24:
                resId = StringResIds.LBL_INSTRTYPE_MODIFIED;
                break;
            case 25:
                resId = StringResIds.LBL_INSTRTYPE_DEL_FROM_MKT;
                break;
            case 26:
                resId = StringResIds.LBL_INSTRTYPE_DEL_FROM_SVR;
                break;
            case 27:
                resId = StringResIds.LBL_INSTRTYPE_MKT_DELETE;
                break;
            case 28:
                resId = StringResIds.LBL_INSTRTYPE_STOP_IN_MKT;
                break;
            case 29:
                resId = StringResIds.LBL_INSTRTYPE_STOP_IN_SVR;
                break;
            case 30:
            case 34:
                resId = StringResIds.LBL_INSTRTYPE_FAIL;
                break;
            case 31:
                resId = StringResIds.LBL_INSTRTYPE_FAIL_NEW;
                break;
            case 32:
                resId = StringResIds.LBL_INSTRTYPE_FAIL_MODIFY;
                break;
            case 33:
                resId = StringResIds.LBL_INSTRTYPE_FAIL_DELETE;
                break;
            default:
                // Integer.MIN_VALUE marks an unmapped ordinal, so the method returns an empty
                // string instead of loading a resource.
                resId = Integer.MIN_VALUE;
                break;
        }
        return resId != Integer.MIN_VALUE ? AppUtils.getStringRes(resId) : "";
    }

    @Override
    public View createCell(CellStyle cell, int cellIndex) {
        // The base renderer builds the view; this override only captures it and changes how it
        // wraps.
        View view = super.createCell(cell,cellIndex);

        // AppDataKey ordinal 기준
        switch (cell.align.ordinal()) {
            case 180:
                this.cells.priceText = (TextView) view;
                break;
            // The description, submit time, input time and action cells wrap to at most two lines
            // and end with an ellipsis beyond that.
            case 502:
                this.cells.descriptionText = (TextView) view;
                this.cells.descriptionText.setMaxLines(2);  //한줄 표기제한 해제
                this.cells.descriptionText.setSingleLine(false); //한줄 표기제한 해제
                this.cells.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 515:
                this.cells.originText = (TextView) view;
                break;
            case 507:
                this.cells.inputTimeText = (TextView) view;
                this.cells.inputTimeText.setMaxLines(2);  //한줄 표기제한 해제
                this.cells.inputTimeText.setSingleLine(false); //한줄 표기제한 해제
                this.cells.inputTimeText.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 509:
                this.cells.instrTypeText = (TextView) view;
                break;
            case 519:
                this.cells.qtyText = (TextView) view;
                break;
            case 517:
                this.cells.rejectCodeText = (TextView) view;
                break;
            case 518:
                this.cells.handlerText = (TextView) view;
                break;

            case 521:
                this.cells.submitTimeText = (TextView) view;
                this.cells.submitTimeText.setMaxLines(2);  //한줄 표기제한 해제
                this.cells.submitTimeText.setSingleLine(false); //한줄 표기제한 해제
                this.cells.submitTimeText.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 510:
                this.cells.actionText = (TextView) view;
                this.cells.actionText.setMaxLines(2);  //한줄 표기제한 해제
                this.cells.actionText.setSingleLine(false); //한줄 표기제한 해제
                this.cells.actionText.setEllipsize(TextUtils.TruncateAt.END);
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public void fillCells() {
        // With no record, a placeholder OrderInstruction built from null is filled instead, so
        // every cell is overwritten with that empty record's values rather than keeping stale
        // text.
        OrderInstruction entry = (this.record != null) ? this.record : new OrderInstruction(null);

        // updating stays false while the loop runs and is set to true only after every column has
        // been filled.
        this.updating = false;

        // Because fillColumn falls through and recurses, some cells are written more than once in
        // one pass; the last write wins.
        for (Object column : this.columns) {
            this.fillColumn((AppDataKey)column, entry);
        }

        this.updating = true;
    }

    @Override
    public void applyTextColors(ThemeColor theme) {
        // Adds nothing to the base renderer's colouring.
        super.applyTextColors(theme);
    }
}
