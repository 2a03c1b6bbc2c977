/*
 * Plain holder with public mutable fields and no methods: the InfoBarView code assigns the
 * children its layout has and later reads them back, checking each for null since any subset may
 * be set.
 */
package app.orderqueue.rows;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Child views of the layout an InfoBarView has inflated; a view the layout lacks stays null.
 */
public final class CellViews {

    /**
     * These two RelativeLayout containers are the only grouping views here; which TextViews sit
     * inside them is fixed by the inflated layout, not by this class.
     */
    public RelativeLayout ptValVolContainer;
    public RelativeLayout afeEstContainer;
    public TextView valName;
    public TextView capVal;
    public TextView capVol;
    public TextView capPtOpenBracket;
    public TextView capPtCloseBracket;
    public TextView capVolume;
    public TextView capAfeEst;
    public TextView valNominal;
    public TextView valNetChg;
    public TextView valPctChg;
    public TextView capPctOpenBracket;
    public TextView capPctCloseBracket;
    public TextView valTurnover;
    public TextView valWTover;
    public TextView valVolume;
    public TextView valFVolume;
    public TextView valPtValue;
    public TextView valPtVolume;
    public TextView valAfeEstNominal;
    public TextView valAfeEstNetChg;
    public TextView valAfeEstPctChg;
    public TextView capAfeEstPctOpenBracket;
    public TextView capAfeEstPctCloseBracket;
    public TextView capPdOpenBracket;
    public TextView capPdCloseBracket;
    /**
     * Apart from the containers, these two ImageViews are the only children that do not show text.
     */
    public ImageView arrowImage;
    public ImageView afeEstArrowImage;
    public TextView valPd;
    public TextView capRemain;
    public TextView capUsed;
    public TextView capOpenBracket;
    public TextView capCloseBracket;
    public TextView valRemain;
    public TextView valUsed;
    public TextView valPctRemain;
}
