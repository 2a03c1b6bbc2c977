/*
 * Shows a user's quota as a header count plus a free region and a charge region, and keeps them
 * current as a watched Quota reports changes. setQuote swaps the observed Quota and registers this
 * view for the keys in watchedTypes. It then calls refresh, which replays each of those keys
 * through updateField. updateField writes formatted numbers into the labels and calls updateFree
 * and updateCharge, which derive display flags from this.quote and hand them to helper runnables.
 * The instance methods route view changes through runOnMain, so they run on the main thread
 * whichever thread delivers the notification.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;


import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.orderqueue.rows.QuoteColorUpdater;
import app.orderqueue.rows.QuoteCompactUpdater;
import app.orderqueue.rows.QuoteMeterViews;
import app.orderqueue.rows.QuoteVisibilityUpdater;

import app.ui.watchlist.UiUpdateTask;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.model2.Quota;

import app.model4.AppDataKey;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;


import java.util.ArrayList;

/**
 * The Meter View for user quote.
 * <br /><b>Description: </b>
 * <br />An interlocking view composes of Free Quote, Charge Quote and their state.
 */
public class UCQuoteMeterView extends RelativeLayout implements DataObserver{

	/** The view references group */
	public final QuoteMeterViews views = new QuoteMeterViews();

	/** The data keys being monitored */
	public final ArrayList watchedTypes = new ArrayList<>();

	/** The monitored Quota */
	public Quota quote;

	/** Whether to detect the quota reminders on free quote back to market charge */
	public boolean remindEnabled = true;

	/**
	 * Used to inflate the layout and to find the main looper; runOnMain drops tasks while it is
	 * null.
	 */
	public Context context = null;

	/**
	 * Picks emphasized or steel text colors in applyTextColor; it is set through setEmphasis.
	 */
	public boolean emphasized = false;

	public UCQuoteMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below can locate them.
		inflater.inflate(LayoutRes.uc_quote_meter_view, this, true);

		// Register views
		views.headerLayout = findViewById(ViewIds.viewHeader);
		views.headerCap    = findViewById(ViewIds.lblCap_Header);
		views.headerVal    = findViewById(ViewIds.lblVal_Header);

		// The Free Layout
		final RelativeLayout viewFree = findViewById(ViewIds.viewFree);
		views.freeCap      = findViewById(ViewIds.lblCap_Free);
		views.freeVal      = findViewById(ViewIds.lblVal_Free);
		views.freeOpen     = findViewById(ViewIds.lblCap_FreeOpenBracket);
		views.freeSub      = findViewById(ViewIds.lblCap_FreeSub);
		views.freeSubVal   = findViewById(ViewIds.lblVal_FreeSub);
		views.freeClose    = findViewById(ViewIds.lblCap_FreeCloseBracket);
		views.freeNote     = findViewById(ViewIds.lblCap_FreeNote);

		// The Charge Layout
		views.chargeLayout   = findViewById(ViewIds.viewCharge);
		views.chargeCap      = findViewById(ViewIds.lblCap_Charge);
		views.chargeVal      = findViewById(ViewIds.lblVal_Charge);
		views.chargeOpen     = findViewById(ViewIds.lblCap_ChargeOpenBracket);
		views.chargeSub      = findViewById(ViewIds.lblCap_ChargeSub);
		views.chargeSubVal   = findViewById(ViewIds.lblVal_ChargeSub);
		views.chargeClose    = findViewById(ViewIds.lblCap_ChargeCloseBracket);
		final TextView chargeNote = findViewById(ViewIds.lblCap_ChargeNote);

		// The separators
		views.sep1 = findViewById(ViewIds.view_Sep1);
		views.sep2 = findViewById(ViewIds.view_Sep2);
		views.sep3 = findViewById(ViewIds.view_Sep3);

