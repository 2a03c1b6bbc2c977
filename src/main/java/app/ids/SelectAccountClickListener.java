/*
 * Click listener that, for kind 0, forwards the clicked view to onbtn_SelectAccount on the held
 * RootActivity; any other kind does nothing on click.
 */
package app.ids;

import android.app.Activity;
import android.view.View;

import com.taltelin.mobilecore.RootActivity;

public class SelectAccountClickListener implements View.OnClickListener {
	public final Object activity;
	public final int kind;
	
    public SelectAccountClickListener(Activity activity, int kind) {
		this.kind = kind;
    	this.activity = activity;
    }
	
    @Override
    public void onClick(View sender) {
    	switch(kind) {
	    	case 0: { 
	    		RootActivity delegate = (RootActivity) activity;
	    		delegate.onbtn_SelectAccount(sender);
	    		break;
	    	}
    	}
    }
}
