/*
 * A full-size RelativeLayout that decides on each touch down whether to take the gesture from its
 * children. It intercepts only when the touch misses every pending symbol view of the presenter
 * and the presenter reports dismissing the keyboard for a focused edit text the touch also missed;
 * other actions reset clickability and defer to default interception.
 */
package app.workspace;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.customctrl.CustEditText;

/**
 * 自定义的 RelativeLayout, 在按下时判断是否拦截 onInterceptTouchEvent
 */
final public class Bounded extends RelativeLayout
{
    final public WorkspaceFragment presenter; // 引用外部传进来的 WorkspaceFragment 类实例

    public Bounded(WorkspaceFragment presenter, Context context)
    {
        super(context);

        this.presenter = presenter;
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        );
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean intercept = false;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                boolean notInSymbol = true;

                // 触点落在任一列出的 View 内时不拦截
                if (presenter.pendingSymbols != null && presenter.pendingSymbols.size() > 0)
                {
                    // Elements are cast to View, so the list must hold views; a hit on any of them
                    // leaves the touch to the children.
                    for (Object v : presenter.pendingSymbols)
                        if (isTouchInside((View) v, event))
                        {
                            notInSymbol = false;
                            break;
                        }
                }

                boolean dismissed = false;
                CustEditText focused = WorkspaceFragment.focusedEditText;
                if (focused != null && !isTouchInside(focused, event)) {
                    dismissed = presenter.handleKeyboardDismiss(focused, true);
                }

                intercept = notInSymbol && dismissed;
                // Clickable only while intercepting, so the layout consumes the rest of that
                // gesture itself.
                this.setClickable(notInSymbol && dismissed);
                break;

            default:
                this.setClickable(false);
                break;
        }

        // 只能是自定义的拦截处理, 或者系统默认的拦截处理
        return intercept || super.onInterceptTouchEvent(event);
    }

    // 判断是否点在一个给定的 View 中
    public final boolean isTouchInside(View view, MotionEvent event)
    {
        // Compares in screen coordinates: a view at (100, 200) sized 50 by 30 gives the rect
        // 100..150 by 200..230, which contains a raw touch at (120, 210); the right and bottom
        // edges are excluded.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect viewRect = new Rect(
                location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());

        return  viewRect.contains((int)event.getRawX(), (int)event.getRawY());
    }
}