		// setQuote registers this exact list with the Quota, and refresh replays the keys in this
		// order.
		this.watchedTypes.clear();
		this.watchedTypes.add(AppDataKey.FreeRemind1); // For View Show/Hide, Mode change
		this.watchedTypes.add(AppDataKey.FreeRemind2); // For View Show/Hide, Mode change
		this.watchedTypes.add(AppDataKey.Accumulate);
		this.watchedTypes.add(AppDataKey.FreeTotal); 	
		this.watchedTypes.add(AppDataKey.FreeLeft);	   // For Free Color highlight
		this.watchedTypes.add(AppDataKey.ChargeTotal);
		this.watchedTypes.add(AppDataKey.ChargeUsed);  // For Charge Color highlight
	}

	/**
	 * [UI] Field update
	 * @param dataType AppDataKey
	 * @param model Quota
	 */
	public final void updateField(AppDataKey dataType, Quota model){
		// Every number in this method is formatted with the same column style.
		QuoteColumn col = QuoteColumn.QuoteCount;
		if(this.views == null) return;
		// A None key or missing model changes nothing.
		if(model == null || dataType == AppDataKey.None) return;
		// Dispatches on the key's ordinal. Some cases only set one label, and others also
		// recompute the free and charge regions so highlight and visibility follow the new
		// numbers.
		switch( dataType.ordinal() ){
			case 448  : this.setText( this.views.headerVal, QuoteFormatter.formatDefault(col, model.used) );
				break;

			case 449  :
			case 450  : this.updateFree();
				break;
			case 454  : this.setText( this.views.freeSubVal, QuoteFormatter.formatDefault(col, model.freeTotal) );
				break;

			case 456  : this.setText( this.views.freeVal, QuoteFormatter.formatDefault(col, model.freeLeft) );
				this.updateFree();
				this.updateCharge();
				break;

			case 457  : this.setText( this.views.chargeSubVal, QuoteFormatter.formatDefault(col, model.chargeTotal) );
				this.updateFree();
				this.updateCharge();
				break;

			case 458  : this.setText( this.views.chargeVal, QuoteFormatter.formatDefault(col, model.chargeUsed) );
				// Text comes from model, but color comes from this.quote, so a refresh without a
				// quota skips coloring. For example, chargeUsed 3 makes hasCharge true, and the
				// header value takes the remind color.
				if(this.quote != null){
					boolean hasCharge = (this.quote.chargeUsed > 0);
					final int color = this.quote.isFreeLimitReached() ? ResourceIds.BGCOLOR_VIEW_REMIND : ResourceIds.BGCOLOR_CLEAR;
					if(this.views != null) this.applyTextColor(this.views.headerVal, false, (hasCharge));
					runOnMain(new UiUpdateTask(this, color, 2));
				}
				this.updateFree();
				this.updateCharge();
				break;

			case 460  : this.updateFree();
				this.updateCharge();
				break;
			case 461  : this.updateFree();
				this.updateCharge();
				break;

			default			: break;
		}
	}

	/**
	 * [UI] Refresh the Charge region
	 */
	public final void updateCharge(){
		if(this.quote == null) return;
		// chargeIdle is true when isFree is set, or when neither of these holds: charge was used,
		// free quota remains, or no limited charge exists; a zero limited total also counts. For
		// example, chargeTotal 100, chargeUsed 0, freeLeft 0 and not unlimited gives false inside
		// the negation, so chargeIdle is true. With chargeUsed 5 it becomes false.
		final boolean chargeIdle = this.quote.isFree
				|| !(((this.quote.chargeTotal <= 0 && !this.quote.isUnlimited) || this.quote.chargeUsed != 0 || this.quote.freeLeft != 0)
					&& (this.quote.isUnlimited || this.quote.chargeTotal != 0));
		final boolean IsMax = this.quote.isUnlimited;
		final boolean hasUsed = this.quote.chargeUsed > 0;
		final int label = StringResIds.LBL_CHARGE_USAGE;
		final int maxLabel  = StringResIds.LBL_MAX_QUOTE;

		// The charge value turns to the remind color as soon as any charge is used.
		if(this.views != null) this.applyTextColor(this.views.chargeVal, false, hasUsed);
		runOnMain(new QuoteCompactUpdater(this, chargeIdle, label, IsMax, maxLabel));
	}

	/**
	 * [UI] Refresh the Free region
	 */
	public final void updateFree(){
		if(this.quote == null) return;
		// Reminds only when reminders are on, a charge quota exists (positive or unlimited),
		// nothing is charged yet and free quota is exhausted. For example, chargeTotal 100,
		// chargeUsed 0 and freeLeft 0 gives true.
		final boolean remindNext = this.remindEnabled && (this.quote.chargeTotal > 0 || this.quote.isUnlimited) && this.quote.chargeUsed == 0 && this.quote.freeLeft == 0;
		final boolean IsFree    = this.quote.isFree;
		final boolean IsReached = this.quote.isFreeLimitReached();
		final int label = StringResIds.LBL_FREE_LEFT;
		final int maxLabel  = StringResIds.LBL_MAX_QUOTE;
		// Integer.MIN_VALUE marks "no label"; setIntText turns it into empty text.
		final int nextLabel = remindNext ? StringResIds.MSG_CHARGE_NEXT_QUOTE : Integer.MIN_VALUE;

		if(this.views != null) this.applyTextColor(this.views.freeVal, false, IsReached);
		// isRemind is true here, so the free note takes the remind color regardless of emphasis.
		if(this.views != null) this.applyTextColor(this.views.freeNote, true, true); // Should always remind.
		runOnMain(new QuoteVisibilityUpdater( this, remindNext, label, IsFree, maxLabel, nextLabel));
	}

	@Override
	public void onDataChanged(ObserverRegistry dataObject, AppDataKey dataType) {
		// Non-Quota senders are ignored. Labels take values from the sender, while region flags
		// come from this.quote.
		if(dataObject instanceof Quota) this.updateField(dataType, (Quota)dataObject);
	}

	public final void runOnMain(final Runnable task){
		if(this.context == null) return;
		// Runs inline on the main thread; from other threads it posts to the main looper, so the
		// change happens later.
		if (Thread.currentThread() == this.context.getMainLooper().getThread()) {
			task.run();
		} else {
			Handler mainThreadHandler = new Handler(this.context.getMainLooper());
			mainThreadHandler.post(task);
		}
	}

	/**
	 * Set a Quota to monitor.
	 * @param model Quota
	 * @param remind Whether to detect the reminder on free quote back to charge mode
	 */
	public void setQuote(Quota model, boolean remind){
		// The old Quota is released before the new one is registered, so only the current model
		// drives this view.
		if(this.quote != null){
			this.quote.removeKey(this);
			this.quote = null;
		}
		if(model != null){
			this.quote = model;
			this.quote.registerAll(this, this.watchedTypes);
		}
		// Set before refresh so updateFree reads the new setting.
		this.remindEnabled = remind;
		this.refresh();
	}

	/**
	 * Refresh the views. If quote still not yet set, all views set for default data.
	 */
	public void refresh(){
		// Without a quota a blank Quota fills the labels, and updateFree and updateCharge return
		// early because this.quote is null.
		final Quota model;
		if(this.quote != null) model = this.quote;
		else                   model = new Quota();
		for(Object type : this.watchedTypes){
			this.updateField((AppDataKey)type, model);
		}
	}

	/**
	 * Remind wins over everything. Otherwise emphasis picks the caption or value color, and
	 * without emphasis both use steel. For example, isTitle true, isRemind false and not
	 * emphasized gives FGCOLOR_TEXT_STEEL.
	 */
	public final void applyTextColor(final TextView view, final boolean isTitle, final boolean isRemind){
		final int drawable;
		if(isRemind){  drawable = ResourceIds.FGCOLOR_REMIND;
		} else if(isTitle){
			if(this.emphasized) drawable = ResourceIds.FGCOLOR_TEXT_CAP;
			else                drawable = ResourceIds.FGCOLOR_TEXT_STEEL;
		} else {
			if(this.emphasized) drawable = ResourceIds.FGCOLOR_TEXT_VAL;
			else                drawable = ResourceIds.FGCOLOR_TEXT_STEEL;
		}
		// Only the key is captured; setTextColorRes resolves it to a theme color when the task
		// runs.
		runOnMain(() -> setTextColorRes(this, view, drawable));
	}

	public void setEmphasis(boolean emphasized) {
		// Stored first so later applyTextColor calls agree with the new emphasis.
		this.emphasized = emphasized;
		int valCap;
		int valValue;
		int valBorder;

		valCap = this.emphasized ? ResourceIds.FGCOLOR_TEXT_CAP : ResourceIds.FGCOLOR_TEXT_STEEL;
		valValue = this.emphasized ? ResourceIds.FGCOLOR_TEXT_VAL : ResourceIds.FGCOLOR_TEXT_STEEL;
		valBorder = this.emphasized ? ResourceIds.BDCOLOR_SETTING_SEPERATOR : ResourceIds.FGCOLOR_TEXT_DEF_GRAY;

		// The border is resolved to a color now, while the caption and value colors are passed on
		// as keys.
		final int viewBg = AppUtils.getThemeColor(valBorder);
		runOnMain(new QuoteColorUpdater(this, viewBg, valCap, valValue));
	}

	public final void setText(final TextView view, final String text){
		runOnMain(() -> {
			// A missing view is skipped inside the task rather than before posting.
			if (view != null) {
				view.setText(text);
			}
		});
	}

	public static void setIntText(UCQuoteMeterView view, TextView target, int labelKey){
		String out;
		// Any negative key, including Integer.MIN_VALUE, clears the text.
		if(labelKey != Integer.MIN_VALUE && labelKey >= 0){
			out = AppUtils.getStringRes(labelKey);
		} else {
			out = "";
		}
		if(target != null) target.setText(out);
	}

	public static void setTextColorRes(UCQuoteMeterView view, TextView target, int fgColorKey){
		if(target != null){
			// Negative keys leave the current color unchanged instead of clearing it.
			if(fgColorKey != Integer.MIN_VALUE && fgColorKey > -1) {
				target.setTextColor(AppUtils.getThemeColor(fgColorKey));
			}
		}
	}
}
