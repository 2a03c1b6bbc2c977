/*
 * Runnable that, for kind 0, finishes the step after login when appMode is 2. It moves appMode to
 * 3, posts the layout key list to the UI thread, then loads a default layout XML, parses it and
 * applies the layouts, the default layout and the infobar indices. It always ends by swapping the
 * root view and may show a PIN setup prompt. The layout bytes come from the user's layouts folder
 * when a files folder exists, otherwise from a bundled raw resource chosen by region, device type
 * and device class. Every other kind refreshes connections with true.
 */
package app.ids;

import android.app.Activity;

import com.taltelin.mobilecore.AppDelegate;
import com.taltelin.mobilecore.RootActivity;

import java.util.ArrayList;
import java.util.Objects;

import app.config.LayoutConfigHandler;
import app.config2.DialogHelper;
import app.config2.LoginManager;
import app.fields.AppUtils;
import app.infobar.InfobarFragment;
import app.layouts.LayoutRunnable;
import app.lists.ListRunnable;
import app.model4.Region;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.util.DataUtils;
import app.workspace.BottomAreaFragment;

import android.support.v4.media.SharedHelpers;

public class LayoutLoadTask implements Runnable {
	public final AppDelegate delegate;
    public final int kind;

    public LayoutLoadTask(AppDelegate delegate, int kind) {
    	this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void run() {
    	switch (kind) {
	    	case 0: {
	    		AppBaseDelegate appDelegate = delegate;
	    		AppSettings appSettings = appDelegate.settings;
	    		// Work runs only from appMode 2, and appMode is set to 3 before anything else, so
	    		// a second run of this task does nothing.
	    		if (appSettings.appMode == 2) {	
	    			appSettings.appMode = 3;
	    			
	                //Load the available layout keys
	                final RootActivity activity = appDelegate.rootActivity;
	                activity.runOnUiThread(new ListRunnable(activity, activity.layouts, 2)); 
	                
	                LoginManager loginManager = appDelegate.loginManager;
	                // The login id is the key the user's layouts path is built from.
	                String activeLayoutKey = appDelegate.state.loginId;
	                Objects.requireNonNull(loginManager);
	                // Read the default layout from the user's layout folder, else from the bundled resource
	                String layoutDir = AppUtils.getLayoutsPath(activeLayoutKey);
	                // An empty layouts path skips all layout loading, but the view swap and PIN
	                // check below still run.
	                if (!SharedHelpers.isEmpty(layoutDir)) {
	                	String layoutFile = layoutDir + "LayoutDefault.xml";
	                	byte[] data;
	                	if (LoginManager.settings.hasFilesFolder()) {
	                		data = DataUtils.readFile(layoutFile);
	                	} else {
	                		// Without a files folder the user file is never read, so the bundled
	                		// resource is used.
	                		data = null;
	                	}
	                	if (data == null) {
	                		boolean tablet = androidx.fragment.app.IntEnums.ordinal(LoginManager.settings.deviceClass) == 2;
	                		// Example: with region VN the VN default is used for any device;
	                		// otherwise deviceType 3 with device class ordinal 2 picks
	                		// layout_t_def, and a type other than 3 with a class other than 2
	                		// picks layout_ip_def.
	                		int resId = LoginManager.settings.region == Region.VN ? ResourceIds2.layout_vn_def
	                				: LoginManager.settings.deviceType == 3
	                				? (tablet ? ResourceIds2.layout_t_def : ResourceIds2.layout_b_def)
	                				: (tablet ? ResourceIds2.layout_tp_def : ResourceIds2.layout_ip_def);
	                		data = DataUtils.readRawResource(AppBaseDelegate.appContext, resId);
	                	}
	                	// Missing or zero-length data skips parsing entirely.
	                	if (data != null && data.length > 0) {
	                		LayoutConfigHandler handler = new LayoutConfigHandler();
	                		// Nothing is applied unless parsing succeeds and the handler marked
	                		// itself started.
	                		if (handler.parse(data) && handler.started) {
	                			Activity layoutActivity = LoginManager.appConfig.rootActivity;
	                			ArrayList layoutList = handler.layouts;
	                			Objects.requireNonNull(layoutActivity);
	                			// An empty layout list posts nothing, yet the default layout is
	                			// still selected.
	                			if (layoutList != null && layoutList.size() != 0) {
	                				layoutActivity.runOnUiThread(new LayoutRunnable(layoutActivity, layoutList, 2));
	                			}
	                			LoginManager.appConfig.rootActivity.selectLayout(handler.defaultLayoutId, false);
	                			RootActivity rootActivity = LoginManager.appConfig.rootActivity;
	                			// The infobar gets the parsed left and right ids only when both
	                			// the bottom panel and its infobar fragment exist.
	                			int primarySize = handler.inforbarLeftLayoutId;
	                			int secondarySize = handler.inforbarRightLayoutId;
	                			BottomAreaFragment bottomArea = rootActivity.bottomPanel;
	                			if (bottomArea != null) {
	                				InfobarFragment infobar = bottomArea.infobarFragment;
	                				if (infobar != null) {
	                					infobar.setSelectedIndices(primarySize, secondarySize);
	                				}
	                			}
	                		}
	                	}
	                }
	                
	                RootActivity mainActivity = delegate.rootActivity;
	                Objects.requireNonNull(mainActivity);
	                // The view swap runs whether or not a layout was loaded.
	                mainActivity.runOnUiThread(new ViewSwapRunnable(mainActivity, 1));
	                TradeSettings tradeSettings = delegate.state;
	                // Users with PIN enabled but not yet set up get a prompt, unless the message
	                // text fails the SharedHelpers.isEmpty check.
	                if (tradeSettings.pinEnabled && SharedHelpers.isEmpty(tradeSettings.pinCode)) {
	                	String message = AppUtils.getStringRes(StringResIds.MSG_PIN_SETUP_REQUIRED);
	                	if (!SharedHelpers.isEmpty(message)) {
	                		DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.LBL_SYSTEM_INFO), message, null);
	                	}
	                }
	    		}
	    		break;
		    }
		    // Kind 1 and any kind other than 0 refresh connections with true.
		    case 1:
		    default:
		    	AppDelegate.refreshConnections(delegate, true);	
	    }
    }
}
