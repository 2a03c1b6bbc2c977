/*
 * Shows a grid of buttons, one per index, and labels and styles them from the profiles of an
 * observed StockQuote. setDataContext swaps the observed quote and registers for WntLink.
 * refreshButtons then pairs each button index with the profile at that index, or a placeholder,
 * and runs updateButton with two keys. updateButton finds the button by the profile's code and
 * dispatches on the key's ordinal, either to build a label or to restyle the button. The work is
 * handed to runnables run on the main thread.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.support.v4.media.SharedHelpers;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.IntEnums;

import app.ui.ClickHandler;

import app.ids.DimenRes;
import app.ids.DrawableIds;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.Hashtable;
import java.util.Locale;

import app.orderqueue.rows.WntButtonStyler;
import app.orderqueue.rows.WntLinkTextUpdater;
import app.orderqueue.rows.TextListener;

import app.model2.StockQuote;
import app.model2.Profile;

import app.model4.AppDataKey;

import app.fields.AppUtils;
import app.fields.QuoteFormatter;

public class UCWntLinkView extends LinearLayout implements DataObserver {

	public TextListener callback;

	public static final int BASE_INDEX = 0;

	/**
	 * Maps the Integer index (row times columnCount plus column) to its Button.
	 */
	public final Hashtable buttons = new Hashtable(); 

	public Context context = null;

	// parameters
	public int rowCount = 4;
	/**
	 * Read only by buildButtons, so a change needs another buildButtons call to take effect.
	 */
	public int columnCount = 5;
	public boolean visible = true;
	/** Phone (compact) layout flag, set by the hosting screen before it relays the view out. */
	public boolean phoneMode = false;

	public UCWntLinkView(Context context) {
		super(context);
		this.context = context;
		this.buildButtons();
	}

	public UCWntLinkView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.context = context;
		this.buildButtons();
	}

	public final void buildButtons() {
		this.removeAllViews();

		// initialize the default setting
		this.setWeightSum(this.rowCount);
		this.setOrientation(LinearLayout.VERTICAL);

		// clear current map
		this.buttons.clear(); 

		// build the layout
		int seq = 0;
		// For example, 4 rows by 5 columns give indexes 0 to 19, and row 1, column 2 is index 7.
		for(int i=0; i<this.rowCount; i++) {
			// row LL
			LayoutParams lrParam = 
				new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
			LinearLayout rowLayout = new LinearLayout(this.context);
			rowLayout.setLayoutParams(lrParam);
			rowLayout.setWeightSum(this.columnCount);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(rowLayout);

			for(int j=0; j<this.columnCount; j++) {
				int MARGIN_SIZE = AppUtils.dpToPx(2);
				LayoutParams lbParam = 
					new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
				lbParam.setMargins(MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE);
				Button wntButton = new Button(this.context);
				wntButton.setLayoutParams(lbParam);
				wntButton.setGravity(Gravity.CENTER);
				wntButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						this.getResources()
						    .getDimension(DimenRes.fontsize_medium));
				wntButton.setPadding(0,0,0,0);
				wntButton.setBackgroundResource(DrawableIds.btn_gray_highlight);
				// Buttons start disabled, on a gray background and with no text.
				wntButton.setEnabled(false);
				wntButton.setIncludeFontPadding(false);
				wntButton.setOnClickListener(new ClickHandler(this, 26));

				// LayOut
				rowLayout.addView(wntButton);

				// Add to the map
				if( !buttons.containsKey(seq) ) {
					buttons.put(seq, wntButton);
				}

				seq++;
			}//for j
		}//for i
	}

	public final void updateButton(AppDataKey type, Profile data){
		if(type == AppDataKey.None) return;
		if(data == null) return;
		// The profile's code is the button index; codes without a button are ignored.
		final Integer seq = data.code;
		Button button = null;
		if(buttons.containsKey(seq)){
			button = (Button)buttons.get(seq);
		}
		if(button == null) return;
		// Dispatches on the key's ordinal: three ordinals rebuild the label and two restyle the
		// button.
		switch(type.ordinal()){
		case 173 :
		case 176 :
		case 178 : final String producerCode = data.name;
		final boolean horizontalOption = QuoteFormatter.compactMode;
		final String symbol = AppUtils.formatSymbol(data.name, 2);
		final boolean hasLink    = data.enabled;
		final String FORMAT_WARRANT_WNTLBL = "%s%s";
		final int call = 1;
		final int put  = 2;
		// A multiplier ordinal of 1 adds "c", 2 adds "p", and anything else adds a space.
		int optionTxtResource = IntEnums.ordinal(data.multiplier);
		final String formatter;
		switch(optionTxtResource){
		case call  : formatter = "c"; break;
		case put   : formatter = "p"; break;
		default    : formatter = " "; break;
		}
		// No label when the symbol is empty or "0". Otherwise the letter is appended, so symbol
		// "ABC" with a call becomes "ABCc".
		final String WARRANTLABEL = (SharedHelpers.isEmpty(symbol) || symbol.equals("0")) ? null : String.format(Locale.US, FORMAT_WARRANT_WNTLBL, symbol, formatter);
		runOnMain( new WntLinkTextUpdater(this, hasLink, WARRANTLABEL, button, data, producerCode) );
		break;

		case 174 :
		// Styling depends only on the profile's divisor and hidden flag.
		case 177 : final int option   = data.divisor;
		final boolean call_warrantHighlightEnabled = data.hidden;
				runOnMain( new WntButtonStyler(option, call_warrantHighlightEnabled, button) );
				break;
				
			default     : break;
		}
	}

	@Override
	public void onDataChanged(ObserverRegistry dataObject, AppDataKey dataType) {
		// A Profile notification updates one button, while a WntLink change on the StockQuote
		// refreshes them all.
		if(dataObject instanceof Profile){
			updateButton(dataType, (Profile)dataObject );
		} else if(dataObject instanceof StockQuote){
			StockQuote eValue = (StockQuote)dataObject;
			if(dataType == AppDataKey.WntLink) this.refreshButtons();
		}
	}

	public final void runOnMain(final Runnable task){
		if(this.context == null){ return; }
		// Off the main thread the task goes through View.post rather than a new Handler.
		if (Thread.currentThread() == this.context.getMainLooper().getThread()) {
			task.run();
		} else {
			this.post(task);
		}
	}

	public StockQuote dataContext = null;

	public final void refreshButtons() {
		Profile data = null;
		for (Object key : this.buttons.keySet()) {
			// Indexes beyond the profile list get a placeholder Profile, so those buttons still go
			// through updateButton.
			if (this.dataContext != null && ((Integer) key).intValue() < this.dataContext.profiles.size()) {
				data = (Profile) this.dataContext.profiles.get((Integer) key);
			} else {
				data = new Profile((Integer) key, null);
			}
			// Symbol and Flag each reach whichever updateButton case their ordinal matches.
			this.updateButton(AppDataKey.Symbol, data);
			this.updateButton(AppDataKey.Flag, data);  
		}
	}

	public void setDataContext(StockQuote data){
		if (this.dataContext != null) {
			this.dataContext.removeKey(this);
			this.dataContext = null;
		}
		if (data != null) {
			this.dataContext = data;
			this.dataContext.register(this, AppDataKey.WntLink);
		}
		// Refreshes even for null data, giving every button a placeholder profile.
		refreshButtons();
	}
}
