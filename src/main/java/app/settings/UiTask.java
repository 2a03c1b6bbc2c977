/*
 * Runs one of several fixed view updates as a Runnable, so callers can hand the work to the UI
 * thread. The constructor stores a target object and a task id, and run switches on the id. Each
 * case casts target to the type it expects, such as AccountListFragment for INIT_VALUE or
 * TicketFragment for REPLACE_PANEL. A target of the wrong type fails with ClassCastException, and
 * an id outside the constants treats target as a View and requests a layout pass.
 */
package app.settings;

import android.view.View;
import androidx.fragment.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.amend.MelbeLioFragment;
import app.fields.AppUtils;
import app.ids.AnimationIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.rightsub.RightSubConfirmFragment;
import app.rightsub.RightSubTicketFragment2;
import app.table.ui.BaseTableAdapter;
import app.ticket.OrderTicketFragment;
import app.ticket.TicketConfirmRow;
import app.ticket.TicketFragment;

public class UiTask implements Runnable {

    // 常量 （每个常量代表一个渲染更新任务）
    protected static final int INIT_VALUE = 0; // 重新排列项目视图
    protected static final int RESET_LAYOUT = 1; // 重置布局
    protected static final int REFRESH_CONFIRM = 2; // 刷新确认页
    protected static final int REFRESH_OVERLAY = 3; // 刷新蒙板
    protected static final int CONFIRM_TAPE = 4; // 提交明细确认
    protected static final int REPLACE_PANEL = 5; // 替代 Fragment
    protected static final int CLEAR_CONFIRM = 6; // 清空提交明细

    // 字段
    public final int taskId;
    /**
     * Its required type depends on taskId, and run casts it separately in each case.
     */
    public final Object target;

    public UiTask(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public void run() {

        // 根据不同的类型，执行不同的渲染更新任务
        switch (taskId) {
        case INIT_VALUE: // 重新排列项目视图

            // 清空多余的视图
            final RelativeLayout currLayout = ((AccountListFragment) target).rootLayout;
            if (currLayout != null) {
                // The first four children are kept and every later child is removed. Example: 13
                // children give delCount 9, leaving indexes 0 to 3. Then each item's label, dot
                // and separator views are appended again, so those three lists must hold at least
                // items.size() views.
                final int initTotalItems = 4; // 一开始的项目数
                final int childCount = currLayout.getChildCount();
                if (childCount > initTotalItems) {
                    final int delCount = childCount - initTotalItems;
                    ((AccountListFragment) target).rootLayout.removeViews(initTotalItems, delCount);
                }

                // 重新渲染所有项目
                for (int i = 0; i < ((AccountListFragment) target).items.size(); i++) {
                    ((AccountListFragment) target).rootLayout.addView(((AccountListFragment) target).labelViews.get(i));
                    ((AccountListFragment) target).rootLayout.addView(((AccountListFragment) target).notationViews.get(i));
                    ((AccountListFragment) target).rootLayout.addView(((AccountListFragment) target).separatorViews.get(i));
                }
            }
            break;

        case REFRESH_CONFIRM: // 刷新确认页
            ((RightSubConfirmFragment) target).refreshView();
            break;

        case REFRESH_OVERLAY: // 刷新蒙板
            // 更新 蒙板 和 加载提示
            ((RightSubTicketFragment2) target).views.rootView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_LOADING));
            ((RightSubTicketFragment2) target).views.progressBar.setVisibility(View.VISIBLE);
            break;

        case RESET_LAYOUT: // 重置布局

            // 重置表格
            final TableBaseView tableView = ((MelbeLioFragment) target).views.tradeLogTable;
            if (tableView != null) {

                // 重置表格数据
                final BaseTableAdapter adapter = tableView.getAdapter();

                // 更新一次布局
                ViewGroup.LayoutParams tvl = tableView.getLayoutParams();
                // The table's layout height is pinned to its current measured height; without
                // layout params this step is skipped.
                if (tvl != null) {
                    tvl.height = tableView.getHeight();
                }

                // 重置表格行数和高度
                if (adapter != null) {
                    // The table's full width and height are passed to setCellSize as they are.
                    final int cellWidth = ((MelbeLioFragment) target).views.tradeLogTable.getWidth();
                    final int cellHeight = ((MelbeLioFragment) target).views.tradeLogTable.getHeight();

                    // 总行数
                    int totalRow = 15;
                    // Row count: 10 when hasMarketStatus is set, whether or not isFutures is;
                    // otherwise 12 for futures and 15 for anything else.
                    if (((MelbeLioFragment) target).hasMarketStatus) {
                        totalRow = 10;
                    } else {
                        if (((MelbeLioFragment) target).isFutures) {
                            totalRow = 12;
                        }
                    }

                    // 设置Cell尺寸
                    adapter.setCellSize(cellWidth, cellHeight);

                    // 重新设定行数
                    ((MelbeLioFragment) target).views.tradeLogTable.setTotalRow(totalRow);

                    // 刷新表格
                    ((MelbeLioFragment) target).views.tradeLogTable.refreshList();
                }
            }
            break;

        case CONFIRM_TAPE: // 提交明细确认
            // 改变确认文字
            final TextView valueText = (TextView) ((TicketConfirmRow) target).rowViews.title;
            // The row's title view is cast to TextView; if it is null, the label is simply not
            // shown.
            if (valueText != null) {
                valueText.setText(((TicketConfirmRow) target).label);
            }
            break;

        case REPLACE_PANEL: // 替代 Fragment
            // 切换页面
            if (((TicketFragment) target).orderPanel != null) {
                final FragmentManager fragmentManager = ((TicketFragment) target).getChildFragmentManager();
                // The custom animations are set before replace so that they apply to it, and
                // addToBackStack lets back undo the swap.
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(AnimationIds.slide_in_right, AnimationIds.slide_out_left);
                transaction.replace(ViewIds.frame_trade, ((TicketFragment) target).orderPanel);
                transaction.addToBackStack(null);
                transaction.commit();

                // 移除布局监听
                if (((TicketFragment) target).tradePanel != null
                        && ((TicketFragment) target).layoutListener != null) {
                    final View tradePanelView = ((TicketFragment) target).tradePanel.getView();
                    if (tradePanelView != null) {
                        final ViewTreeObserver viewTreeObserver = tradePanelView.getViewTreeObserver();
                        // A ViewTreeObserver that is no longer alive throws IllegalStateException
                        // when used, so the listener removal is skipped then.
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(((TicketFragment) target).layoutListener);
                        }
                    }
                }
            }
            break;

        case CLEAR_CONFIRM: // 清空提交明细

            // 清空确认
            final LinearLayout confirmContainer = ((OrderTicketFragment) target).views.confirmContainer;
            if (confirmContainer != null) {
                confirmContainer.removeAllViews();
            }
            break;

        default:
            ((View) target).requestLayout();
            break;
        }
    }
}
