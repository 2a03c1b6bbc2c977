/*
 * Click listener whose kind picks the action: kind 0 treats response as a URL string and starts an
 * ACTION_VIEW intent for it from the AppDelegate owner, while any other kind sends the Message
 * response from a PortfolioDerivativesFragment owner.
 */
package app.ids;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taltelin.mobilecore.AppDelegate;

import app.message.Message;
import app.model4.ScreenType2;
import app.portfolio.view.PortfolioDerivativesFragment;

public class LinkOrAmendClickListener implements View.OnClickListener  {
	public final Object owner, response;
	public final int kind;
	
    public LinkOrAmendClickListener(Object owner, Object response, int kind) {
    	this.kind = kind;
        this.owner = owner;
        this.response = response;
    }
	
    @Override
    public void onClick(View sender) {
    	switch (kind) {
    	default:
    		PortfolioDerivativesFragment outFragment = (PortfolioDerivativesFragment) owner;
            // The screen type is chosen at click time: stock options when isStockOpts is true,
            // else derivatives.
            outFragment.sendEvent(outFragment.isStockOpts() ? ScreenType2.StockOptionsMelbeLio :
                ScreenType2.DerivativesMelbeLio, (Message) response);
    	break;
    	case 0:
	    	Uri uri;
	    	uri = Uri.parse((String)response);
	        if (uri != null) {
	            Intent in = new Intent(Intent.ACTION_VIEW);
	            in.setData(uri);
	            ((AppDelegate)owner).startActivity(in);
	        }
    		break;
    	}
    }
}
