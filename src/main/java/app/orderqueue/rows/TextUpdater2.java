/*
 * A Runnable that carries one label update (text, style, a value used for colouring and a flag)
 * and applies it when run. kind selects the branch: 0 is the UCIndexPriceChgView form built by the
 * second constructor, 1 handles a plain view or a CustEditText, and any other value treats target
 * as a TableRowRenderer whose updating state decides whether the change is animated.
 */
package app.orderqueue.rows;

import android.view.View;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.uicomponent.wsview.UCIndexPriceChgView;

import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.table.ui.TableRowRenderer;

public class TextUpdater2 implements Runnable {
	
	public final int kind;
	public final Object target;
	public final Object view;
	public final String text;
	public final Object value;
	public final StyleType style;
	/**
	 * Passed to PriceColorizer.applyTextStyle; in the table-row branch it is also ANDed with the
	 * renderer's updating state.
	 */
	public final boolean flag;

	public TextUpdater2(Object tableRowRenderer, View view, String text, StyleType fieldStyle, Object value, boolean raiseChanges, int kind){
		this.kind = kind;
		this.target = tableRowRenderer;
		this.view = view;
		this.text = text;
		this.style = fieldStyle;
		this.value = value;
	    this.flag = raiseChanges;
	}

	public TextUpdater2(UCIndexPriceChgView target, TextView labelView, String text, Number value,
			              StyleType fieldStyle, boolean raiseChanges) {
		this.kind = 0;
		this.target = target;
		this.view = labelView;
		this.text = text;
		this.value = value;
		this.style = fieldStyle;
		this.flag = raiseChanges;
	}

	@Override
	public void run() {
		// StyleType.None means no styling: the kind 1 and default branches skip PriceColorizer
		// when the style equals it.
		StyleType fs = StyleType.None;		
		switch(kind){
			case 0: //UCIndexPriceChgView
				final TextView t1 = (TextView)view;
				if(t1 != null){
					// Null text becomes an empty string, and colouring needs both text and a
					// value, so a cleared label is not restyled.
					t1.setText(text != null ? text : "");
					if(text != null && value != null)
						PriceColorizer.applyTextStyle(style, (TextView)view, (Number)value, flag);
				}
				break;
				
			case 1:
				final View t2 = (View)view;
				if(t2 != null){
					if(t2 instanceof TextView)
						((TextView)t2).setText(text);
					else if(t2 instanceof CustEditText)
						((CustEditText)t2).setText(text);
					
					if(style != fs)
						PriceColorizer.applyTextStyle(style, (View)view, value, flag);
				}
				break;
			
			default: //TableRowRenderer
				final View t3 = (View)view;
				if(t3 != null){
					if(t3 instanceof TextView){
						TextView t = (TextView)t3;
						t.setText(text != null ? text : "");
					}
					if(style != fs){
						// Example: a flag that is true on a renderer that is not updating gives
						// false here, so the style is applied without the change effect.
						boolean animate = flag && ((TableRowRenderer)target).updating == true;
						PriceColorizer.applyTextStyle(style, (View)view, value, animate);
					}
				}
				break;					
		}
	}
}
