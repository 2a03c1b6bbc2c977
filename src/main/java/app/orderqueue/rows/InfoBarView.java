/*
 * Builds an info bar whose content is one of several inflated layouts, chosen by an integer
 * display type, and keeps references to its labels so they can be relabelled, recoloured and
 * toggled later. setDisplayType must run first: it clears the bar, inflates the chosen layout and
 * refills every CellViews field, leaving null any label that layout lacks, which is why
 * refreshLabels and applyColors check each one. refreshValueCaption and VisibilityUpdater act on
 * the same CellViews and on the showValue and hidden flags, and hand the view changes to runnables
 * run on the UI thread.
 */
package app.orderqueue.rows;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.ui3.UiUpdateTask;

public class InfoBarView extends RelativeLayout {
		
	/**
	 * Set only when the constructor receives an Activity; setDisplayType uses it to get the
	 * inflater and refreshValueCaption passes it to runOnUiThread, so both need it non-null.
	 */
	public Activity activity = null;
	public final CellViews cellViews = new CellViews();
	/**
	 * Read and flipped by VisibilityUpdater, which changes the containers only when the requested
	 * state differs from this one.
	 */
	public boolean hidden = false;	
	/**
	 * Chooses what refreshValueCaption posts: true sends VISIBLE with the value caption, false
	 * sends INVISIBLE with the turnover caption.
	 */
	public boolean showValue = true;
	/**
	 * Starts outside the accepted range 0 to 12, so the first valid setDisplayType call never
	 * matches it and always inflates a layout.
	 */
	public int displayType = Integer.MIN_VALUE;
	
	public InfoBarView(Context ctx){
		super(ctx);
		if(ctx instanceof Activity)
			activity = (Activity)ctx;
	}
	
	/**
	 * Sets the captions that the current layout has, then re-posts the value caption; before
	 * setDisplayType has run, all three labels are null and only the caption is posted.
	 */
	public void refreshLabels(final Language lang){
		if(cellViews.capVolume != null)
			cellViews.capVolume.setText(StringResIds.LBL_VOLUME);
		if(cellViews.capRemain != null)
			cellViews.capRemain.setText(StringResIds.LBL_INFOBAR_REMAIN);
		if(cellViews.capVol != null)
			cellViews.capVol.setText(StringResIds.LBL_VOLUME_PT);
		refreshValueCaption();
	}

