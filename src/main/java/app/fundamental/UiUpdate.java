/*
 * Runnable that applies one UI change when run. For kind 0 it sets the fragment's message text and
 * its visibility, skipping a null message view. For any other kind it treats value as an
 * ImageView, sets its activated state and starts the current drawable if that drawable animates.
 */
package app.fundamental;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import app.ui3.AdapterHost;

public class UiUpdate implements Runnable {
	public final int kind;
	public final Object target;
	public final Object value;
	public final boolean visible;
	/**
	 * Argument order is host, value, visibility, kind. The host becomes target and must be a
	 * FundamentalFragment when kind is 0.
	 */
	public UiUpdate(AdapterHost adapterHost, Object result, boolean visibility, int i) {
		this.kind=i;
		this.target=adapterHost;
		this.value=result;
		this.visible=visibility;
	}

	@Override
	public void run() {
		switch (this.kind) {
		case 0:
			if(((FundamentalFragment )target).views.messageView!=null){
				((FundamentalFragment )target).views.messageView.setText((String)value);
				((FundamentalFragment )target).views.messageView.setVisibility(visible?View.VISIBLE:View.GONE);
			}break;



		default:
			if(((ImageView)value)!=null){
				((ImageView)value).setActivated(visible);
				// The image's drawable must be a StateListDrawable. getCurrent gives the drawable
				// for the state just set, so activating can switch to an animated one, which is
				// then started.
				var drawable = ((StateListDrawable)((ImageView)value).getDrawable()).getCurrent();
				if (drawable instanceof AnimationDrawable) 
					((AnimationDrawable) drawable).start();
			}
		}
	}

}
