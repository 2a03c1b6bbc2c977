/*
 * Holds a target and a kind code, and on run casts the target to the class that kind expects and
 * performs one short UI step on it. The steps include attaching the root pager adapter, showing
 * progress or loading indicators, resetting a table header, reselecting a workspace cell,
 * re-theming settings rows, refreshing adapters, setting animation flags, and showing the
 * stock-transfer page. Kinds 0 to 14 are handled explicitly, and every other value falls to the
 * StockTransferFragment2 branch. Kind 10 and TickTask's trade-log job share
 * TradeLogAdapter.lastIndex as a pending-update counter.
 */
package app.ids;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageView;
import com.taltelin.mobilecore.customctrl.CustViewPager;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.changepassword.ChangePasswordFragment;
import app.fields.AppUtils;
import app.layout.CellPagerFragment;
import app.layout.DispatchRunnable;
import app.layout.FragmentListPagerAdapter;
import app.model4.ScreenType;
import app.orderqueue.rows.TradeLogAdapter;
import app.quote2.QuoteDetailFragment;
import app.settings.SettingsFragment;
import app.settings.SystemInfoFragment;
import app.settings2.ProfileFragment;
import app.stocktransfer.StockTransferFragment;
import app.stocktransfer.StockTransferFragment2;
import app.settings2.ProfileListAdapter;
import app.tlog.TLogFragment;
import app.ui2.SectionAdapter;
import app.ui2.TableViewController;
import app.ui3.TableScrollListener;
import app.workspace.SettingsOption;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;

