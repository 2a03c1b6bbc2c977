/*
 * Owns one inflated header or row view of the ticket list and fills it from a RightSubOrderEvent.
 * The constructor inflates the layout, finds the title and value labels and stores itself as the
 * root's tag, which the adapter reads back to reuse it. bind records title, type and visibility,
 * formats one field of the record chosen by the type, and posts UI tasks for the text. applyStyle
 * then posts an ApplyStyleTask whose style, font size and color depend on the compact flag. bind
 * and applyStyle change views only through tasks posted with AppUtils.runOnUiThread.
 */
package app.rightsub;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.table.ui.UiTask;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.trade.UiUpdateTask;

import java.util.Locale;

public class TicketRowController 
{
	public final TicketRowViews holder = new TicketRowViews(this, null);
    
    public AppSettings config = AppSettings.getInstance();
    public TradeSettings settings = TradeSettings.getInstance();
    public Activity activity = null;
    public ViewGroup container = null;
	/**
	 * True for section headers, which selects the value style, header background and larger font
	 * in applyStyle.
	 */
	public boolean compact = false;
    
    public RightSubOrderEvent item = null;
    public String label = "";
    public AppDataKey kind = AppDataKey.None;
    /**
     * When false, bind posts no tasks and applyStyle does nothing, which is how bindData blanks a
     * view.
     */
    public boolean showValue = true;
    public Language region = null;
    
    public ThemeColor callback = null;
    
    public void bind(Object obj, String title, AppDataKey type, boolean visible) {
        this.label = title;
        this.kind = type;
        this.showValue = visible;
        if (this.showValue)
        {
            // Posted on every visible bind before the record is examined, so it runs even when obj
            // is null.
            Runnable tc = new UiTask(this, 5);
            AppUtils.runOnUiThread(tc,this.activity);
        }
		// Only a RightSubOrderEvent updates the stored item; any other object, including null, keeps the
		// last record.
		if (obj instanceof RightSubOrderEvent)
        {
			RightSubOrderEvent model = (RightSubOrderEvent)obj;
	        if (this.item != null)
	            this.item = null;
	        if (model != null)
	            this.item = model;
	        AppDataKey t = this.kind;
			RightSubOrderEvent m = this.item;
	        // With type None or no stored record s stays empty, as it does for an ordinal with no
	        // case, and that empty string is still posted, replacing earlier text.
	        String s = "";
	        // keys are matched by their position in AppDataKey
	        if (t != AppDataKey.None && m != null)
	        switch(t.ordinal())
	        {
	    		case 180:
	    			s = QuoteFormatter.formatDefault(QuoteColumn.Nominal,  m.nominal);
	    			break;
	    		case 481:
	    			s = m.displayText;
	    			break;
	    		case 512: 
	    			s = m.remark2;
	    			break;
	            case 749: 
	    			s = m.remark1;
	    			break;
	    		case 758: 
	    			s = QuoteFormatter.formatDefault(QuoteColumn.FormatExerciseQty,m.exerciseQty);
	    			break;
	    		case 852:
	    			// Joins the two formatted ratio parts, so parts formatted as 1 and 5 give "1 :
	    			// 5".
	    			s = String.format(Locale.US, "%s : %s",
			    	QuoteFormatter.formatDefault(QuoteColumn.FormatSubRatio,m.subRatioFirst),
			    	QuoteFormatter.formatDefault(QuoteColumn.FormatSubRatio, m.subRatioSecond));
	                break;
	    		case 854: 
	    			s = QuoteFormatter.formatDefault(QuoteColumn.FormatExercisableQty, m.exercisableQty);
	    			break;
	    		case 855: 
	    			s = QuoteFormatter.formatDefault(QuoteColumn.FormatExerciseAmount, m.exerciseAmount);
	    			break;
	            default:
	            	s = "";            	
	    			break;
	        }
	        String content = s;
	        // A null field value posts nothing, so the value label is left as it was.
	        if (this.showValue && content != null)
	        {
                Runnable tc = new UiUpdateTask(this, content, 15);
				AppUtils.runOnUiThread(tc, this.activity);
	        }
	    }
	    // Runs on every bind with the stored theme, whether or not a record was given.
	    this.applyStyle(this.callback);
	}
	public TicketRowController(Activity activity, ViewGroup containerView,
		boolean compact) {
		this.activity = activity;
		this.container = containerView;
		this.compact = compact;
		// Inflated against the container for its layout params but not attached; the list attaches
		// the view once the adapter returns it.
		this.holder.root = (ViewGroup)this.activity.getLayoutInflater().inflate(LayoutRes.ticket_confirm_row_ctrl, this.container, false);
		this.holder.title = (TextView)((ViewGroup)this.holder.root).findViewById(ViewIds.lbl_Title);
		this.holder.value = (TextView)((ViewGroup)this.holder.root).findViewById(ViewIds.lbl_Value);
		// second refers to the same label as value, and the root's tag is set to this controller
		// so the adapter can recover it from a recycled view.
		this.holder.second = this.holder.value;
		((ViewGroup)this.holder.root).setTag(this);
		AppSettings cfg = this.config;
        // Language and theme start from the shared settings; the adapter compares region with the
        // settings language on every bind.
        this.region = cfg.language;
        this.callback = cfg.theme;
	}
	
	public void applyStyle(final ThemeColor theme) {
		if (!this.showValue)
			return;
		if (this.callback != null)
			this.callback = theme;
		// Headers get StyleVal, the top-header background and x-large font; rows get StyleDefCap,
		// color 0, which Android draws as fully transparent, and medium font.
		StyleType style = (this.compact ? StyleType.StyleVal : StyleType.StyleDefCap);
		int color = (this.compact ? AppUtils.getThemeColor(ResourceIds.BGCOLOR_HEADER_TOP) : 0);
		// getDimension returns pixels, matching the COMPLEX_UNIT_PX unit ApplyStyleTask uses.
		float textSize = this.activity.getResources().getDimension(this.compact ? DimenRes.fontsize_x_large : DimenRes.fontsize_medium);
		Runnable tc = new ApplyStyleTask(this, textSize, style, color);
		AppUtils.runOnUiThread(tc, this.activity);
	}	
}
