/*
 * Builds localised text for trade and quote messages and hands it to one of two dialog paths, each
 * posted to the current activity's UI thread. Single-button and OK/Cancel alerts go through
 * showSimpleDialog or showConfirm to showAlert, which queues an AlertDialogTask. Button menus go
 * through showOptionsDialog, which queues a DialogUpdateTask in mode 0. The static alertDialog and
 * optionsDialog fields hold the dialog each task last created, so a new dialog of either kind
 * replaces the previous one. When no activity is current, nothing is queued and the request is
 * dropped.
 */
package app.config2;

import android.content.DialogInterface;
import android.view.View;

import android.support.v4.media.StringUtils;

import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.ids.AppBaseDelegate;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.Region;
import app.trade.settings.AppSettings;
import app.ui3.CustomAlertDialog;
import app.ui3.CustomAlertDialog2;
import app.ui3.DialogButtonInfo;
import app.ui3.DialogHost;
import app.util.DataUtils;

import java.util.Locale;

public class DialogHelper implements DialogHost {
    /**
     * Read while messages are built, for the language and region checks.
     */
    public static AppSettings settings = AppSettings.getInstance();
    public static DialogHelper instance = null;
    /**
     * Both dialog fields are created, replaced and cleared by AlertDialogTask, DialogUpdateTask
     * and DismissDialogTask on the UI thread; the methods here never assign them.
     */
    public static CustomAlertDialog2 optionsDialog = null;
    public static CustomAlertDialog alertDialog = null;

    public static void showCashTransferSuccess(final String refNo) {
        String title = AppUtils.getStringRes(StringResIds.TT_CASH_TRANSFER);
        var msg = new StringBuilder();
        // For reference "A1" the message is the success text and a line break, then the reference
        // label, ": A1" and a closing \r\n. An empty reference shows "-".
        msg.append(String.format(Locale.US, "%s\r\n", AppUtils.getStringRes(StringResIds.MSG_CASH_TRAN_SUCCESS)));
        msg.append(String.format(Locale.US, "%s: ", AppUtils.getStringRes(StringResIds.LBL_REF_NO)));
        msg.append(String.format(Locale.US, "%s\r\n", StringUtils.isEmpty(refNo) ? "-" : refNo));

        DialogHelper.showSimpleDialog(title, msg.toString(), null);
    }

    public static void showMessage(final String action, final String message) {
        // The action becomes the bracketed code after the message, so action "E1" with message
        // "Timeout" gives "Timeout (E1)". The title is left empty.
        DialogHelper.showSimpleDialog("", DialogHelper.formatMessage(action, message), null);
    }

    public static void showDetailMessage(final String title, final String action, final String message, final boolean fullMsg) {
        DialogHelper.showSimpleDialog(title, DialogHelper.buildMessage(action, message, fullMsg), null);
    }

    public static void showMessageOnly(final String message) {
        // Empty text shows nothing at all. A direct showSimpleDialog call would still show a blank
        // alert.
        if (StringUtils.isEmpty(message)) return;

        DialogHelper.showSimpleDialog("", message, null);
    }

