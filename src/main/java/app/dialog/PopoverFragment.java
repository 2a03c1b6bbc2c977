/*
 * Shows a piece of content, either a caller-supplied View or a child Fragment, in a dialog window
 * placed next to an anchor view, with an arrow pointing at the anchor. A caller first stores the
 * content, anchor, size and preferred side through showAt, showView or showFragment. onAttach then
 * measures the screen and fixes the arrow and padding sizes, and onCreateView inflates the layout
 * and inserts the content. On every onResume, updateLayout chooses the side with room, sizes and
 * moves the window, and places the arrow. The screen metrics, candidate positions and arrow
 * geometry live in shared fields that these methods fill in that order.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltelin.mobilecore.customctrl.Popover.PopoverArrow;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StyleRes;
import app.ids.ViewIds;

import app.fields.AppUtils;
import app.trade.settings.AppSettings;

import java.util.ArrayList;

/**
 * Almost all state is held in public fields, which updateLayout reads and overwrites on each call,
 * so a field may hold the previous layout's values until the next resume.
 */
public class PopoverFragment extends DialogFragment
{
    /** content state */
    public static final int FRAGMENT = 1;
    public static final int VIEW = 2;
    /**
     * DETACHED is the starting mode, and in it onCreateView inserts no content. contentMode
     * changes only when showView or showFragment receives non-null content.
     */
    public static final int DETACHED = 3;

    public Activity hostActivity;
    public WindowManager windowManager;

    public View rootView;
    public ViewGroup containerView;
    public PopoverArrow arrowView;
    /**
     * Called from onDismiss after the content has been removed from the container.
     */
    public StateListener dismissListener = null;

    /** popover configuration */
    public Fragment contentFragment;
    public View customView;
    public int[] contentSize; // width x height
    public Alignment preferredSide;
    /**
     * This is the order in which updateLayout tries the sides after the preferred one. With
     * Alignment.Any, the first entry, Up, also becomes the preferred side.
     */
    public Alignment[] sides = { Alignment.Up, Alignment.Down, Alignment.Left,
            Alignment.Right };
    public boolean isAnimated;
    public boolean roundedBg = false;
    public int backgroundColor = AppUtils
            .getThemeColor(ResourceIds.BDCOLOR_POPOVER);
    public int contentMode = DETACHED;
    public int arrowColor = AppUtils
            .getThemeColor(ResourceIds.BDCOLOR_POPOVER);
    public boolean transparentBg = false;

    /** popover adjustments */
    public int anchorX = Integer.MIN_VALUE;
    public int anchorY = Integer.MIN_VALUE;

    /**
     * The height of the screen that lies outside the window's visible display frame. updateLayout
     * recomputes it and subtracts it from screen y positions.
     */
    public int statusBarHeight;
    public int savedX = Integer.MIN_VALUE;
    public int savedY = Integer.MIN_VALUE;
    /**
     * The side the arrow points from, chosen by updateLayout. Up means the arrow points up, so the
     * popover sits below the anchor.
     */
    public Alignment arrowSide;
    public int arrowLength; // arrow size + depth
    public int arrowDepth;
    public int arrowSize;
    public int halfArrowSize;
    public int contentPadding; // padding inside the container
    public int arrowGap;
    public int edgeMargin; // > arrow to container corner
    /**
     * The distance from the popover's left edge (Up/Down) or top edge (Left/Right) to the anchor's
     * centre line. It is later clamped into the content bounds.
     */
    public int arrowOffset;

    /** calcuated coordinate by screen */
    public int[] screenSize;
    public int[] screenCenter;
    public int upperQuarterY;
    public int lowerQuarterY;
    public int leftQuarterX;
    public int rightQuarterX;

    /**
     * Top-left window positions for the four placements, filled by updateLayout only when an
     * anchor exists.
     */
    public int[] belowPos;
    public int[] abovePos;
    public int[] rightPos;
    public int[] leftPos;
    public int[] arrowPos;

    public View anchorView;

    public Alignment pendingSide;

