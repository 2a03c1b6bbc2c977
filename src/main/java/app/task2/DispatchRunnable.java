/*
 * Bundles many small UI actions into one Runnable that can be posted to a view or handler. The
 * constructor stores an integer kind and a target, and run() switches on kind, casts target to the
 * type that case expects, and applies that action. The fingerprint-dialog constructor fixes kind
 * to 2 and wraps the dialog in a WeakReference, so that case acts only while the dialog is still
 * reachable. Kind 3 is the only case that reposts this runnable, stepping an auto-scroll once per
 * animation frame until it stops. Any kind without its own case falls to the default branch, which
 * lays out a quote fragment.
 */
package app.task2;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.quote.detail.HKQuoteFragment;
import app.autoscroll.ScrollAnimation;
import app.autoscroll.ScrollAnimator;
import chart.annotation.AnnotationView;
import app.chart3.ChartFragment;
import app.dispatch.UiTask;
import app.dropdown.SelectView;
import app.equity.EquityHkFragment;
import app.equity.ui.DerivativesFragment2;
import app.ids.StringResIds;
import app.velnotor.VelnoTorFragment;
import app.layout.CellPagerFragment;
import app.news.ui.NewsHeadlineFragment;
import app.options.OptionsFragment;
import app.orderqueue.rows.ChartSettingView;
import app.orderqueue.rows.TradeLogAdapter;
import app.quote2.QuoteDetailFragment;
import app.ui.watchlist.WatchlistRowHolder;
import app.quote4.QuoteVNFragment;
import app.quote4.QuoteViewHolder;
import app.ui.PadMode;
import app.ui.watchlist.WatchlistFragment;
import app.fields.AppUtils;
import androidx.core.view.ViewCompat;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;
import app.workspace.WorkspaceOptionsFragment;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;
import com.taltelin.mobilecore.uicomponent.wsview.UCQuoteMeterView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Runs one of several UI tasks on a target object; the task is chosen by kind.
 */
