/*
 * Gathers references to the VelnoTor screen's views in public, mutable fields and has no methods,
 * so whatever builds the screen assigns them and later code reads them straight off the holder.
 * Nothing here checks access, so any code that may run before a field is assigned must test it for
 * null first. The class is final, so the set of views is fixed by this list alone.
 */
package app.velnotor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.customctrl.NotationView;
import com.taltelin.mobilecore.uicomponent.wsview.UCBGColorAlter;
import com.taltelin.mobilecore.uicomponent.wsview.UCIndexPriceChgView;
import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;

import app.ui3.DropDownDialog;

/** The views of the VelnoTor screen; each stays null until the screen's view is built. */
public final class ViewHolder {
    /**
     * Fields are ordered alphabetically by name rather than by screen area, so a new view goes in
     * by name; the explicit null initializers only restate the default a reference field gets
     * anyway.
     */
    public RelativeLayout catTypeBoxContainer = null;
    public View containerSeparator = null;
    public View countSeparator = null;
    public TextView downCountValue = null;
    public NotationView downNotation = null;
    public CustImageButton drawerButton = null;
    public DropDownDialog dropDownDialog = null;
    public DualPaneListView dropDownList = null;
    public View floatSeparator = null;
    public RelativeLayout floatView = null;
    public RelativeLayout footerSpacer = null;
    public View footerView = null;
    /**
     * Caption and value TextViews come in pairs for open, high, low, prevClose, yearHigh, yearLow,
     * lifeHigh and lifeLow; only prevClose, lifeHigh and lifeLow add a third, date value view.
     */
    public TextView highCaption = null;
    public TextView highValue = null;
    public NotationView leftNotation = null;
    public TextView lifeHighCaption = null;
    public TextView lifeHighDateValue = null;
    public TextView lifeHighValue = null;
    public TextView lifeLowCaption = null;
    public TextView lifeLowDateValue = null;
    public TextView lifeLowValue = null;
    public TextView lowCaption = null;
    public TextView lowValue = null;
    /**
     * With upCountValue and downCountValue this is one of three plain count TextViews; the up,
     * down, left and right notations are NotationView instances instead.
     */
    public TextView noChgCountValue = null;
    public TextView openCaption = null;
    public TextView openValue = null;
    public CustPageIndicator pageIndicator = null;
    public ViewPager pager = null;
    public UCBGColorAlter pairsBackground = null;
    public RelativeLayout pairsContainer = null;
    public View pairsSeparator = null;
    public View panelSeparator = null;
    public View panelView = null;
    public TextView prevCloseCaption = null;
    public TextView prevCloseDateValue = null;
    public TextView prevCloseValue = null;
    public RelativeLayout priceChgContainer = null;
    public View priceChgSeparator = null;
    public UCIndexPriceChgView priceChgView = null;
    public TextView rankCatText = null;
    public TextView rankTypeText = null;
    public NotationView rightNotation = null;
    public TextView upCountValue = null;
    public NotationView upNotation = null;
    public LinearLayout wntLinkContainer = null;
    public View wntLinkSeparator = null;
    public TextView wntLinkTitle = null;
    public UCWntLinkView wntLinkView = null;
    public TextView yearHighCaption = null;
    public TextView yearHighValue = null;
    public TextView yearLowCaption = null;
    public TextView yearLowValue = null;
}