	/**
	 * Applies one themed text colour to the name and to every caption and bracket label, plus a
	 * themed background to the estimate container, skipping whatever the current layout lacks.
	 */
	public void applyColors(ThemeColor appColors){
		int textColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
		if(cellViews.valName != null)
			cellViews.valName.setTextColor(textColor);
		if(cellViews.capAfeEst != null)
			cellViews.capAfeEst.setTextColor(textColor);
		if(cellViews.capVal != null)
			cellViews.capVal.setTextColor(textColor);
		if(cellViews.capVol != null)
			cellViews.capVol.setTextColor(textColor);
		if(cellViews.capVolume != null)
			cellViews.capVolume.setTextColor(textColor);
		if(cellViews.capOpenBracket != null)
			cellViews.capOpenBracket.setTextColor(textColor);
		if(cellViews.capCloseBracket != null)
			cellViews.capCloseBracket.setTextColor(textColor);
		if(cellViews.capPtOpenBracket != null)
			cellViews.capPtOpenBracket.setTextColor(textColor);
		if(cellViews.capPtCloseBracket != null)
			cellViews.capPtCloseBracket.setTextColor(textColor);
		if(cellViews.capPdOpenBracket != null)
			cellViews.capPdOpenBracket.setTextColor(textColor);
		if(cellViews.capPdCloseBracket != null)
			cellViews.capPdCloseBracket.setTextColor(textColor);
		if(cellViews.capPctOpenBracket != null)
			cellViews.capPctOpenBracket.setTextColor(textColor);
		if(cellViews.capPctCloseBracket != null)
			cellViews.capPctCloseBracket.setTextColor(textColor);
		if(cellViews.capAfeEstPctOpenBracket != null)
			cellViews.capAfeEstPctOpenBracket.setTextColor(textColor);
		if(cellViews.capAfeEstPctCloseBracket != null)
			cellViews.capAfeEstPctCloseBracket.setTextColor(textColor);
		if(cellViews.capRemain != null)
			cellViews.capRemain.setTextColor(textColor);
		if(cellViews.capUsed != null)
			cellViews.capUsed.setTextColor(textColor);
		if(cellViews.afeEstContainer != null)
			cellViews.afeEstContainer.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BG_INFOBAR_AFEEST));

	}
	
	/**
	 * A type outside 0 to 12, or equal to the current one, returns with nothing changed, so
	 * repeated calls with the same type keep the existing views.
	 */
	public void setDisplayType(int type){
		if(type < 0 || type > 12 || displayType == type)
			return;
		displayType = type;
		// Drops the previous layout's views before the new one is inflated into this view.
		removeAllViews();
		// Default layout, used for type 0, which has no case below.
		int rid = LayoutRes.uc_index_price_chg_view;
		final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		switch(displayType){
			case 1: 
				rid = LayoutRes.uc_index_price_chg_pd_view;
				break;
			case 2: 
				rid = LayoutRes.uc_index_turnover_view;
				break; 
			case 3:
				rid = LayoutRes.uc_infobar_share_a_view;
				break;
			case 4: 
				rid = LayoutRes.uc_ic_price_chg_view;
				break;
			case 5:
				rid = LayoutRes.uc_index_price_chg_mini_view;
				break;
			case 6:
			// Types 6 and 12 share a layout, but displayType still changes, so switching from 6 to
			// 12 removes and re-inflates the same layout.
			case 12:
				rid = LayoutRes.uc_index_price_chg_pd_mini_view;
				break;					
			case 7:
				rid = LayoutRes.uc_index_turnover_mini_view;
				break;  
			case 8:
				rid = LayoutRes.uc_infobar_share_a_mini_view;
				break;
			case 9:
				rid =LayoutRes.uc_infobar_vn_view;
				break;
			case 10:
				rid = LayoutRes.uc_infobar_compact_vn_view;
				break;
			case 11:
				rid = LayoutRes.uc_infobar_pd_vn_view;
				break;
		}			
			
		// Attaches the layout to this view so that the findViewById calls below search it.
		inflater.inflate(rid, this, true);
		// Every field is reassigned on each switch; an id missing from the new layout yields null
		// and replaces any reference left from the previous layout.
		cellViews.ptValVolContainer = (RelativeLayout)findViewById(ViewIds.container_PT_Val_Vol);
		cellViews.afeEstContainer = (RelativeLayout)findViewById(ViewIds.container_AFEEst);
		cellViews.valName = (TextView)findViewById(ViewIds.lblVal_Name);
		cellViews.capVal = (TextView)findViewById(ViewIds.lblCap_Val);			
		cellViews.capVol = (TextView)findViewById(ViewIds.lblCap_Vol);
		cellViews.capPtOpenBracket = (TextView)findViewById(ViewIds.lblCap_PT_OpenBracket);
		cellViews.capPtCloseBracket = (TextView)findViewById(ViewIds.lblCap_PT_CloseBracket);
		cellViews.capVolume = (TextView)findViewById(ViewIds.lblCap_Volume);
		cellViews.capAfeEst = (TextView)findViewById(ViewIds.lblCap_AFEEst);			
		cellViews.valNominal = (TextView)findViewById(ViewIds.lblVal_Nominal);
		cellViews.valNetChg = (TextView)findViewById(ViewIds.lblVal_NetChg);
		cellViews.valPctChg = (TextView)findViewById(ViewIds.lblVal_PctChg);
		cellViews.capPctOpenBracket = (TextView)findViewById(ViewIds.lblCap_PctChg_OpenBracket);
		cellViews.capPctCloseBracket = (TextView)findViewById(ViewIds.lblCap_PctChg_CloseBracket);
		cellViews.valTurnover = (TextView)findViewById(ViewIds.lblVal_Turnover);
		cellViews.valWTover = (TextView)findViewById(ViewIds.lblVal_WTover);
		cellViews.valVolume = (TextView)findViewById(ViewIds.lblVal_Volume);
		cellViews.valFVolume = (TextView)findViewById(ViewIds.lblVal_FVolume);
		cellViews.valPtValue = (TextView)findViewById(ViewIds.lblVal_PT_Value);
		cellViews.valPtVolume = (TextView)findViewById(ViewIds.lblVal_PT_Volume);
		cellViews.valAfeEstNominal = (TextView)findViewById(ViewIds.lblVal_AFEEst_Nominal);
		cellViews.valAfeEstNetChg = (TextView)findViewById(ViewIds.lblVal_AFEEst_NetChg);
		cellViews.valAfeEstPctChg = (TextView)findViewById(ViewIds.lblVal_AFEEst_PctChg);			
		cellViews.capAfeEstPctOpenBracket = (TextView)findViewById(ViewIds.lblCap_AFEEst_PctChg_OpenBracket);
		cellViews.capAfeEstPctCloseBracket = (TextView)findViewById(ViewIds.lblCap_AFEEst_PctChg_CloseBracket);
		cellViews.capPdOpenBracket = (TextView)findViewById(ViewIds.lblCap_PD_OpenBracket);			
		cellViews.capPdCloseBracket = (TextView)findViewById(ViewIds.lblCap_PD_CloseBracket);
		cellViews.arrowImage = (ImageView)findViewById(ViewIds.img_Arrow);
		cellViews.afeEstArrowImage = (ImageView)findViewById(ViewIds.img_AFEEst_Arrow);
		cellViews.valPd = (TextView)findViewById(ViewIds.lblVal_PD);
		cellViews.capRemain = (TextView)findViewById(ViewIds.lblCap_Remain);
		cellViews.capUsed = (TextView)findViewById(ViewIds.lblCap_Used);
		cellViews.capOpenBracket = (TextView)findViewById(ViewIds.lblCap_Open_Bracket);
		cellViews.capCloseBracket = (TextView)findViewById(ViewIds.lblCap_Close_Bracket);
		cellViews.valRemain = (TextView)findViewById(ViewIds.lblVal_Remain);
		cellViews.valUsed = (TextView)findViewById(ViewIds.lblVal_Used);
		cellViews.valPctRemain = (TextView)findViewById(ViewIds.lblVal_PctRemain);
	}

	/**
	 * Works out the caption and its visibility here and leaves the view changes to UiUpdateTask
	 * through AppUtils.runOnUiThread; for example, showValue false gives INVISIBLE and the
	 * turnover caption.
	 */
	public final void refreshValueCaption(){
		final int vis = showValue ? View.VISIBLE : View.INVISIBLE;
		final String lbl = AppUtils.getStringRes(showValue ? StringResIds.LBL_VALUE_PT : StringResIds.LBL_TOVER);
		AppUtils.runOnUiThread(new UiUpdateTask(this, vis, lbl), activity);
	}

}