public class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(): values 1 through 28 have their own case, and every other value,
     * zero and negatives included, runs the default quote-layout branch.
     */
    public final int kind;
    /**
     * The object the chosen case casts and acts on. Its runtime type must match that case, or
     * run() throws ClassCastException. For kind 2 it holds a WeakReference rather than the dialog
     * itself.
     */
    public final Object target;

    /**
     * The weak reference lets the dialog be garbage-collected while this runnable is still queued;
     * case 2 then finds null and does nothing.
     */
    public DispatchRunnable(androidx.biometric.FingerprintDialogFragment dialog) {
        this.kind = 2;
        this.target = new WeakReference<>(dialog);
    }

    /**
     * The caller must pair kind with a target of the type that case casts to, because nothing is
     * checked until run() executes.
     */
    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((Toolbar) target).showOverflowMenu();
                return;
            case 2: {
                WeakReference<?> dialogRef = (WeakReference<?>) target;
                // get() returns null once the dialog has been collected, and then the reset is
                // skipped.
                if (dialogRef.get() != null) {
                    androidx.biometric.FingerprintDialogAccess.resetDialog((androidx.biometric.FingerprintDialogFragment) dialogRef.get());
                }
                return;
            }
            case 3: {
                // One step of the auto-scroll animation; reschedules itself while it keeps running.
                ScrollAnimator animator = (ScrollAnimator) target;
                // Once animating is false the case returns without reposting, which ends the frame
                // loop.
                if (animator.animating) {
                    // needsReset restarts the ramp. startTime and deltaTime become now, a stopTime
                    // of -1 marks that no stop was requested, and both deltas are zeroed, so the
                    // first delta below is measured from this frame.
                    if (animator.needsReset) {
                        animator.needsReset = false;
                        ScrollAnimation scroller = animator.scroller;
                        Objects.requireNonNull(scroller);
                        long now = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.deltaTime = now;
                        scroller.stopValue = 0.5F;
                        scroller.deltaX = 0;
                        scroller.deltaY = 0;
                    }
                    ScrollAnimation scroller = animator.scroller;
                    // Counts as finished only after a positive stop time was set and the ramp-down
                    // duration after it has passed; the -1 set on reset keeps this false.
                    boolean finished = scroller.stopTime > 0L
                            && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration;
                    if (!finished && animator.shouldAnimate()) {
                        // Sends one synthetic ACTION_CANCEL, stamped with the current uptime, to
                        // the target view. The flag is cleared first so it is sent only once, and
                        // the event is recycled after delivery.
                        if (animator.needsCancel) {
                            animator.needsCancel = false;
                            long eventTime = SystemClock.uptimeMillis();
                            MotionEvent cancel = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                            animator.targetView.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // A deltaTime of 0 means the scroller was never started. Throwing here
                        // avoids computing an elapsed time measured from zero.
                        if (scroller.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.getValueAt(currentTime);
                        long elapsed = currentTime - scroller.deltaTime;
                        scroller.deltaTime = currentTime;
                        // 4v - 4v² = 4v(1-v) is 0 at v=0 and at v=1, and peaks at 1 when v=0.5.
                        // Example: 16 ms elapsed at value 0.5 gives scale 16, so a targetVelocityY
                        // of 2 scrolls 32 px this frame; the int cast truncates any fraction.
                        float scale = elapsed * (value * 4.0F + -4.0F * value * value);
                        scroller.deltaX = (int) (scroller.targetVelocityX * scale);
                        int dy = scroller.deltaY = (int) (scale * scroller.targetVelocityY);
                        // scrollListBy moves the list by dy pixels, and postOnAnimation runs this
                        // same runnable again on the next animation frame.
                        animator.listView.scrollListBy(dy);
                        ViewCompat.postOnAnimation(animator.targetView, this);
                    } else {
                        // Either the ramp-down has ended or shouldAnimate() returned false, so the
                        // loop stops here.
                        animator.animating = false;
                    }
                }
                return;
            }
            case 4: {
                RootActivity activity = (RootActivity) target;
                activity.getResources().getDisplayMetrics().setTo(activity.settings.displayMetrics);
                // With views null, only the display metrics are restored and no labels are
                // touched.
                if (activity.views != null) {
                    String copyright = activity.getString(StringResIds.LBL_COPYRIGHT);
                    // Bold-italic the "Powered by" part of the copyright line.
                    int start;
                    int end;
                    // The match is case-insensitive and the literal is 10 characters long, so end
                    // is start + 10. Example: "Data, Powered by Z" gives start 6 and end 16.
                    if (!android.support.v4.media.SharedHelpers.isEmpty(copyright) && !android.support.v4.media.SharedHelpers.isEmpty("Powered by")
                            && copyright.length() > 10
                            && (start = copyright.toLowerCase().indexOf("Powered by".toLowerCase())) > -1
                            && start < copyright.length()) {
                        end = start + 10;
                    } else {
                        // MIN_VALUE marks that no match was found, so the span is skipped and the
                        // text shows unstyled.
                        start = Integer.MIN_VALUE;
                        end = Integer.MIN_VALUE;
                    }
                    SpannableString styled = new SpannableString(copyright);
                    if (end != Integer.MIN_VALUE && end > start) {
                        styled.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    activity.runOnUiThread(() -> {
                        if (activity.views.afeInfoLabel != null) {
                            activity.views.afeInfoLabel.setText(styled);
                        }
                    });
                    TextView remarkView = activity.views.delayLabel;
                    if (remarkView != null) {
                        remarkView.setText(StringResIds.LBL_UPDATE_DELAY_REMARK);
                    }
                    TextView updateView = activity.views.queryTimeCaption;
                    if (updateView != null) {
                        updateView.setText(StringResIds.LBL_UPD);
                    }
                }
                return;
            }
            case 5: {
                CellPagerFragment container = (CellPagerFragment) target;
                // updateQueryTime() runs only when the caption exists, and only after its label
                // text has been set.
                if (container.queryTimeCaption != null) {
                    String label = AppUtils.getStringRes(StringResIds.LBL_UPD);
                    container.queryTimeCaption.setText(label);
                    container.updateQueryTime();
                }
                TextView remarkView = container.delayLabel;
                if (remarkView != null) {
                    remarkView.setText(StringResIds.LBL_UPDATE_DELAY_REMARK);
                }
                // Each non-null page is cast to WorkspaceFragment and refreshed with 2; a page of
                // any other type would throw ClassCastException.
                for (int i = 0; i < container.pages.size(); i++) {
                    WorkspaceFragment child = (WorkspaceFragment) container.pages.get(i);
                    if (child != null) {
                        child.refreshViews(2);
                    }
                }
                return;
            }
            case 6: {
                // Each mode button is disabled while its own mode is active, so it is enabled
                // exactly when tapping it would change the mode. The top panel is hidden in
                // Default mode only, using INVISIBLE so it keeps its space.
                PadMode defaultMode = PadMode.Default;
                TCUCNumPadView padView = (TCUCNumPadView) target;
                RelativeLayout modePanel = (RelativeLayout) padView.viewHolder.topLayout;
                if (modePanel != null) {
                    modePanel.setVisibility(padView.inputState == defaultMode ? View.INVISIBLE : View.VISIBLE);
                }
                CustImageButton numPadModeButton = (CustImageButton) padView.viewHolder.numPadButton;
                if (numPadModeButton != null) {
                    numPadModeButton.setEnabled(padView.inputState != PadMode.NumPad);
                }
                CustImageButton defaultModeButton = (CustImageButton) padView.viewHolder.defaultButton;
                if (defaultModeButton != null) {
                    defaultModeButton.setEnabled(padView.inputState != defaultMode);
                }
                CustImageButton stockModeButton = (CustImageButton) padView.viewHolder.marketButton;
                if (stockModeButton != null) {
                    stockModeButton.setEnabled(padView.inputState != PadMode.StockHKSESZ);
                }
                // The middle layout is updated after the buttons, from the same inputState.
                TCUCNumPadView.updateMidLayout(padView);
                return;
            }
            case 7: {
                UCChartMiniView chartView = (UCChartMiniView) target;
                // Attaches the main X axis, the tick Y axis, and then the title and last-price
                // annotations to the tick surface. The annotations list is an ArrayList, so
                // running this case twice adds both annotations again.
                Collections.addAll(chartView.tickSurface.getXAxes(), chartView.mainXAxis);
                Collections.addAll(chartView.tickSurface.getYAxes(), chartView.tickYAxis);
                ArrayList annotations = chartView.tickSurface.getAnnotations();
                AnnotationView[] added = new AnnotationView[2];
                added[0] = chartView.titleAnnotation;
                added[1] = chartView.lastPriceAnnotation;
                Collections.addAll(annotations, added);
                return;
            }
            case 8: {
                DerivativesFragment2 fragment = (DerivativesFragment2) target;
                RelativeLayout anchor;
                // When selectionChanged is true the compact title bar is the anchor, and case 9
                // shows that same bar in that state, so the pager sits below whichever bar is
                // visible.
                if (fragment.selectionChanged) {
                    anchor = fragment.viewRefs.titleBarCompact;
                } else {
                    anchor = fragment.viewRefs.titleBar;
                }
                ViewGroup pager = fragment.viewRefs.contentPager;
                if (pager != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
                    // A missing anchor passes id 0 to addRule, which clears the BELOW rule instead
                    // of pointing at a view.
                    layoutParams.addRule(RelativeLayout.BELOW, anchor != null ? anchor.getId() : 0);
                    // Setting the params back makes the changed rule take effect on the next
                    // layout pass.
                    fragment.viewRefs.contentPager.setLayoutParams(layoutParams);
                }
                return;
            }
            case 9: {
                DerivativesFragment2 fragment = (DerivativesFragment2) target;
                // The options child is cast to WatchlistFragment, so when non-null it must be one.
                // Its edit mode follows selectionChanged.
                WorkspaceFragment child = fragment.stockOptsFrag;
                if (child != null) {
                    ((WatchlistFragment) child).setEditMode(fragment.selectionChanged);
                }
                // The two title bars are set to opposite visibilities, so exactly one of them
                // shows.
                fragment.viewRefs.titleBar.setVisibility(fragment.selectionChanged ? View.GONE : View.VISIBLE);
                fragment.viewRefs.titleBarCompact.setVisibility(fragment.selectionChanged ? View.VISIBLE : View.GONE);
                return;
            }
            case 10: {
                WorkspaceFragment fragment = (WorkspaceFragment) target;
                // Cases 10, 12, 14 and 15 all do the same thing, setting animateEnabled on a
                // WorkspaceFragment, and differ only in their kind number.
                fragment.animateEnabled = true;
                return;
            }
            case 11: {
                // The container may be null when the fragment's views are not bound, and then
                // nothing scrolls.
                CompositeCtrl compositeCtrl = ((EquityHkFragment) target).views.container;
                if (compositeCtrl != null) {
                    compositeCtrl.scrollToTop(true);
                }
                return;
            }
            case 12: {
                WorkspaceFragment controller = (WorkspaceFragment) target;
                controller.animateEnabled = true;
                return;
            }
            case 13: {
                NewsHeadlineFragment fragment = (NewsHeadlineFragment) target;
                TextView emptyView = fragment.views.serviceLabel;
                if (emptyView != null) {
                    // The service label shows only when the story list is empty.
                    emptyView.setVisibility(fragment.stories.size() <= 0 ? View.VISIBLE : View.GONE);
                }
                return;
            }
            case 14: {
                WorkspaceFragment fragment = (WorkspaceFragment) target;
                fragment.animateEnabled = true;
                return;
            }
            case 15: {
                WorkspaceFragment fragment = (WorkspaceFragment) target;
                fragment.animateEnabled = true;
                return;
            }
            case 16: {
                WatchlistRowHolder headerView = (WatchlistRowHolder) target;
                int textVisibility;
                // Compact mode hides the four text controls and shows the menu and search buttons;
                // the wider layout does the reverse.
                if (headerView.isCompactView) {
                    textVisibility = View.GONE;
                } else {
                    textVisibility = View.VISIBLE;
                }
                ((TextView) headerView.views.selectView).setVisibility(textVisibility);
                ((TextView) headerView.views.backButton).setVisibility(textVisibility);
                ((Button) headerView.views.titleView).setVisibility(textVisibility);
                ((Button) headerView.views.compactTitleView).setVisibility(textVisibility);
                ((CustImageButton) headerView.views.menuButton).setVisibility(headerView.isCompactView ? View.VISIBLE : View.GONE);
                ((CustImageButton) headerView.views.searchButton).setVisibility(headerView.isCompactView ? View.VISIBLE : View.GONE);
                // setDisplayFlags receives isCompact and isExpanded, which are separate fields
                // from the isCompactView that drove the visibility above.
                headerView.setDisplayFlags(headerView.isCompact, headerView.isExpanded);
                return;
            }
            case 17: {
                WatchlistFragment fragment = (WatchlistFragment) target;
                TCTableBaseView tableView = fragment.views.tableView;
                if (tableView != null) {
                    // The table is scrolled back to row 0 before the title layout's visibility is
                    // set from the current edit mode.
                    tableView.postScroll(0, true);
                }
                RelativeLayout footerPanel = fragment.views.titleLayout;
                if (footerPanel != null) {
                    footerPanel.setVisibility(fragment.editMode ? View.VISIBLE : View.GONE);
                }
                return;
            }
            case 18: {
                WatchlistFragment fragment = (WatchlistFragment) target;
                // setEditMode(false) runs first, then the editMode field is cleared directly, and
                // only after that is the callback notified with a status of true.
                fragment.setEditMode(false);
                CustImageButton closeButton = fragment.views.backButton;
                fragment.editMode = false;
                BottomListener listener = fragment.callback;
                if (listener != null) {
                    listener.onStatusChanged(fragment, fragment.sourceId, true);
                }
                return;
            }
            case 19: {
                WorkspaceFragment fragment = (WorkspaceFragment) target;
                fragment.appDelegate.networkManager.reconnectTrade(false);
                return;
            }
            case 20: {
                // The target must be a ChartFragment for the cast to succeed, even though only the
                // WorkspaceFragment reload method is called on it.
                WorkspaceFragment fragment = (ChartFragment) target;
                fragment.onReloadRequested();
                return;
            }
            case 21: {
                WorkspaceFragment fragment = (NewsHeadlineFragment) target;
                ((ViewGroup) fragment.viewHolder.rootView).post(new UiTask(fragment, 21));
                return;
            }
            case 22: {
                ChartSettingView settingView = (ChartSettingView) target;
                // Sets the five captions of the chart-setting panel from their string resource
                // ids.
                settingView.viewHolder.titleLabel.setText(StringResIds.LBL_CHART_SETTING);
                settingView.viewHolder.typeTitleLabel.setText(StringResIds.LBL_CHART_TYPE);
                settingView.viewHolder.dayRangeTitleLabel.setText(StringResIds.LBL_DATA_RANGE);
                settingView.viewHolder.maTitleLabel.setText(StringResIds.LBL_SMA);
                settingView.viewHolder.rsiTitleLabel.setText(StringResIds.LBL_RSI);
                return;
            }
            case 23: {
                UCQuoteMeterView meterView = (UCQuoteMeterView) target;
                // The same max-quote resource id fills both the free-left sub label and the
                // charge-usage sub label.
                UCQuoteMeterView.setIntText(meterView, meterView.views.headerCap, StringResIds.LBL_ACCUMULATED_USAGE);
                UCQuoteMeterView.setIntText(meterView, meterView.views.freeCap, StringResIds.LBL_FREE_LEFT);
                TextView maxQuoteLabel = meterView.views.freeSub;
                int maxQuoteText = StringResIds.LBL_MAX_QUOTE;
                UCQuoteMeterView.setIntText(meterView, maxQuoteLabel, maxQuoteText);
                UCQuoteMeterView.setIntText(meterView, meterView.views.chargeCap, StringResIds.LBL_CHARGE_USAGE);
                UCQuoteMeterView.setIntText(meterView, meterView.views.chargeSub, maxQuoteText);
                return;
            }
            case 24: {
                ((UCTLogTableView) target).updateAdapterSize();
                TradeLogAdapter adapter = (TradeLogAdapter) ((UCTLogTableView) target).getAdapter();
                if (adapter != null) {
                    adapter.startRefreshTimer();
                }
                return;
            }
            case 25: {
                TextView titleView = ((WorkspaceOptionsFragment) target).workspaceLabel;
                if (titleView != null) {
                    titleView.setText(StringResIds.TT_WORKSPACE);
                }
                return;
            }
            case 26: {
                // Each adapter is null-checked and notified on its own, so either one may be
                // missing.
                BaseAdapter primaryAdapter = ((SelectView) target).leftAdapter;
                if (primaryAdapter != null) {
                    primaryAdapter.notifyDataSetChanged();
                }
                BaseAdapter secondaryAdapter = ((SelectView) target).rightAdapter;
                if (secondaryAdapter != null) {
                    secondaryAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 27: {
                VelnoTorFragment fragment = (VelnoTorFragment) target;
                // Sets VISIBLE only if the view is not already visible.
                if (fragment.viewHolder.priceChgView.getVisibility() != View.VISIBLE) {
                    fragment.viewHolder.priceChgView.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 28: {
                ScrollView scrollView = ((HKQuoteFragment) target).views.contentScrollView;
                if (scrollView != null) {
                    // FOCUS_UP makes fullScroll jump to the top of the scroll content.
                    scrollView.fullScroll(View.FOCUS_UP);
                }
                return;
            }
            default: {
                // Lays out the quote panels in one of two modes. The wide layout (compact false)
                // sizes and anchors panels side by side, while the compact layout stacks them. The
                // bid/offer height is then set in both modes.
                QuoteVNFragment fragment = (QuoteVNFragment) target;
                boolean wideLayout = !fragment.compact;
                int panelHeight = 180;
                if (wideLayout) {
                    int panelWidth;
                    if (fragment.isIndex) {
                        // Index quotes split contentWidth in half; other quotes get a fixed 228 dp
                        // panel, and the detail panel takes the rest. Example: contentWidth 1000
                        // gives 500 and 500 for an index; for a non-index quote where dpToPx(228)
                        // returns 456, the detail panel gets 544.
                        panelWidth = fragment.contentWidth / 2;
                    } else {
                        panelWidth = AppUtils.dpToPx(228);
                    }
                    int detailWidth = fragment.isIndex ? panelWidth : fragment.contentWidth - panelWidth;
                    View extraContainer = fragment.views.wntLinkContainer;
                    if (extraContainer != null) {
                        // The link container is shown only for warrant or special quotes.
                        extraContainer.setVisibility(!fragment.isWarrant && !fragment.isSpecial ? View.GONE : View.VISIBLE);
                    }
                    QuoteViewHolder holder = fragment.views;
                    if (holder.rightContainer != null) {
                        ViewGroup mainPanel = holder.bidOfferContainer;
                        int mainPanelId = mainPanel != null ? mainPanel.getId() : 0;
                        ViewGroup frameContainer = fragment.views.indexDataContainer;
                        int frameId = frameContainer != null ? frameContainer.getId() : 0;
                        // Non-index quotes anchor right of the index data container, and index
                        // quotes right of the bid/offer container. A missing view yields id 0,
                        // which clears the RIGHT_OF rule.
                        int anchorId = !fragment.isIndex ? frameId : mainPanelId;
                        ((RelativeLayout.LayoutParams) fragment.views.rightContainer.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, anchorId);
                    }
                    View topPanel = fragment.views.priceChgView;
                    if (topPanel != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topPanel.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = panelWidth;
                        }
                    }
                    ViewGroup mainPanel = fragment.views.bidOfferContainer;
                    if (mainPanel != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainPanel.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = panelWidth;
                            // ALIGN_PARENT_TOP is set (1) for index quotes and cleared (0) for all
                            // others.
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, fragment.isIndex ? 1 : 0);
                        }
                    }
                    ViewGroup detailPanel = fragment.views.orderBidView;
                    if (detailPanel != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailPanel.getLayoutParams();
                        if (layoutParams != null) {
                            // The height is 180 dp for an index and 300 dp otherwise; the width of
                            // this same view is set to detailWidth further down.
                            layoutParams.height = AppUtils.dpToPx(fragment.isIndex ? 180 : 300);
                        }
                    }
                    ViewGroup frameContainer = fragment.views.indexDataContainer;
                    if (frameContainer != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameContainer.getLayoutParams();
                        if (layoutParams != null) {
                            ViewGroup detailView = fragment.views.orderBidView;
                            int detailId = detailView != null ? detailView.getId() : 0;
                            // The index data container aligns its bottom with the order bid view
                            // only for plain quotes that are neither warrant nor special;
                            // otherwise the rule is cleared with 0.
                            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, !fragment.isWarrant && !fragment.isSpecial ? detailId : 0);
                        }
                    }
                    ViewGroup resizedPanel = fragment.views.orderBidView;
                    if (resizedPanel != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resizedPanel.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = detailWidth;
                        }
                    }
                } else {
                    ViewGroup contentGroup = fragment.views.orderOfferView;
                    if (contentGroup != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentGroup.getLayoutParams();
                        if (layoutParams != null) {
                            ViewGroup mainPanel = fragment.views.bidOfferContainer;
                            // In compact mode the offer view aligns its bottom with the bid/offer
                            // container and gets a fixed 500 dp height.
                            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, mainPanel != null ? mainPanel.getId() : 0);
                            layoutParams.height = AppUtils.dpToPx(500);
                        }
                    }
                    View footerView = fragment.views.footerView;
                    if (footerView != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
                        if (layoutParams != null) {
                            ViewGroup mainPanel = fragment.views.bidOfferContainer;
                            int mainPanelId = mainPanel != null ? mainPanel.getId() : 0;
                            ViewGroup group = fragment.views.orderOfferView;
                            int groupId = group != null ? group.getId() : 0;
                            // The footer aligns with the offer view for plain stock quotes, and
                            // with the bid/offer container for index, warrant or special quotes.
                            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                                    !fragment.isIndex && !fragment.isWarrant && !fragment.isSpecial ? groupId : mainPanelId);
                        }
                    }
                    ViewGroup detailPanel = fragment.views.orderBidView;
                    if (detailPanel != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailPanel.getLayoutParams();
                        if (layoutParams != null) {
                            // The order bid view is 180 dp tall for warrants and 90 dp otherwise.
                            layoutParams.height = AppUtils.dpToPx(fragment.isWarrant ? 180 : 90);
                        }
                    }
                }
                ViewGroup mainPanel = fragment.views.bidOfferContainer;
                if (mainPanel != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainPanel.getLayoutParams();
                    if (layoutParams != null) {
                        // Trace: a wide index keeps the initial 180; a wide non-index gets 210 for
                        // warrants and 120 otherwise; compact gets 340 for an index and 290
                        // otherwise. The chosen value is then converted through dpToPx.
                        if (!fragment.compact) {
                            if (!fragment.isIndex) {
                                panelHeight = fragment.isWarrant ? 210 : 120;
                            }
                        } else {
                            panelHeight = fragment.isIndex ? 340 : 290;
                        }
                        layoutParams.height = AppUtils.dpToPx(panelHeight);
                    }
                }
                return;
            }
        }
    }
}
