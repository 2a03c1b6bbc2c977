/*
 * Places each child at an absolute offset read from its GravityLayoutParams and draws children in
 * groupId order. onMeasure takes its own size from the incoming specs and measures children
 * without limits. onLayout works out each visible child's rectangle from its edge flags and
 * gravity. It also files the child's index under its group, then rebuilds drawingOrder by joining
 * the groups in ascending id order. getChildDrawingOrder uses that order only when its length
 * matches the child count.
 */
package app.layout3;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.scichart.core.model.IntegerValues;

public class OrderedGroupLayout extends ViewGroup {
    /**
     * Child indexes from the last layout, listed group by group. GONE children are left out, so
     * the list is then shorter than the child count and the default order applies.
     */
    public final IntegerValues drawingOrder = new IntegerValues();
    /**
     * Scratch lists of child indexes, one per group. They are cleared after each layout rather
     * than removed, so each list is reused and a group with no children adds nothing.
     */
    public final SparseArray<IntegerValues> groups = new SparseArray<>();

    public OrderedGroupLayout(Context context) {
        super(context);
        // Without this, the framework never calls getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    public OrderedGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int calculatedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int calculatedHeight = MeasureSpec.getSize(heightMeasureSpec);

        // children are measured without constraints
        measureChildren(
                MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.UNSPECIFIED));
        // The width minimum is passed with the width spec and the height minimum with the height
        // spec. Children never add to the size.
        setMeasuredDimension(
                resolveSizeAndState(getSuggestedMinimumWidth(), widthMeasureSpec, 0),
                resolveSizeAndState(getSuggestedMinimumHeight(), heightMeasureSpec, 0));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int N = getChildCount();
        // This layout's own size, used for MATCH_PARENT children and for offsets measured from the
        // right or bottom edge.
        final int width = r - l;
        final int height = b - t;

        for (int i = 0; i < N; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                // The cast throws ClassCastException for any other params type.
                final GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();

                int flags = lp.flags;
                int gravity = lp.gravity;
                int xPos, yPos, itemWidth, itemHeight;

                // MATCH_PARENT takes the full layout width, because children are measured without
                // limits.
                itemWidth = (lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? width : child.getMeasuredWidth());
                // horizontal gravity: 1 centers the item on the position, 2 puts its right edge there
                int horizontalGravity = gravity & 0b0011;
                // Example: width 500, offset 100, item 40, center gravity gives 80 from the left
                // edge, or 500-100-20=380 from the right edge.
                if ((flags & 0b01) != 0) {
                    switch (horizontalGravity) {
                        case 1:
                            xPos = lp.xPosition - itemWidth / 2;
                            break;

                        case 2:
                            xPos = lp.xPosition - itemWidth;
                            break;

                        default:
                            xPos = lp.xPosition;
                            break;
                    }
                } else {
                    // position is measured from the right edge
                    switch (horizontalGravity) {
                        case 1:
                            xPos = width - lp.xPosition - itemWidth / 2;
                            break;

                        case 2:
                            xPos = width - lp.xPosition - itemWidth;
                            break;

                        default:
                            // Without gravity the item's left edge sits at the offset:
                            // 500-100=400, so the item spans 400 to 440.
                            xPos = width - lp.xPosition;
                            break;
                    }
                }

                itemHeight = (lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? height : child.getMeasuredHeight());

                // vertical gravity: 4 centers the item on the position, 8 puts its bottom edge there
                int verticalGravity = gravity & 0b1100;
                // Example: height 300, offset 50, item 20, gravity 8 gives 30 from the top edge,
                // or 300-50-20=230 from the bottom edge.
                if ((flags & 0b10) != 0) {
                    switch (verticalGravity) {
                        case 4:
                            yPos = lp.yPosition - itemHeight / 2;
                            break;

                        case 8:
                            yPos = lp.yPosition - itemHeight;
                            break;

                        default:
                            yPos = lp.yPosition;
                            break;
                    }
                } else {
                    // position is measured from the bottom edge
                    switch (verticalGravity) {
                        case 4:
                            yPos = height - lp.yPosition - itemHeight / 2;
                            break;

                        case 8:
                            yPos = height - lp.yPosition - itemHeight;
                            break;

                        default:
                            yPos = height - lp.yPosition;
                            break;
                    }
                }

                int groupId = lp.groupId;
                // A new group id gets a list here. The stored index i is the getChildAt position
                // that getChildDrawingOrder must return.
                IntegerValues idxs = this.groups.get(groupId);
                if (idxs == null) {
                    idxs = new IntegerValues();
                    this.groups.append(groupId, idxs);
                }
                idxs.add(i);

                // Goes through the overridable hook so subclasses can change final placement.
                layoutChild(child, xPos, yPos, xPos + itemWidth, yPos + itemHeight);
            }
        }

        // SparseArray iterates keys in ascending order, so lower group ids are drawn first. Within
        // a group, children keep their index order.
        drawingOrder.clear();
        int groupsSize = groups.size();
        for (int i = 0; i < groupsSize; i++) {
            IntegerValues idxs = groups.valueAt(i);
            drawingOrder.add(idxs.getItemsArray(), 0, idxs.size());
            // Emptying the list keeps the group's slot ready for the next layout pass.
            idxs.clear();
        }
    }

    public void layoutChild(View child, int l, int t, int r, int b) {
        child.layout(l, t, r, b);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Pressed state is shown at once, since this layout does not scroll.
        return false;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Default params anchor a WRAP_CONTENT child's top-left corner at 0,0.
        return new GravityLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(LayoutParams p) {
        return new GravityLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GravityLayoutParams(getContext(), attrs);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof GravityLayoutParams;
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Example: with 3 children and one GONE, drawingOrder has 2 entries, so i is returned
        // unchanged.
        return (drawingOrder.size() == childCount) ? drawingOrder.get(i) : i;
    }
}
