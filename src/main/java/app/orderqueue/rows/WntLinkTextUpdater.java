/*
 * A Runnable that writes a Wnt link button's label, gives the button an id derived from the
 * Profile's code, and enables it only while the link view is visible and the link is not empty.
 */
package app.orderqueue.rows;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Button;

import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;

import app.model2.Profile;

public final class WntLinkTextUpdater implements Runnable {
	
	public final UCWntLinkView linkView;
	public final boolean underline;
	public final String text;
	public final Button button;
	public final Profile item;
	public final String link;

	public WntLinkTextUpdater(UCWntLinkView lv, boolean u, String t, Button b, Profile wnt, String link){
		this.linkView = lv;
		this.underline = u;
		this.text = t;
		this.button = b;
		this.item = wnt;
		this.link = link;
	}

	@Override
	public final void run(){
		UCWntLinkView lv = this.linkView;
		final boolean u = this.underline;
		final String t = this.text;
		final Button b = this.button;
		final Profile w = this.item;
		final String link = this.link;
		final int k = UCWntLinkView.BASE_INDEX;
		// With underline set, a single UnderlineSpan covers the whole text, from 0 to its length.
		if(u){
		    final SpannableString mSpannableString = new SpannableString(t);
		    mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
		    b.setText(mSpannableString);
		}else
		    b.setText(t);
		
		// The id is offset by 1000 from the Profile code, so code 5 gives id 1005.
		b.setId(w.code + 1000);
		// Both conditions must hold, so a visible view with an empty link leaves the button
		// disabled.
		b.setEnabled(lv.visible == true && android.support.v4.media.SharedHelpers.isEmpty(link) == false);
	}

}