    public PopoverFragment() {
        super();

    }

    /**
     * Shortcut for showView with an opaque background. Like the other show methods, it only stores
     * the configuration and does not display anything itself.
     */
    public void showAt(View view, View anchor, int width,
            int height, boolean animated, Alignment preferredSide) {
        showView(view, anchor, width, height, animated, preferredSide, false);
    }

    /**
     * Clears any earlier fragment or view before storing the new one. contentSize must be set here
     * before the first onResume, because updateLayout dereferences it.
     */
    public void showView(View view, View anchor, int width,
            int height, boolean anim, Alignment side, boolean transparentBg) {
        this.contentFragment = null;
        this.customView = null;

        if (view != null) {
            contentMode = VIEW;
            this.customView = view;
        }

        this.transparentBg = transparentBg;
        anchorView = anchor;
        // anchorX and anchorY keep the width and height exactly as passed, before any conversion.
        anchorX = width;
        anchorY = height;
        contentSize = new int[2];
        // Positive sizes get 8 added before going through AppUtils.dpToPx, so a width of 200
        // becomes dpToPx(208). Zero or negative values such as -1 and -2 are kept unchanged, and
        // updateLayout later reads them as sizing codes.
        contentSize[0] = width > 0 ? AppUtils.dpToPx(width + 8) : width;
        contentSize[1] = height > 0 ? AppUtils.dpToPx(height + 8) : height;
        isAnimated = anim;
        preferredSide = side;

    }

    /**
     * Same as showView, but the content is a Fragment that onCreateView later adds through the
     * child fragment manager.
     */
    public void showFragment(Fragment fragment, View anchor, int width,
            int height, boolean anim, Alignment side, boolean transparentBg) {

        this.contentFragment = null;
        this.customView = null;

        if (fragment != null) {
            contentMode = FRAGMENT;
            this.contentFragment = fragment;
        }

        this.transparentBg = transparentBg;
        anchorView = anchor;
        anchorX = width;
        anchorY = height;
        contentSize = new int[2];
        contentSize[0] = width > 0 ? AppUtils.dpToPx(width + 8) : width;
        contentSize[1] = height > 0 ? AppUtils.dpToPx(height + 8) : height;
        isAnimated = anim;
        preferredSide = side;
    }

