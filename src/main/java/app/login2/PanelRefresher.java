/*
 * Runnable that updates OTP screen widgets on the UI thread. Mode 0 hides the request-time caption
 * and value with INVISIBLE for a soft token, and any other mode labels the open button according
 * to the token kind.
 */
package app.login2;

import android.view.View;

import app.ids.StringResIds;
import app.fields.AppUtils;

public class PanelRefresher implements Runnable {
    public final int mode;
	public final OtpFragment owner;

    public PanelRefresher(OtpFragment owner, int mode) {
        this.mode=mode;
        this.owner=owner;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the widgets' space, so neighbouring widgets don't shift when the
        // soft-token state changes.
        switch(mode){
            case 0:{
                if (owner.viewHolder19.reqTimeCaption != null) {
                    owner.viewHolder19.reqTimeCaption.setVisibility(owner.isSoftToken() ? View.INVISIBLE : View.VISIBLE);
                }
                if (owner.viewHolder19.reqTimeValue != null) {
                    owner.viewHolder19.reqTimeValue.setVisibility(owner.isSoftToken() ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            }
            default:
                if (owner.viewHolder19.openButton != null) {
                    owner.viewHolder19.openButton.setText(AppUtils.getStringRes(owner.isTokenZ() ? StringResIds.LBL_TOKENPRO : StringResIds.LBL_ALERTPRO));
                }
        }
    }
}
