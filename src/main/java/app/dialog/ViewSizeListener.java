/*
 * Global-layout listener that reacts when a watched view's measured size changes and resizes the
 * fragment tied to it. Each pass compares the view's width and height with values cached on the
 * target fragment, and does nothing unless one differs. In mode 0 a PopoverFragment recomputes its
 * content size and may widen or heighten its dialog window. In any other mode a TicketFragment's
 * container gets a fixed width and a height from the new size.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.ticket.LayoutWaitListener;
import app.ticket.TicketFragment;
import app.workspace.WorkspaceFragment;
import app.fields.AppUtils;

/**
 * 界面大小变化监听，适用于弹窗大小调整和工单界面大小调整
 */
public class ViewSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    /**
     * Any value other than 0 takes the default, TicketFragment, branch.
     */
    public final int mode;//监听类型 0弹窗 1工单
    /**
     * Must be a PopoverFragment when mode is 0 and a TicketFragment otherwise, or the cast in
     * onGlobalLayout throws ClassCastException.
     */
    public final Object target;
    /**
     * Only stores the arguments; adding this listener to a ViewTreeObserver is left to the caller.
     */
    public ViewSizeListener(Fragment object, View element, int type){
        super();
        mode=type;
        target=object;
        view=element;
    }
    @Override
    public void onGlobalLayout() {
        switch (mode){
            case 0:{
                int nw=view.getWidth();
                int nh=view.getHeight();
                PopoverFragment obj=(PopoverFragment)target;
                boolean modified=false;
                if(obj.savedX!=nw){
                    modified=true;
                    obj.savedX =nw;
                }
                if(obj.savedY !=nh){
                    modified=true;
                    obj.savedY =nh;
                }
                if(modified){
                    int W=obj.savedX;
                    int H=obj.savedY;
                    Alignment AlignClose=Alignment.Right;
                    Alignment AlignStraight=Alignment.Down;
                    Alignment AlignFar=Alignment.Left;

                    // Resizing only happens when both anchors are WRAP_CONTENT.
                    if(obj.anchorX ==ViewGroup.LayoutParams.WRAP_CONTENT&& obj.anchorY ==ViewGroup.LayoutParams.WRAP_CONTENT) {
                        // The arrow side is saved before updateLayout so the code can tell
                        // afterwards whether the arrow switched to the other axis.
                        obj.pendingSide = obj.arrowSide;
                        int extWidth=0;
                        int extHeight=0;
                        // Padding is added on both sides: a width of 300 with padding 10 gives
                        // 320.
                        obj.contentSize[0] = W + 2 * obj.contentPadding;
                        obj.contentSize[1] = H + 2 * obj.contentPadding;
                        obj.updateLayout();
                        // An arrow moved from top or bottom to left or right adds arrowDepth to
                        // the height. The opposite move adds arrowLength to the width. A move
                        // along the same axis changes nothing.
                        if ((obj.pendingSide == Alignment.Up || obj.pendingSide == Alignment.Down) && (obj.arrowSide == AlignFar || obj.arrowSide == AlignClose)) {
                            extHeight = obj.arrowDepth;
                        } else if ((obj.pendingSide == AlignFar || obj.pendingSide == AlignClose) && (obj.arrowSide == Alignment.Up || obj.arrowSide == Alignment.Down)) {
                            extWidth = obj.arrowLength;
                        }
                        if (extWidth != 0 || extHeight != 0) {
                            Dialog wiggleDialog = obj.getDialog();
                            Window win=wiggleDialog==null?null:wiggleDialog.getWindow();
                            if (win != null) {
                                // Copies the current window attributes, enlarges them, and applies
                                // them: a width of 400 with arrowLength 20 becomes 420.
                                WindowManager.LayoutParams winParam = new WindowManager.LayoutParams();
                                winParam.copyFrom(win.getAttributes());
                                winParam.width += extWidth;
                                winParam.height += extHeight;
                                win.setAttributes(winParam);
                            }
                        }
                    }
                }
                break;
            }

            default:{
                int nw=view.getWidth();
                int nh=view.getHeight();
                TicketFragment obj=(TicketFragment)target;
                boolean modified=false;
                if(obj.lastTouchX!=nw){
                    modified=true;
                    obj.lastTouchX =nw;
                }
                if(obj.lastTouchY!=nh){
                    modified=true;
                    obj.lastTouchY =nh;
                }
                if(modified){
                    int H=obj.lastTouchY;

                    final ViewGroup vg=((ViewGroup) obj.viewHolder.container);
                    ViewTreeObserver vto =vg==null?null:vg.getViewTreeObserver();
                    if(null!= vto){
                        vto.addOnGlobalLayoutListener(new LayoutWaitListener(obj));
                    }
                    ViewGroup.LayoutParams param=vg==null?null:vg.getLayoutParams();
                    if(param!=null){
                        // deviceType 3 picks the narrow 420dp width in both markets.
                        boolean singleLine=obj.appSettings.deviceType==3;
                        int os=0;
                        // Widths are 915dp with isVnMarket set and 840dp without it, unless the
                        // narrow width applies.
                        if(WorkspaceFragment.isVnMarket){
                            os=(singleLine?420:915);
                        }else {
                            os=(singleLine?420:840);
                        }
                        param.width=AppUtils.dpToPx(os);
                        // Height is 650dp with isVnMarket set. Otherwise it is 50dp plus the
                        // measured view height H in pixels: if dpToPx(50) gives 150 and H is 600,
                        // the height is 750.
                        param.height=(WorkspaceFragment.isVnMarket?AppUtils.dpToPx(650):AppUtils.dpToPx(50)+H);
                        ((ViewGroup) obj.viewHolder.container).setLayoutParams(param);
                    }
                }
                break;
            }
        }

    }
}