    /**
     * Applies the app-wide display metrics and locale to the activity resources, then computes the
     * screen size, centre, quarter lines and the fixed arrow and padding sizes. These arrays and
     * sizes are allocated only here and only for an Activity context, and onCreateView and
     * updateLayout depend on them.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (activity instanceof Activity) {
            hostActivity = (Activity) activity;
            hostActivity.getResources().getDisplayMetrics()
                    .setTo(AppSettings.getInstance().displayMetrics);
            AppSettings setting = AppSettings.getInstance();
            activity.getResources().getConfiguration()
                    .setLocale(setting.locale);
            belowPos = new int[2];
            abovePos = new int[2];
            rightPos = new int[2];
            leftPos = new int[2];
            screenSize = new int[2];
            screenCenter = new int[2];
            arrowPos = new int[2];

            windowManager = (WindowManager) hostActivity
                    .getSystemService(Context.WINDOW_SERVICE);

            // edgeMargin ends up as twice arrowGap, and contentPadding as arrowGap plus 1.
            arrowGap = AppUtils.dpToPx(4);
            edgeMargin = AppUtils.dpToPx(5);
            edgeMargin = arrowGap + arrowGap;
            contentPadding = arrowGap + 1;

            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            Rect rectf = new Rect();
            hostActivity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rectf);

            screenSize[0] = metrics.widthPixels;
            screenSize[1] = metrics.heightPixels;
            screenCenter[0] = screenSize[0] / 2;
            screenCenter[1] = screenSize[1] / 2;

            // The quarter lines split the screen into thirds for choosing the animation style.
            // With a 1920 px high screen, upperQuarterY is 480 and lowerQuarterY is 1440.
            upperQuarterY = screenSize[1] / 4;
            lowerQuarterY = 3 * screenSize[1] / 4;

            leftQuarterX = screenSize[0] / 4;
            rightQuarterX = 3 * screenSize[0] / 4;

            arrowSize = AppUtils.dpToPx(16);
            halfArrowSize = arrowSize / 2;
            // The arrow is as deep as it is wide, so arrowLength is twice arrowSize.
            arrowDepth = arrowSize;
            arrowLength = arrowSize + arrowDepth;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The dialog has no title bar, so the window holds only the inflated popover layout.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new SoftInputDialog(this, hostActivity, getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Computes the anchor's screen rectangle and the four candidate positions, then tries the
     * sides in order and keeps the first that fits. It positions the arrow inside the layout and
     * then sizes and moves the dialog window. Animation, background, container size and arrow
     * colours come last. It needs containerView and arrowView from onCreateView, and it uses
     * getDialog() without a null check in the animation step.
     */
    public final void updateLayout() {

        Rect anchorRect = null;

        Rect rectf = new Rect();

        hostActivity.getWindow().getDecorView()
        .getWindowVisibleDisplayFrame(rectf);
        // For example, a 1920 px screen with a visible frame 1857 px high gives a statusBarHeight
        // of 63.
        statusBarHeight = screenSize[1] - rectf.height();

        // Without an anchor, anchorRect stays null, so no candidate position is computed and no
        // side can be found.
        if (anchorView != null) {
            int[] temp = new int[2];
            anchorView.getLocationOnScreen(temp);
            anchorRect = new Rect();
            anchorRect.left = temp[0];
            anchorRect.top = temp[1];
            anchorRect.right = temp[0] + anchorView.getWidth();
            anchorRect.bottom = temp[1] + anchorView.getHeight();
        }

        int[] contentSize = this.contentSize;

        if (anchorRect != null)
        {
            int[] listLeftTop = new int[2];
            // horizontal position, centered on the anchor and kept on screen
            int left = anchorRect.centerX() + (contentSize[0] / 2);
            // The popover is centred on the anchor and shifted back inside the screen. With a
            // screen 1080 px wide, content 400 px wide and an anchor centred at 1000, the right
            // edge would be 1200. The left edge 800 is moved back by 120 to 680. If the anchor is
            // centred at 100, the left edge is 0.
            if (anchorRect.centerX() - (contentSize[0] / 2) < 0) {
                listLeftTop[0] = 0;
            } else if (left > screenSize[0]) {
                listLeftTop[0] = anchorRect.centerX() - (contentSize[0] / 2);
                int right = left - screenSize[0];
                listLeftTop[0] = listLeftTop[0] - right;
                if (listLeftTop[0] < 0) {
                    listLeftTop[0] = 0;
                }
            } else // in between
            {
                listLeftTop[0] = anchorRect.centerX() - (contentSize[0] / 2);
            }
            // above the anchor
            abovePos[0] = listLeftTop[0];
            // The above position leaves room for content plus arrow above the anchor's top. The
            // below position starts right at the anchor's bottom.
            abovePos[1] = anchorRect.top - contentSize[1] - arrowSize;

            // below the anchor
            belowPos[0] = listLeftTop[0];
            belowPos[1] = anchorRect.bottom;

            // vertical position, centered on the anchor and kept below the status bar
            int top = anchorRect.centerY() + contentSize[1] / 2;
            // Same centring vertically, except the top is kept at or below statusBarHeight instead
            // of 0.
            if (anchorRect.centerY() - contentSize[1] / 2 < statusBarHeight) {
                listLeftTop[1] = statusBarHeight;
            } else if (top > screenSize[1]) {
                listLeftTop[1] = anchorRect.centerY() - contentSize[1] / 2;
                int bottom = top - screenSize[1];
                listLeftTop[1] = listLeftTop[1] - bottom;
                if (listLeftTop[1] < statusBarHeight)
                {
                    listLeftTop[1] = statusBarHeight;
                }
            } else {
                listLeftTop[1] = anchorRect.centerY() - contentSize[1] / 2;
            }

            // The left and right placements reuse the vertically centred top, and the left
            // placement leaves arrowSize of room between content and anchor.
            leftPos[0] = anchorRect.left - contentSize[0] - arrowSize;
            leftPos[1] = listLeftTop[1];

            rightPos[0] = anchorRect.right;
            rightPos[1] = listLeftTop[1];
        }

        ArrayList<Alignment> list = new ArrayList<Alignment>();
        // Builds the try-order: the preferred side first, then the rest of sides without
        // duplicates.
        if (preferredSide != Alignment.Any) {
            list.add(preferredSide);
            for (Alignment a : sides) {
                if (a != preferredSide) {
                    list.add(a);
                }
            }
        } else {
            for (Alignment a : sides) {
                list.add(a);
            }
            preferredSide = list.get(0);
        }

        boolean found = false;
        int tempPos[] = null;
        int tempOffset = 0;

        // each candidate side sets its position; the first one is the fallback
        for (int i = 0; i < list.size(); i++) {
            // Each case sets arrowSide, arrowPos and arrowOffset even when the side does not fit.
            // The values from the last side tried remain unless the fallback below replaces them.
            Alignment side = list.get(i);
            found = false;

            if (anchorRect != null) {
                switch (side) {
                case Up: {
                    // enough space below the anchor
                    int distanceToBottom = screenSize[1] - anchorRect.bottom;
                    arrowSide = Alignment.Up;
                    arrowPos = belowPos;
                    arrowOffset = anchorRect.centerX() - arrowPos[0];
                    // Fits only if the content plus the arrow depth is strictly less than the
                    // space left. With 600 px below the anchor, content 500 px high and arrow
                    // depth 48, 548 < 600 fits.
                    if (contentSize[1] + arrowDepth < distanceToBottom) {
                        found = true;
                    }
                    break;
                }
                case Down: {
                    // Down is the mirror case: the popover goes above the anchor, and the room is
                    // the anchor's top coordinate.
                    int distanceToTop = anchorRect.top;
                    arrowSide = Alignment.Down;
                    arrowPos = abovePos;
                    arrowOffset = anchorRect.centerX() - arrowPos[0];
                    if (contentSize[1] + arrowDepth < distanceToTop) {
                        found = true;
                    }
                    break;
                }
                case Left: {
                    // Left and Right compare the content width with the horizontal space beside
                    // the anchor.
                    int distanceToRight = screenSize[0] - anchorRect.right;
                    arrowSide = Alignment.Left;
                    arrowPos = rightPos;
                    arrowOffset = anchorRect.centerY() - arrowPos[1];
                    if (contentSize[0] + arrowDepth < distanceToRight) {
                        found = true;
                    }
                    break;
                }
                case Right: {
                    int distanceToLeft = anchorRect.left;
                    arrowSide = Alignment.Right;
                    arrowPos = leftPos;
                    arrowOffset = anchorRect.centerY() - arrowPos[1];
                    if (contentSize[0] + arrowDepth < distanceToLeft) {
                        found = true;
                    }
                    break;
                }
                case None: {
                    found = true;
                    arrowSide = Alignment.None;
                    break;
                }
                case Center: {
                    found = true;
                    arrowSide = Alignment.Center;
                    break;
                }
                default:
                    break;

                }
            }

            if (found) {
                break;
            } else if (i == 0) {
                if (anchorRect != null) {
                    tempPos = arrowPos;
                    tempOffset = arrowOffset;
                }
            }
        }

        // If no side fits, the popover is placed at the first candidate without an arrow. Without
        // an anchor, tempPos stays null, and the window code falls back to x and y of 0.
        if (!found) {
            arrowSide = preferredSide;
            arrowPos = tempPos;
            arrowOffset = tempOffset;
            arrowView.setVisibility(View.GONE);
        } else {
            if (preferredSide == Alignment.None
                    || preferredSide == Alignment.Center) {
                arrowView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }
        }

        if (anchorView != null) {

            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) containerView
                    .getLayoutParams();
            ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) arrowView
                    .getLayoutParams();
            arrowView.setArrowDirection(arrowSide);