// Runs one of several UI actions on the target; kind selects which one.
public final class UiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Shared locals: progress is reused by kinds 1 and 11, and tableView is used only by kind
        // 8.
        TableViewController tableView;
        ProgressBar progress;
        switch (kind) {
            case 0:
                RootActivity rootActivity = (RootActivity) target;
                // The adapter is built and attached to the layout pager only on the first run;
                // later runs reuse it and only update layout sizes.
                if (rootActivity.pager == null) {
                    rootActivity.pager = new FragmentListPagerAdapter(rootActivity.getSupportFragmentManager(), rootActivity.layouts);
                    ((CustViewPager) rootActivity.views.layoutPager).setAdapter(rootActivity.pager);
                }
                // Activity.runOnUiThread runs updateLayoutSizes at once when already on the UI
                // thread, and otherwise queues it there.
                rootActivity.runOnUiThread(rootActivity::updateLayoutSizes);
                return;
            case 1:
                CustImageView customImageView = (CustImageView) target;
                progress = customImageView.progressBar;
                // Visibility changes only when the bar exists and is not already VISIBLE.
                if (progress != null && progress.getVisibility() != View.VISIBLE) {
                    customImageView.progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 2:
                TableScrollListener scrollListener = (TableScrollListener) target;
                RelativeLayout relativeLayout = (RelativeLayout) scrollListener.table.views.headerLayout;
                relativeLayout.setY(0.0F);
                return;
            case 3:
                CellPagerFragment cellPagerFragment = (CellPagerFragment) target;
                ScreenType currentScreen = cellPagerFragment.pageType;
                String symbolKind;
                // The local symbolKind is the symbol argument: cellIndex for QuoteIndex pages,
                // cellSymbol otherwise. The field with the same name is what goes in the second
                // position.
                if (cellPagerFragment.pageType == ScreenType.QuoteIndex) {
                    symbolKind = cellPagerFragment.cellIndex;
                } else {
                    symbolKind = cellPagerFragment.cellSymbol;
                }
                cellPagerFragment.selectWorkspace(currentScreen, cellPagerFragment.symbolKind, null, null, symbolKind, false);
                return;
            case 4:
                CompositeCtrl compositeCtrl = (CompositeCtrl) target;
                DispatchRunnable dispatchRunnable = new DispatchRunnable(compositeCtrl, 1);
                // Hands the control to DispatchRunnable kind 1 on the UI thread of
                // AppBaseDelegate.currentActivity rather than acting on it here.
                AppUtils.runOnUiThread(dispatchRunnable, AppBaseDelegate.currentActivity);
                return;
            case 5:
                WorkspaceFragment workspaceFragment = (WorkspaceFragment) target;
                // Kinds 5 and 9 do the same thing: both only set animateEnabled.
                workspaceFragment.animateEnabled = true;
                return;
            case 6:
                QuoteDetailFragment quoteDetailFragment = (QuoteDetailFragment) target;
                CompositeCtrl compositeCtrl2 = quoteDetailFragment.viewRefs.compCtrl;
                if (compositeCtrl2 != null) {
                    compositeCtrl2.scrollToTop(true);
                    return;
                }
                return;
            case 7:
                ProfileFragment profileFragment = (ProfileFragment) target;
                SectionAdapter sectionAdapter = profileFragment.adapter;
                if (sectionAdapter != null) {
                    ArrayList arrayList = profileFragment.menuItems;
                    AppUtils.runOnUiThread(() -> {
                        // The list is copied while holding its monitor, so the copy does not
                        // interleave with other code that synchronizes on menuItems. The adapter
                        // then gets its own list instead of sharing the fragment's.
                        synchronized (arrayList) {
                            ((ProfileListAdapter) sectionAdapter).sections = new ArrayList(arrayList);
                        }
                        sectionAdapter.notifyDataSetChanged();
                    }, sectionAdapter.activity);
                    return;
                }
                return;
            case 8:
                tableView = (TableViewController) target;
                tableView.enableAnimation = true;
                return;
            case 9:
                WorkspaceFragment workspaceFragment2 = (WorkspaceFragment) target;
                workspaceFragment2.animateEnabled = true;
                return;
            case 10:
                TradeLogAdapter tradeLogAdapter = (TradeLogAdapter) target;
                // Counts one pending trade-log update; TickTask resets the count to 0 when it
                // refreshes the rows.
                tradeLogAdapter.lastIndex++;
                return;
            case 11:
                TLogFragment tLogFragment = (TLogFragment) target;
                progress = tLogFragment.views.loadingView;
                if (progress != null) {
                    // The loading view is visible only while refreshPending is true; otherwise it
                    // is INVISIBLE, which keeps its space in the layout.
                    progress.setVisibility(!tLogFragment.refreshPending ? View.INVISIBLE : View.VISIBLE);
                    return;
                }
                return;
            case 12:
                SystemInfoFragment systemInfoFragment = (SystemInfoFragment) target;
                Button button = systemInfoFragment.reportButton;
                // The button and the separator are checked separately, so either one can be shown
                // without the other.
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                }
                View view = systemInfoFragment.reportSeparator;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 13:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                ListView listView = settingsFragment.menuList;
                if (listView != null) {
                    // getChildCount counts only the row views currently attached to the list, so
                    // rows scrolled off screen are not re-themed here. Rows with no children are
                    // skipped.
                    int count = listView.getChildCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            ViewGroup viewGroup = (ViewGroup) settingsFragment.menuList.getChildAt(i);
                            if (viewGroup != null && viewGroup.getChildCount() > 0) {
                                viewGroup.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_SETTING_LIST_ITEM));
                                TextView textView = (TextView) viewGroup.findViewById(ViewIds.textView_SettingsOptions);
                                ImageView imageView = (ImageView) viewGroup.findViewById(ViewIds.imgView_SettingsOptionsIcon);
                                if (textView != null) {
                                    textView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_LIST_ITEM));
                                }
                                if (imageView != null) {
                                    // A row's tag must be a SettingsOption or null. Only the
                                    // option with ordinal 11 has its icon swapped to the
                                    // DRAW_LOGOUT drawable; the others keep theirs.
                                    SettingsOption option = (SettingsOption) viewGroup.getTag();
                                    if (option != null && option.ordinal() == 11) {
                                        imageView.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_LOGOUT));
                                    }
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 14:
                ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) target;
                CustEditText custEditText = changePasswordFragment.views.loginIdField;
                if (custEditText != null) {
                    // Overwrites whatever the field holds with the stored loginId.
                    custEditText.setText(changePasswordFragment.tradeSettings.loginId);
                    return;
                }
                return;
            default:
                // Any kind not matched above lands here, not only 15.
                StockTransferFragment2 stockTransferFragment2 = (StockTransferFragment2) target;
                StockTransferFragment stockTransferFragment = stockTransferFragment2.childFragment;
                if (stockTransferFragment != null) {
                    // Selection is switched on or off to match hasPermission before the page is
                    // shown.
                    stockTransferFragment.setSelectionActive(stockTransferFragment2.hasPermission());
                }
                if (((FrameLayout) stockTransferFragment2.viewHolder23.container) != null) {
                    // the form's manager (DispatchRunnable): the confirm page takes the form's place
                    FragmentManager fragmentManager = stockTransferFragment2.getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(AnimationIds.slide_in_right, AnimationIds.slide_out_left);
                    fragmentTransaction.replace(((FrameLayout) stockTransferFragment2.viewHolder23.container).getId(), stockTransferFragment2.childFragment);
                    // Adding the replace to the back stack lets Back undo it and return to the
                    // form.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    return;
                }
                return;
        }
    }
}
