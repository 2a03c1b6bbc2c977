/*
 * Runnable that restyles one CustEditText: run clears the control's highlight flag, picks the
 * normal or highlighted background by the stored flag, then sets the highlight background,
 * placeholder text and placeholder color. A null edit text makes run do nothing.
 */
package app.rightsub;

import com.taltelin.mobilecore.customctrl.CustEditText;

public class EditHighlightTask implements Runnable {

	public final CustEditText editText;
	public final boolean highlighted;
	public final int normalBackgroundRes;
	public final int highlightedBackgroundRes;
	public final int backgroundHighlightRes;
	public final String placeHolder;
	public final int placeHolderColor;

	
	@Override
	public void run() {
		if (this.editText == null)
			return;
		// setHighlight always receives false, whatever highlighted holds; that flag only decides
		// which background resource is set next.
		this.editText.setHighlight(false);
		this.editText.setBackgroundResource(!this.highlighted ? this.normalBackgroundRes : this.highlightedBackgroundRes);
		this.editText.setBackgroundHighlightResource(this.backgroundHighlightRes);
		this.editText.setPlaceHolder(this.placeHolder);
		this.editText.setPlaceHolderColor(this.placeHolderColor);
	}

	public EditHighlightTask(RightSubConfirmFragment fragment, CustEditText editText,
		boolean highlight, int normalBackgroundRes, int highlightedBackgroundRes, int backgroundHighlightRes, String placeHolder, int placeHolderColor) {
		this.editText = editText;
	    this.highlighted = highlight;
		this.normalBackgroundRes = normalBackgroundRes;		
		this.highlightedBackgroundRes = highlightedBackgroundRes;		
		this.backgroundHighlightRes = backgroundHighlightRes;		
		this.placeHolder = placeHolder;
		this.placeHolderColor = placeHolderColor;		
	}
}
