package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

/**
 * Adjusts the visibility, size and placement of keys on the numeric pad.
 *
 * Hides/shows keys according to the `top`, `middle`, `side` and `bottom`
 * flags, then re-anchors the delete key and resizes several keys from the
 * measured size of the pad container.
 */
public class NumPadLayoutUpdater implements java.lang.Runnable {
    /** Target keypad to update. */
    public final TCUCNumPadView numPad;

    /**
     * Flags are captured at construction; run applies them as they were then.
     */
    public final boolean showTop;
    public final boolean showMiddle;
    public final boolean showSide;
    public final boolean showBottom;

    /**
     * Applies the layout update.
     * <p>
     * Steps performed:
     * <ol>
     *   <li>Show/hide top-left/top-right/side-top/side-bottom buttons.</li>
     *   <li>Show/hide bottom-left, confirm, and bottom-right keys.</li>
     *   <li>Re-anchor the delete button depending on whether the bottom row is shown.</li>
     *   <li>Resize the zero, confirm and two grid keys.</li>
     * </ol>
     */
    @Override
    public void run(){
        // Each key is optional in the layout; a missing one is skipped.
        Button topLeftKey = (Button) this.numPad.viewHolder.decimalButton;
        if(topLeftKey != null){
            // GONE rather than INVISIBLE, so hidden keys free their space for the relative layout.
            topLeftKey.setVisibility(this.showTop ? View.VISIBLE : View.GONE);
        }
        Button topRightKey = (Button) this.numPad.viewHolder.zeroTriButton;
        if(topRightKey != null){
            topRightKey.setVisibility(this.showMiddle ? View.VISIBLE : View.GONE);
        }
        Button sideTopKey = (Button) this.numPad.viewHolder.sideTop;
        if(sideTopKey != null){
            // Side keys share one flag and always show or hide together.
            sideTopKey.setVisibility(this.showSide ? View.VISIBLE : View.GONE);
        }
        Button sideBottomKey = (Button) this.numPad.viewHolder.sideBottom;
        if(sideBottomKey != null){
            sideBottomKey.setVisibility(this.showSide ? View.VISIBLE : View.GONE);
        }
        Button bottomLeft = (Button) this.numPad.viewHolder.bottomLeft;
        if(bottomLeft != null){
            bottomLeft.setVisibility(this.showBottom ? View.VISIBLE : View.GONE);
        }
        Button confirmButton = (Button) this.numPad.viewHolder.shButton;
        if(confirmButton != null){
            confirmButton.setVisibility(this.showBottom ? View.VISIBLE : View.GONE);
        }
        Button bottomRightKey = (Button) this.numPad.viewHolder.bottomRight;
        if(bottomRightKey != null){
            bottomRightKey.setVisibility(this.showBottom ? View.VISIBLE : View.GONE);
        }
        // Uses measured sizes, so this must run after the container has been measured; before that
        // all sizes are 0.
        int totalWidth = ((RelativeLayout) this.numPad.viewHolder.midLayout).getMeasuredWidth();
        // Example: 400px wide gives columns of 100px and a 150px zero key.
        int columnWidth = (totalWidth / 4);
        int totalHeight = ((RelativeLayout) this.numPad.viewHolder.midLayout).getMeasuredHeight();
        int rowHeight = (totalHeight / 4);
        // Example: 300px tall gives 75px rows and a 100px confirm key.
        int accentButtonHeight = (totalHeight / 3);
        ImageButton deleteButton = (ImageButton) this.numPad.viewHolder.backButton;
        if(deleteButton != null){
            RelativeLayout.LayoutParams currentLayout = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
            // Key 8 from the shared id table anchors the delete key when the bottom row is hidden.
            Button numPadView = (Button) this.numPad.findViewById(TCUCNumPadView.buttonIds[8]);

            Button zeroKeyRef = (Button) this.numPad.viewHolder.zeroButton;
            // 0 as a rule subject clears that rule, so a missing key removes the anchor instead of
            // pointing at a bad id.
            int zeroKeyId = zeroKeyRef != null ? zeroKeyRef.getId() : 0;

            int anchorButtonId = numPadView != null ? numPadView.getId() : 0;

            Button bottomLeftbtn = (Button) this.numPad.viewHolder.bottomLeft;
            if(bottomLeftbtn != null){
                // The id is read and discarded.
                bottomLeftbtn.getId();
            }

            Button hiddenLeftBtn = (Button) this.numPad.viewHolder.sideTop;
            int hiddenLeftId = hiddenLeftBtn != null ? (hiddenLeftBtn.getId()) : 0;

            // Bottom row shown: sit right of the zero key, aligned to it.
            // Bottom row hidden: sit above the side-top key, aligned to key 8 vertically.
            currentLayout.addRule(RelativeLayout.RIGHT_OF, this.showBottom ? zeroKeyId : 0);
            // Every rule is set in both branches, overriding any left by an earlier run that used
            // the other mode.
            currentLayout.addRule(RelativeLayout.ALIGN_TOP, this.showBottom ? zeroKeyId : anchorButtonId);
            currentLayout.addRule(RelativeLayout.ALIGN_BOTTOM, this.showBottom ? zeroKeyId : anchorButtonId);
            currentLayout.addRule(RelativeLayout.ABOVE, this.showBottom ? 0 : hiddenLeftId);
            currentLayout.addRule(RelativeLayout.ALIGN_LEFT, this.showBottom ? 0 : hiddenLeftId);
            currentLayout.addRule(RelativeLayout.ALIGN_RIGHT, this.showBottom ? anchorButtonId : hiddenLeftId);
            ((ImageButton) this.numPad.viewHolder.backButton).setLayoutParams(currentLayout);
        }

        Button zeroKeyRef = (Button) this.numPad.viewHolder.zeroButton;
        if(zeroKeyRef != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zeroKeyRef.getLayoutParams();
            RelativeLayout.LayoutParams param = layoutParams;
            // The zero key is one and a half columns wide.
            param.width = ((int)(columnWidth * 1.5));
            ((Button) this.numPad.viewHolder.zeroButton).setLayoutParams(param);
        }

        Button confirmKey = (Button) this.numPad.viewHolder.shButton;
        if(confirmKey != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmKey.getLayoutParams();
            RelativeLayout.LayoutParams ctrl = layoutParams;
            // Height only; width is left as laid out.
            ctrl.height = accentButtonHeight;
            // ^ The middle market key (SH) spans a third of the pad height, between HK and SZ
            ((Button) this.numPad.viewHolder.shButton).setLayoutParams(ctrl);
        }

        // Size two grid keys to one column by one row
        Button firstKey = (Button) this.numPad.findViewById((TCUCNumPadView.buttonIds[1]));
        // Keys 1 and 5 of the id table are sized; others keep their layout sizes.
        Button secondKey = (Button) this.numPad.findViewById((TCUCNumPadView.buttonIds[5]));
        if(firstKey != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstKey.getLayoutParams();
            RelativeLayout.LayoutParams firstKeyLayout = layoutParams;
            firstKeyLayout.width = columnWidth;
            firstKeyLayout.height = rowHeight;
            firstKey.setLayoutParams(firstKeyLayout);
        }
        if(secondKey != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondKey.getLayoutParams();
            RelativeLayout.LayoutParams secondKeyLayout = layoutParams;
            secondKeyLayout.width = columnWidth;
            secondKeyLayout.height = rowHeight;
            secondKey.setLayoutParams(secondKeyLayout);
        }
    }

    /**
     * Parameter names differ from the field names; top maps to showTop, and so on.
     */
    public NumPadLayoutUpdater(TCUCNumPadView numPad, boolean top, boolean middle, boolean side, boolean bottom) {
        this.numPad = numPad;
        this.showTop = top;
        this.showMiddle = middle;
        this.showSide = side;
        this.showBottom = bottom;
    }
} // end class NumPadLayoutUpdater