            // Lays out the arrow inside the root layout. For Up and Left, the container is pushed
            // by arrowSize so that the arrow sits before it. For Down and Right, the arrow is
            // moved to just past the content.
            switch (arrowSide) {
            case Up: {

                arrowParams.height = arrowDepth;
                arrowParams.width = arrowLength;
                // The arrow is centred on arrowOffset and then clamped. Example: content 400 px
                // wide, arrowSize 40, arrowLength 80, edgeMargin 20, offset 420. The position 380
                // exceeds 400 − 80 − 20 = 300, so it becomes 300. A negative position becomes
                // edgeMargin.
                int arrowPosition = arrowOffset - arrowSize;
                if (arrowPosition > contentSize[0] - arrowLength
                        - edgeMargin) {
                    arrowPosition = contentSize[0] - arrowLength - edgeMargin;
                } else if (arrowPosition < 0) {
                    arrowPosition = edgeMargin;
                }
                arrowParams.topMargin = 0;
                arrowParams.leftMargin = arrowPosition;
                arrowView.setLayoutParams(arrowParams);

                containerParams.topMargin = arrowSize;
                containerView.setLayoutParams(containerParams);
                break;
            }
            case Down: {
                arrowParams.height = arrowDepth;
                arrowParams.width = arrowLength;
                int arrowPosition = arrowOffset - arrowSize;
                if (arrowPosition > contentSize[0] - arrowLength
                        - edgeMargin) {
                    arrowPosition = contentSize[0] - arrowLength - edgeMargin;
                } else if (arrowPosition < 0) {
                    arrowPosition = edgeMargin;
                }
                arrowParams.leftMargin = arrowPosition;
                // The arrow below the content starts at the content height. A sizing code such as
                // -1 or -2 puts it at 0.
                arrowParams.topMargin = contentSize[1] > 0 ? contentSize[1]
                        : 0;

                arrowView.setLayoutParams(arrowParams);

                break;
            }
            case Left: {
                arrowParams.height = arrowLength;
                arrowParams.width = arrowDepth;
                int arrowPosition = arrowOffset - arrowSize;
                if (arrowPosition > contentSize[1] - arrowDepth
                        - edgeMargin) {
                    arrowPosition = contentSize[1] - arrowDepth - edgeMargin;
                } else if (arrowPosition < 0) {
                    arrowPosition = edgeMargin;
                }
                arrowParams.topMargin = arrowPosition;
                arrowParams.leftMargin = 0;
                arrowView.setLayoutParams(arrowParams);

                // For Left and Right, the vertical clamp subtracts arrowDepth, not arrowLength,
                // from the content height.
                containerParams.leftMargin = arrowSize;
                containerView.setLayoutParams(containerParams);
                break;
            }
            case Right: {
                arrowParams.height = arrowLength;
                arrowParams.width = arrowDepth;
                int arrowPosition = arrowOffset - arrowSize;
                if (arrowPosition > contentSize[1] - arrowDepth
                        - edgeMargin) {
                    arrowPosition = contentSize[1] - arrowDepth - edgeMargin;
                } else if (arrowPosition < 0) {
                    arrowPosition = edgeMargin;
                }
                arrowParams.topMargin = arrowPosition;
                arrowParams.leftMargin = contentSize[0] > 0 ? contentSize[0]
                        : 0;
                arrowView.setLayoutParams(arrowParams);

                break;
            }
            case Center:
                break;

            case None:
                break;
            }
        }

        Window window = null;
        // The window only exists after the dialog has been created. Without it, no size, position
        // or flag is set.
        if (getDialog() != null) {
            window = getDialog().getWindow();
        }

        if (window != null) {

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            int calculatedWidth = contentSize[0];
            int calculatedHeight = contentSize[1];
            switch (arrowSide) {
            case Down:
            case Up:
                // The window grows by the arrow depth plus arrowGap along the arrow's axis. For
                // None, the width alone grows by arrowGap.
                calculatedHeight += (arrowDepth + arrowGap);
                break;
            case Left:
            case Right:
                calculatedWidth += (arrowDepth + arrowGap);
                break;
            case None:
                calculatedWidth += (arrowGap);
                break;

            }

            // Starts from the window's current attributes, so only gravity, position and size are
            // replaced.
            params.copyFrom(window.getAttributes());

            int yPos = 0;
            if (arrowSide == Alignment.None
                    || arrowSide == Alignment.Center) {
                // Without an arrow, the popover is centred vertically. The height used is the
                // screen height from AppSettings minus dpToPx(50), the window height and
                // statusBarHeight, halved. The window is still top-aligned so that this y applies.
                yPos = (AppSettings.getInstance().screenHeight
                        - (AppUtils.dpToPx(50) + calculatedHeight + statusBarHeight)) / 2;
                params.gravity = Gravity.TOP;
            } else {

                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.x = arrowPos != null ? arrowPos[0] : 0;
                // With an arrow, the chosen candidate's screen position is used, moved up by
                // statusBarHeight. A negative y is clamped to 0 below.
                yPos = arrowPos != null ? arrowPos[1] - statusBarHeight : 0;
            }

            params.y = yPos;

            if (yPos < 0) {
                params.y = 0;
            }

            // With no anchor and a side other than Center or Up, the window is centred on the
            // screen instead.
            if (anchorView == null && arrowSide != Alignment.Center
                    && arrowSide != Alignment.Up) {
                params.gravity = Gravity.CENTER;
                params.x = 0;
                params.y = 0;
            }

            // The width and height sizing codes are passed to the window as MATCH_PARENT or
            // WRAP_CONTENT. Otherwise, the computed sizes including the arrow are used.
            int wWidth = calculatedWidth;
            // A size of -1 fills the parent, and -2 wraps the content.
            if (contentSize[0] == -1) {
                wWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (contentSize[0] == -2) {
                wWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            int wHeight = calculatedHeight;
            if (contentSize[1] == -1) {
                wHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (contentSize[1] == -2) {
                wHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            params.width = wWidth;
            params.height = wHeight;
            window.setAttributes(params);

            // keep the screen behind the popover undimmed
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // The window itself is transparent, so only the container background and the arrow are
            // visible.
            window.setBackgroundDrawableResource(ColorIds.transparent);

            // A listener is added to the content's view tree on every updateLayout call, so each
            // resume adds another one.
            View innerView = contentFragment != null ? contentFragment.getView()
                    : customView;
            if (innerView != null) {
                ViewTreeObserver vto = innerView.getViewTreeObserver();
                if (vto != null) {
                    vto.addOnGlobalLayoutListener(new ViewSizeListener(this, innerView, 0));
                }
            }
        }

        // The animation style is chosen by which third of the screen the anchor centre falls in,
        // minus halfArrowSize. On a 1080 px wide screen with arrow Up, a factor of 270 or less
        // picks the left style, 271 to 809 the centre style, and 810 or more the right style.
        if (isAnimated) {
            int factor = 0;
            switch (arrowSide) {
            case None:
                break;
            case Up:
                if (anchorRect != null) {
                    factor = anchorRect.centerX() - halfArrowSize;
                }

                if (factor <= leftQuarterX) {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopDownMenu_Left);
                } else if (factor > leftQuarterX
                        && factor < rightQuarterX) {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopDownMenu_Center);
                } else {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopDownMenu_Right);
                }
                break;

            case Down:
                if (anchorRect != null) {
                    factor = anchorRect.centerX() - halfArrowSize;
                }

                if (factor <= leftQuarterX) {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopUpMenu_Left);
                } else if (factor > leftQuarterX
                        && factor < rightQuarterX) {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopUpMenu_Center);
                } else {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopUpMenu_Right);
                }
                break;

            case Left:
                if (anchorRect != null) {
                    factor = anchorRect.centerY() - halfArrowSize;
                }

                // The Left and Right sides compare the vertical centre with the quarter lines.
                // Their top and bottom thirds reuse the pop-down and pop-up styles.
                if (factor <= upperQuarterY) {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopDownMenu_Left);
                } else if (factor > upperQuarterY
                        && factor < lowerQuarterY) {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopLeftMenu_Center);
                } else {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopUpMenu_Left);
                }
                break;

            case Right:
                if (anchorRect != null) {
                    factor = anchorRect.centerY() - halfArrowSize;
                }

                if (factor <= upperQuarterY) {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopDownMenu_Right);
                } else if (factor > upperQuarterY
                        && factor < lowerQuarterY) {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopRightMenu_Center);
                } else {
                    getDialog().getWindow().setWindowAnimations(
                            StyleRes.Animations_PopUpMenu_Right);
                }
                break;

            }
        } else
        {
            // Clears any window animation, so a non-animated show does not keep a style from an
            // earlier layout.
            getDialog().getWindow().setWindowAnimations(0);
        }

        // A transparent background takes priority over roundedBg, and backgroundColor is used only
        // when neither is set.
        if (transparentBg) {
            containerView.setBackgroundResource(AppUtils
                    .getThemeResId(ResourceIds.TRANSPARANT));
        } else if (!roundedBg) {
            containerView.setBackgroundColor(backgroundColor);
        } else {
            containerView
                    .setBackgroundResource(DrawableIds.bg_popover_round_gray);
        }

        // If either dimension is WRAP_CONTENT (-2), the container keeps its layout size.
        // Otherwise, a positive size is applied and anything else fills the parent.
        if (contentSize[0] != -2 && contentSize[1] != -2) {
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) containerView
                    .getLayoutParams();
            containerParams.width = contentSize[0] > 0 ? contentSize[0]
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.height = contentSize[1] > 0 ? contentSize[1]
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            containerView.setLayoutParams(containerParams);
        }

        // The arrow is drawn without a stroke, in one colour, and raised above the container so
        // that it is not covered where they meet.
        int color = arrowColor;
        arrowView.setStrokeWidth(0);
        arrowView.setStrokColor(color);
        arrowView.setFillColor(color);
        arrowView.bringToFront();

        containerView.setPadding(contentPadding, contentPadding,
                contentPadding, contentPadding);
    }

    /**
     * arrowSize comes from onAttach, so the arrow is sized before any layout pass. In VIEW mode,
     * customView must not already have another parent when it is added here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.popover_view_ctrl,
                container, false);
        containerView = (ViewGroup) rootView.findViewById(ViewIds.content);
        arrowView = (PopoverArrow) rootView.findViewById(ViewIds.arrow);
        arrowView.setArrowSize(arrowSize);

        if (contentMode == FRAGMENT) {
            if (contentFragment != null && !contentFragment.isAdded()) {
                FragmentManager manager = getChildFragmentManager();
                Fragment existing = manager.findFragmentById(contentFragment.getId());
                // The fragment is added only if no fragment with its id, or a different one, is in
                // the child manager. The replace is put on the back stack.
                if (existing == null || !existing.equals(contentFragment)) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.addToBackStack(null);
                    ft.replace(ViewIds.content, contentFragment);
                    ft.commit();
                }
            }
        } else if (contentMode == VIEW) {
            // Clears the container before adding the view, so repeated view creation holds one
            // copy.
            View content = customView;
            containerView.removeAllViewsInLayout();
            containerView.addView(content);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * Layout depends on the anchor's current screen position, so it is recomputed each time the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Calls dismiss only while the fragment is added to a fragment manager.
     */
    public void dismissIfShown() {
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Restores cancelability before the base class handles the dismissal. It then removes the
     * content from the container, so a custom view has no parent and can be added again on a later
     * show. After that, it notifies the listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        setCancelable(true);

        super.onDismiss(dialog);

        containerView.removeAllViewsInLayout();

        if (dismissListener != null) {
            dismissListener.onStateChange(this);
        }
    }

}
