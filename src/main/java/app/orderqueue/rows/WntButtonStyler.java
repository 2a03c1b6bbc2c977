/*
 * A Runnable that restyles a Wnt button: it picks the text colour from the position of kind and
 * the up/down colour setting, sets the highlight background chosen by goToHighlighted and
 * invalidates the button.
 */
package app.orderqueue.rows;

import android.widget.Button;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;

import app.fields.AppUtils;
import app.fields.PriceColorizer;
import app.ids.DrawableIds;
import app.ids.ResourceIds;

public final class WntButtonStyler implements Runnable {
	public final int kind;
	public final boolean goToHighlighted;
	public final Button button;

	public WntButtonStyler(int wntType, boolean highlight, Button btnWntName){
		this.kind = wntType;
		this.goToHighlighted = highlight;
		this.button = btnWntName;
	}

	@Override
	public final void run(){
		final int kind = this.kind;
		final boolean goToHighlighted = this.goToHighlighted;
		final Button button = this.button;
		final int base = UCWntLinkView.BASE_INDEX;
		final boolean animate = PriceColorizer.animateChanges;
		
		// A null button makes the run do nothing.
		if(button != null){
			final int gainColor = ResourceIds.FGCOLOR_WNT_GAIN, lossColor = ResourceIds.FGCOLOR_WNT_LOSS;
			// goToHighlighted true picks the cbbc highlight drawable and false picks the plain
			// highlight drawable.
			final int drawResId = goToHighlighted ? DrawableIds.btn_wnt_cbbc_highlight : DrawableIds.btn_wnt_highlight;
			// Positions other than 1 and 2 keep this plain value colour.
			int colorId = ResourceIds.FGCOLOR_TEXT_VAL;
			// positions 1 and 2 use opposite gain/loss colours, swapped by the colour setting
            switch(IntEnums.ordinal(kind)){
               case 1:
            	   // Example: with upDownColor true, position 1 gets the gain colour and position
            	   // 2 the loss colour; with it false, the two colours are swapped.
            	   colorId = PriceColorizer.settings.upDownColor ? gainColor : lossColor;
            	   break;
               case 2:
            	   colorId = PriceColorizer.settings.upDownColor ? lossColor : gainColor;
            	   break;
               default: break;
            }
			button.setTextColor(AppUtils.getThemeColor(colorId));
			button.setBackgroundResource(drawResId);
			button.invalidate();
		}
	}

}