    public static void showInvalidSymbol(final String rawSymbol) {
        // The formatted symbol is the body and the fixed invalid-symbol text is the title;
        // showQuoteSaved and showQuoteExists follow the same pattern.
        String msg = DialogHelper.formatSymbolText(rawSymbol);

        DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.MSG_INVALID_SYMBOL), msg, null);
    }

    public static void showNewOrderResult(final String orderNo, final int partialSuccessCount, final int partialTotalCount, final Boolean waitForConfirm) {
        String successText = AppUtils.getStringRes(StringResIds.MSG_NEW_ORDER_SUCCESS);
        String totalText = AppUtils.getStringRes(StringResIds.LBL_TOTAL);

        String title;
        // A total of one or less, or a success count of Integer.MIN_VALUE, gets the plain title
        // with no counts.
        // Otherwise an all-success batch shows "(Total: 5)", and a partial batch shows total
        // before success, e.g. "(Total: 5/3)". waitForConfirm is unboxed, so a null value throws
        // here.
        if (partialSuccessCount == Integer.MIN_VALUE || partialTotalCount <= 1) {
            title = waitForConfirm ? AppUtils.getStringRes(StringResIds.MSG_NEW_ORDER_SENT) : successText;

        } else {
            if (partialSuccessCount == partialTotalCount) {
                title = String.format(Locale.US, "%s (%s: %d)", (waitForConfirm ? AppUtils.getStringRes(StringResIds.MSG_NEW_ORDER_SENT) : successText), totalText, partialSuccessCount);

            } else {
                // When confirmation is awaited, the partial case still uses the sent text; only
                // otherwise does it switch to the partial-success text.
                String actionText = AppUtils.getStringRes(waitForConfirm ? StringResIds.MSG_NEW_ORDER_SENT : StringResIds.MSG_NEW_ORDER_PARTIALLY_SUCCESS);
                title = String.format(Locale.US, "%s (%s: %d/%d)", (actionText), totalText, partialTotalCount, partialSuccessCount);
            }
        }

        // The body is just the order-number line, which is empty when no order number is given.
        DialogHelper.showSimpleDialog(title, DialogHelper.buildOrderLine(orderNo), null);
    }

    public static void showQuoteSaved(final String rawSymbol) {
        String msg = DialogHelper.formatSymbolText(rawSymbol);

        DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.MSG_MY_QUOTE_SAVED), msg, null);
    }

    public static void showCancelOrderError(final String orderNo, final String errorCode, final String errorMessage) {
        String title = AppUtils.getStringRes(StringResIds.MSG_CANCEL_ORDER_ERROR);
        // The order line ends in \r\n, so order 88 with code E5 and message Rejected gives the
        // order label and ": 88", a line break, then "Rejected (E5)".
        String msg = DialogHelper.buildOrderLine(orderNo) + DialogHelper.formatMessage(errorCode, errorMessage);

        DialogHelper.showSimpleDialog(title, msg, null);
    }

    public static void showQuoteFull() {
        DialogHelper.showMessageOnly(AppUtils.getStringRes(StringResIds.MSG_MY_QUOTE_FULL));
    }

    public static void showQuoteExists(final String rawSymbol) {
        String msg = DialogHelper.formatSymbolText(rawSymbol);

        DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.MSG_MY_QUOTE_EXIST), msg, null);
    }

    public static void showMelbeLioError(final String orderNo, final String errorCode, final String errorMessage) {
        String title = AppUtils.getStringRes(StringResIds.MSG_AMEND_ORDER_ERROR);
        // Same layout as showCancelOrderError, under the amend-order error title.
        String msg = DialogHelper.buildOrderLine(orderNo) + DialogHelper.formatMessage(errorCode, errorMessage);

        DialogHelper.showSimpleDialog(title, msg, null);
    }

    public static void showConfirmWithListener(final String title, final String message, final View.OnClickListener actionListener) {
        String okText = AppUtils.getStringRes(StringResIds.BTN_OK);
        String cancelText = AppUtils.getStringRes(StringResIds.BTN_CANCEL);

        final String msg1 = StringUtils.isEmpty(title) ? "" : title;
        String msg2 = StringUtils.isEmpty(message) ? "" : message;

        // Only the body is passed through the Simplified Chinese translation table, and the title
        // is shown as given. showConfirmOptions, showSimpleDialog and showConfirm apply the same
        // rule.
        if (settings.language == Language.SimplifiedChinese) {
            msg2 = DataUtils.translateWithDefaultTable(msg2);
        }

        // Cancel is the first button and OK the second, and the cancel button carries no listener.
        DialogHelper.showOptionsDialog(msg1, msg2, new DialogButtonInfo(cancelText, 0, null), new DialogButtonInfo(okText, 0, actionListener), null);
    }

    public static void showOrderBookMenu(String orderNo, View.OnClickListener amendListener, View.OnClickListener cancelListener) {
        var melbeLioText = AppUtils.getStringRes(StringResIds.TT_AMEND_ORDER);
        var cancelOrderText = AppUtils.getStringRes(StringResIds.TT_CANCEL_ORDER);
        var closeText = AppUtils.getStringRes(StringResIds.BTN_BACK);

        var title = AppUtils.getStringRes(StringResIds.BTN_ORDERBOOK);
        // The order number is the dialog body, and the back button carries no listener.
        DialogHelper.showOptionsDialog(title, orderNo, new DialogButtonInfo(melbeLioText, 0, amendListener), new DialogButtonInfo(cancelOrderText, 1, cancelListener), new DialogButtonInfo(closeText, 0, null));
    }

    public static void showConfirmOptions(final String title, final String content, final String message, boolean fullMsg, String cancelText, String okText, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {

        if (StringUtils.isEmpty(okText)) okText = AppUtils.getStringRes(StringResIds.BTN_OK);
        if (StringUtils.isEmpty(cancelText)) cancelText = AppUtils.getStringRes(StringResIds.BTN_CANCEL);

        final String msg1 = StringUtils.isEmpty(title) ? "" : title;
        String msg2 = StringUtils.isEmpty(content) ? "" : content;

        if (settings.language == Language.SimplifiedChinese) {
            msg2 = DataUtils.translateWithDefaultTable(msg2);
        }

        var cancelAction = new DialogButtonInfo(cancelText, 0, cancelListener);
        var confirmAction = new DialogButtonInfo(okText, 0, confirmListener);
        // message is passed as the code and content as the text, so content "Sell?" with message
        // "X1" becomes "Sell? (X1)". With both empty and fullMsg set, the generic failure text is
        // shown.
        DialogHelper.showOptionsDialog(msg1, DialogHelper.buildMessage(message, msg2, fullMsg), cancelAction, confirmAction, null);
    }

    public static void showAccountMenu(String name, String user, View.OnClickListener changePassword, View.OnClickListener signOut) {
        // An empty name falls back to the client-name label, and the user string becomes the body.
        final String title = StringUtils.isEmpty(name) ? AppUtils.getStringRes(StringResIds.LBL_CLIENT_NAME) : name;
        String changePasswordText = AppUtils.getStringRes(StringResIds.LBL_CHG_PW);
        String signOutText = AppUtils.getStringRes(StringResIds.LBL_LOGOUT);
        String backText = AppUtils.getStringRes(StringResIds.BTN_BACK);

        DialogHelper.showOptionsDialog(title, user, new DialogButtonInfo(changePasswordText, 0, changePassword), new DialogButtonInfo(signOutText, 1, signOut), new DialogButtonInfo(backText, 0, null));
    }

    public static void showOptionsDialog(String title, String content, DialogButtonInfo action1, DialogButtonInfo action2, DialogButtonInfo action3) {
        // Any of the three actions may be null; DialogUpdateTask adds a button only for those
        // present.
        var update = new DialogUpdateTask(title, content, action1, action2, action3);
        if (AppBaseDelegate.currentActivity != null)
            AppBaseDelegate.currentActivity.runOnUiThread(update);
    }

    public static void showAlert(String title, String message, DialogInterface.OnClickListener positiveAction, String withPositiveButton, String withNegativeButton) {
        // The one positiveAction listener is given to AlertDialogTask for both the positive and
        // the negative button.
        var taskDlg = new AlertDialogTask(title, message, withPositiveButton, positiveAction, withNegativeButton, positiveAction);
        if (AppBaseDelegate.currentActivity != null)
            AppBaseDelegate.currentActivity.runOnUiThread(taskDlg);
    }

    public static void showSimpleDialog(String title, String message, DialogInterface.OnClickListener ok_hander) {
        String okText = AppUtils.getStringRes(StringResIds.BTN_OK);

        final String msg1 = StringUtils.isEmpty(title) ? "" : title;
        String msg2 = StringUtils.isEmpty(message) ? "" : message;

        if (settings.language == Language.SimplifiedChinese) {
            msg2 = DataUtils.translateWithDefaultTable(msg2);
        }
        // A null negative text makes the alert single-button; ok_hander may be null.
        DialogHelper.showAlert(msg1, msg2, ok_hander, okText, null);
    }

    public static void showConfirm(String title, String message, DialogInterface.OnClickListener confirm_handler) {
        String okText = AppUtils.getStringRes(StringResIds.BTN_OK);
        String cancelText = AppUtils.getStringRes(StringResIds.BTN_CANCEL);

        final String msg1 = StringUtils.isEmpty(title) ? "" : title;
        String msg2 = StringUtils.isEmpty(message) ? "" : message;

        if (settings.language == Language.SimplifiedChinese) {
            msg2 = DataUtils.translateWithDefaultTable(msg2);
        }
        // Unlike showConfirmWithListener, this takes the AlertDialogTask path with a
        // DialogInterface listener rather than a View listener.
        DialogHelper.showAlert(msg1, msg2, confirm_handler, okText, cancelText);
    }

    public static String formatSymbolText(final String raw_symbol) {
        String sym, suffix = "";
        sym = StringUtils.isEmpty(raw_symbol) ? "" : raw_symbol;
        // Outside the HK region the symbol is returned unchanged, or as an empty string for null.
        if (settings.region == Region.HK) {
            if (settings.showSuffix) {
                // showSuffix only controls reformatting the symbol itself. The market-name suffix
                // below is added whenever one is found.
                sym = AppUtils.formatSymbol(sym, 2);
            }
            // The exchange is looked up from the raw argument, not from the reformatted symbol.
            suffix = QuoteFormatter.marketNameWithMode(AppUtils.getExchange((raw_symbol)), true);
            if (!StringUtils.isEmpty(suffix))
                suffix = String.format(Locale.US, " (%s)", suffix);
        }
        return String.format(Locale.US, "%s%s", sym, suffix);
    }

    public static String formatMessage(final String errorCode, final String errorMessage) {
        return DialogHelper.buildMessage(errorCode, errorMessage, false);
    }

    public static String buildMessage(final String errorCode, final String errorMessage, boolean fullMsg) {
        final var msg = new StringBuilder();
        final boolean hasErrorCode = !StringUtils.isEmpty(errorCode);
        final boolean hasErrorMsg = !StringUtils.isEmpty(errorMessage);

        String suffix = "";
        // With an empty message and only a code, the prefix is empty, and the result carries
        // just the code suffix.
        var _prefix = hasErrorMsg ? errorMessage : "";

        // With neither code nor message, fall back to the generic failure text when asked for
        if (!hasErrorMsg && !hasErrorCode) {
            _prefix = fullMsg ? AppUtils.getStringRes(StringResIds.MSG_ACTION_FAIL) : "";
        }

        // The code is bracketed with a leading space, so "E1" gives " (E1)" after any message
        // text.
        if (hasErrorCode)
            suffix = String.format(Locale.US, " (%s)", errorCode);

        return msg.append(_prefix).append(suffix).toString();
    }

    public static String buildOrderLine(final String orderNo) {
        var msg = new StringBuilder();
        // Returns an empty string for an empty order number, so callers can prepend it without
        // checking.
        if (!StringUtils.isEmpty(orderNo)) {
            msg.append(String.format(Locale.US, "%s: ", AppUtils.getStringRes(StringResIds.LBL_ORN)));
            msg.append(String.format(Locale.US, "%s\r\n", StringUtils.isEmpty(orderNo) ? "-" : orderNo));
        }
        return msg.toString();
    }

    // Shared callback for the options dialog, created on first use
    public static synchronized DialogHelper getInstance() {
        // Creation is synchronized, so every options dialog gets the same listener object.
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }
}
