/*
 * A UI-thread task that does one of two unrelated jobs, chosen by which constructor built it. Mode
 * 0 replaces DialogHelper.optionsDialog with a new CustomAlertDialog2 holding a title, a message
 * and up to three buttons. Mode 1 writes text into a given view and applies a price style to it.
 * The Object-typed fields are reused per mode, so what each one holds depends on the mode.
 */
package app.config2;

import android.view.View;
import android.widget.TextView;

import android.support.v4.media.StringUtils;

import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ui2.TableViewController;
import app.ui3.CustomAlertDialog2;
import app.ui3.DialogButtonInfo;

public class DialogUpdateTask implements Runnable {
    public final int mode;
    public final String title;
    /**
     * Mode 0 stores the message String here, and mode 1 stores the target View.
     */
    public final Object content;
    /**
     * In mode 0 the three action fields are DialogButtonInfo values. In mode 1, action1 is the
     * StyleType, action2 the Boolean flag and action3 the TableViewController, which run never
     * reads.
     */
    public final Object action1;
    public final Object action2;
    public final Object action3;

    public DialogUpdateTask(String t, String c, DialogButtonInfo a1, DialogButtonInfo a2, DialogButtonInfo a3) {
        this.mode = 0;
        this.title = t;
        this.content = c;
        this.action1 = a1;
        this.action2 = a2;
        this.action3 = a3;
    }

    public DialogUpdateTask(TableViewController v, View c, String t, StyleType style, Boolean fullItem) {
        this.mode = 1;
        this.action3 = v;
        this.content = c;
        this.title = t;
        this.action1 = style;
        this.action2 = fullItem;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                if (AppBaseDelegate.currentActivity == null) return;

                var dlg = DialogHelper.optionsDialog;
                // A previous dialog that is no longer showing is not dismissed, but its reference
                // is still overwritten below.
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    DialogHelper.optionsDialog = null;
                }
                DialogHelper.optionsDialog = new CustomAlertDialog2(AppBaseDelegate.currentActivity);
                DialogHelper.optionsDialog.setTitle(this.title);

                DialogHelper.optionsDialog.messageText = (String) this.content;
                // The actions given become the buttons, in order; a missing action adds none.
                for (Object action : new Object[]{this.action1, this.action2, this.action3}) {
                    if (action != null) {
                        DialogHelper.optionsDialog.buttonInfos.add((DialogButtonInfo) action);
                    }
                }
                // The shared DialogHelper instance serves as the dismiss listener for every
                // options dialog.
                DialogHelper.optionsDialog.dismissListener = DialogHelper.getInstance();

                try {
                    DialogHelper.optionsDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }

            case 1: {
                // Mode 1 does not check for a current activity. A null view is skipped, and a view
                // that is not a TextView gets only the style.
                var tv = (View) content;
                if (tv != null) {
                    if (tv instanceof TextView)
                        ((TextView) tv).setText(!StringUtils.isEmpty(this.title) ? this.title : "");

                    // StyleType.None skips styling, so the view keeps its current look.
                    if (this.action1 != StyleType.None)
                        PriceColorizer.applyTextStyle((StyleType) this.action1, (View) content, null, (Boolean) this.action2);
                }
                break;
            }
        }
    }
}
