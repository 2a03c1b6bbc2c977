/*
 * Implements twelve listener interfaces in one class, so a single object can serve as a menu hover
 * listener, a menu callback, a LiveData observer, an accessibility command, a refresh listener, a
 * filter, a scroll callback or a value-change listener. The constructor fixes mode and state. Only
 * onValueChanged, onStateChanged and accept switch on mode; every other handler ignores it. Every
 * handler except perform casts state to the type it needs, so each instance must be built with the
 * state that matches the interface it is registered for. A mismatch throws ClassCastException on
 * the first callback.
 */
package app.dispatch;

import android.app.KeyguardManager;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.CascadingMenuPopupAccess;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ActionMenuViewAccess;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricErrorAccess;
import androidx.biometric.BiometricFragment;
import androidx.viewpager2.widget.ViewPager2;

import app.account.Entry;
import app.account.SymbolKey;
import app.binding.BooleanChangeListener;
import app.binding.DoubleChangeListener;
import app.binding.FloatChangeListener;
import app.binding.ValueChangeListener;
import app.chart.ChartHost;
import app.chart.ChartModifierBase;
import app.chart.collections.AxisCollection;
import app.chart.render.StrokeStyle;
import app.chart4.ChartSurface;
import app.fields.AppUtils;
import app.fields.ItemFilter;
import app.ids.UiActionRunnable;
import observable.CollectionChangeEvent;
import observable.CollectionChangeListener;
import observable.ViewCollection;
import app.portfolio.OrderComparator;
import app.portfolio.view.TradeBookView;
import app.quote.Quote;
import app.result.CallbackTask;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;
import app.convert.ChineseConverter;
import app.ui3.ScrollCallback;
import chart.annotation.AxisMarkerAnnotation;
import chart.annotation.LabelProvider;
import chart.annotation.LineAnnotationView;
import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import ui.LayoutVisibilityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * Shared callback whose behaviour is chosen by {@code mode}; {@code state} holds the object it acts on.
 */
public class MultiCallback implements MenuItemHoverListener, MenuBuilder.Callback, Observer<Object>, AccessibilityViewCommand, SwipeRefreshLayout.OnRefreshListener, ItemFilter, ScrollCallback, CollectionChangeListener, ValueChangeListener, BooleanChangeListener, DoubleChangeListener, FloatChangeListener {

    /**
     * Picks the branch in onValueChanged, onStateChanged and accept; the other handlers do not
     * read it.
     */
    public int mode;
    /**
     * The object the handlers cast and act on; it is null unless a constructor assigns it.
     */
    public Object state;

    /**
     * Mode 5 with a fresh empty HashMap as state.
     */
    public MultiCallback() {
        this.mode = 5;
        this.state = new HashMap<>();
    }

    /**
     * Mode 4 keeps an InputContentInfoCompat built from the content URI, its MIME description and
     * the link URI.
     */
    public MultiCallback(final Uri savedTag, final ClipDescription mimeTypes, final Uri linkUri) {
        this.mode = 4;
        this.state =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                        ? new InputContentInfoCompat(savedTag, mimeTypes, linkUri)
                        : new InputContentInfoCompat(savedTag, mimeTypes, linkUri);
    }

    public MultiCallback(final OrderComparator cmp) {
        this.mode = 12;
    }

    /**
     * Sets only the mode, so it suits handlers that never read state, such as perform or accept in
     * mode 10.
     */
    public MultiCallback(final int kind) {
        this.mode = kind;
    }

    /**
     * General form: kind becomes mode and target becomes state, and the caller must pair them so
     * the handler's casts succeed.
     */
    public MultiCallback(final Object target, final int kind) {
        this.mode = kind;
        this.state = target;
    }

    @Override
    public void onItemHoverExit(final MenuBuilder menu, final MenuItem item) {
        // Removes every pending hover task that onItemHoverEnter posted with this menu as token,
        // so leaving an item cancels its delayed submenu switch.
        CascadingMenuPopupAccess.hoverHandler(this.state).removeCallbacksAndMessages(menu);
    }

    @Override
    public void onItemHoverEnter(final MenuBuilder menu, final MenuItem item) {
        int nextIndex;
        // A null token clears all callbacks and messages on the handler, so only the newest
        // hover's task can still fire.
        CascadingMenuPopupAccess.hoverHandler(this.state).removeCallbacksAndMessages(null);
        int index = 0;
        // Searches the showing menus by reference for the hovered menu, re-reading the size on
        // each pass; with showing menus [A, B, C] and a hover on B it ends with index 1, and with
        // no match it ends with -1.
        while (true) {
            int count = CascadingMenuPopupAccess.showingMenus(this.state).size();
            nextIndex = -1;
            if (index >= count) {
                index = -1;
                break;
            }
            if (menu == CascadingMenuPopupAccess.menuOf(CascadingMenuPopupAccess.showingMenus(this.state).get(index))) {
                break;
            }
            index++;
        }

        // A hover on a menu that is not in the showing list schedules nothing.
        if (index == -1) {
            return;
        }

        // The menu after the hovered one, if any, goes to the hover task; hovering C at index 2 of
        // 3 leaves nextIndex at -1, so null is passed.
        int next = index + 1;
        if (next < CascadingMenuPopupAccess.showingMenus(this.state).size()) {
            nextIndex = next;
        }

        Object nextInfo = (nextIndex == -1) ? null : CascadingMenuPopupAccess.showingMenus(this.state).get(nextIndex);
        Runnable task = CascadingMenuPopupAccess.hoverTask(this.state, nextInfo, item, menu);
        // Fires 200 ms later on the uptime clock, tagged with menu so that onItemHoverExit or the
        // next hover can cancel it.
        CascadingMenuPopupAccess.hoverHandler(this.state).postAtTime(task, menu, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Forwards the mode change only when the ActionMenuView has a callback stored.
        if (ActionMenuViewAccess.menuBuilderCallback((ActionMenuView) this.state) != null) {
            ActionMenuViewAccess.menuBuilderCallback((ActionMenuView) this.state).onMenuModeChange(menu);
        }
    }

    @Override
    public boolean perform(View pager, AccessibilityViewCommand.CommandArguments action) {
        // Pages back by one with smooth scrolling only while user input is enabled, e.g. from page
        // 3 to page 2, and reports the action as handled either way; state is not read here.
        if (((ViewPager2) pager).isUserInputEnabled()) ((ViewPager2) pager).setCurrentItem(((ViewPager2) pager).getCurrentItem() - 1, true);
        return true;
    }

    /**
     * Any float change refreshes the ChartSurface held in state, whatever the old and new values
     * are.
     */
    @Override
    public void onChanged(float oldValue, float newValue) {
        ((ChartSurface) this.state).refresh();
    }

    /**
     * Same refresh as the float overload, for double-valued bindings.
     */
    @Override
    public void onChanged(double oldValue, double newValue) {
        ((ChartSurface) this.state).refresh();
    }

    @Override
    public void onValueChanged(Object oldValue, Object newValue) {
        // Modes 15 and 16 act on annotation views; every other mode refreshes state as a
        // ChartSurface.
        switch (this.mode) {
            case 15: {
                // A null provider leaves the previously formatted label in place; otherwise the
                // label is rebuilt from the annotation's current axis info.
                if (newValue != null) {
                    LabelProvider provider = (LabelProvider) newValue;
                    ((AxisMarkerAnnotation) this.state).formattedValueHolder.setValue(provider.getLabel(((AxisMarkerAnnotation) this.state).currentAxisInfo));
                }
                return;
            }
            // The new value goes through castOrNull before applyStroke, and postInvalidate queues
            // the redraw on the UI thread, which may be called from any thread.
            case 16: {
                ((LineAnnotationView) this.state).applyStroke((StrokeStyle) android.support.v4.media.session.CommonHelpers.castOrNull(newValue, StrokeStyle.class));
                ((LineAnnotationView) this.state).postInvalidate();
                return;
            }
            default: {
                ((ChartSurface) this.state).refresh();
                return;
            }
        }
    }

    @Override
    public void onStateChanged(boolean oldValue, boolean newValue) {
        // Mode 17 runs the layout pass before invalidating the surface, so the redraw uses the
        // updated layout.
        switch (this.mode) {
            case 17: {
                ((ChartModifierBase) this.state).doLayoutPass();
                ((ChartModifierBase) this.state).invalidateSurface(true);
                return;
            }
            default: {
                ((ChartSurface) this.state).refresh();
                return;
            }
        }
    }

    @Override
    public void onChanged(Object result) {
        // Handles one observed biometric error. It normalises the code, may switch to device
        // credential, shows or reports the error, and then clears it.
        Object errorData = result;
        if (result == null) {
            // A null value carries no error and is ignored without clearing anything.
            return;
        }

        BiometricFragment fragment = (BiometricFragment) this.state;
        final int errorCode = BiometricErrorAccess.errorCode(errorData);
        final CharSequence errorString = BiometricErrorAccess.errorMessage(errorData);
        boolean known = false;

        // Codes 1 to 15, except 6, are kept as they are, so 6, 0 or 42 all end up as 8 below.
        switch (errorCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                known = true;
                break;
            default:
                break;
        }

        // unknown error codes are reported as 8
        int code;
        if (known) {
            code = errorCode;
        } else {
            code = 8;
        }

        final Context context = fragment.getContext();
        // Below API 29, codes 7 and 9 on a secure device whose allowed authenticators permit
        // device credential start the confirm-credential flow instead of reporting; this needs a
        // non-null context, and a null KeyguardManager counts as not secure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ((code == 7) || (code == 9)) && (context != null)) {
            final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean deviceSecure;
            if (keyguardManager == null) {
                deviceSecure = false;
            } else {
                deviceSecure = keyguardManager.isDeviceSecure();
            }

            if (deviceSecure && android.support.v4.media.SharedHelpers.isDeviceCredentialAllowed(BiometricErrorAccess.allowedAuthenticators(fragment))) {
                BiometricErrorAccess.launchConfirmCredential(fragment);
                // This path returns early, so it clears the error itself.
                BiometricErrorAccess.clearError(fragment);
                return;
            }
        }

        // In the fingerprint dialog path, a missing error string is replaced by the dialog's own
        // fingerprint text for the code.
        if (BiometricErrorAccess.isUsingFingerprintDialog(fragment)) {
            CharSequence message;
            if (errorString == null) {
                message = BiometricErrorAccess.fingerprintErrorString(fragment.getContext(), code);
            } else {
                message = errorString;
            }

            // For code 5 the client is told only when the cancel state is 0 or 3, and the dialog
            // is dismissed in all cases.
            if (code == 5) {
                int promptState = BiometricErrorAccess.canceledFrom(fragment);
                if (promptState == 0 || promptState == 3) {
                    BiometricErrorAccess.sendErrorToClient(fragment, code, message);
                }
                BiometricErrorAccess.dismiss(fragment);
            } else {
                // Once the instant-dismiss flag is set, the error is reported and the dialog
                // dismissed at once; otherwise the message is shown in the dialog and reported
                // later through a CallbackTask.
                if (BiometricErrorAccess.isDismissedInstantly(fragment)) {
                    BiometricErrorAccess.sendErrorToClient(fragment, code, message);
                    BiometricErrorAccess.dismiss(fragment);
                } else {
                    BiometricErrorAccess.showFingerprintErrorMessage(fragment, message);
                    final Handler handler = BiometricErrorAccess.handler(fragment);
                    final CallbackTask task = new CallbackTask(fragment, code, message, 1);
                    // The delay is 2000 ms, except on API 28 when the device model matches a
                    // prefix in hide_fingerprint_instantly_prefixes, where it stays 0; a null
                    // context also gives 2000.
                    int delay = 0;
                    Context viewContext = fragment.getContext();
                    if (viewContext != null) {
                        final String model = Build.MODEL;
                        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.P) ? true : !ChineseConverter.isModelInPrefixList(viewContext, model, androidx.biometric.R.array.hide_fingerprint_instantly_prefixes)) {
                            delay = 2000;
                        }
                    } else {
                        delay = 2000;
                    }

                    handler.postDelayed(task, delay);
                }

                // After the first error that is not code 5, any later error in the same dialog
                // takes the immediate report-and-dismiss branch.
                BiometricErrorAccess.setDismissedInstantly(fragment, true);
            }
        } else {
            // Without the fingerprint dialog, a missing string becomes the default message
            // followed by a space and the code, e.g. the default text plus " 8".
            if (errorString == null) {
                BiometricErrorAccess.sendErrorToClient(fragment, code, fragment.getString(androidx.biometric.R.string.default_error_msg) + " " + code);
            } else {
                BiometricErrorAccess.sendErrorToClient(fragment, code, errorString);
            }
            BiometricErrorAccess.dismiss(fragment);
        }

        // Reached by every path except the null and credential-fallback returns, so each handled
        // error is reset once.
        BiometricErrorAccess.clearError(fragment);
    }

    @Override
    public void onCollectionChanged(ViewCollection collection, CollectionChangeEvent e) {
        // Leaves at most one ChartHost not disabled. The pick is the first animating added item,
        // or else the first animating item in state's AxisCollection, or else the collection's
        // first item; only this last pick is explicitly enabled.
        Object selected = null;
        List items = e.addedItems;
        if (items != null) {
            int index = 0;
            int size = items.size();
            while (index < size) {
                Object item = items.get(index);
                if (((ChartHost) item).isAnimating()) {
                    selected = item;
                    break;
                }

                ++index;
            }
        }

        if (null == selected) {
            ArrayList current = (AxisCollection) this.state;
            int size = current.size();
            for (int index = 0; index < size; index++) {
                Object item = current.get(index);
                if (((ChartHost) item).isAnimating()) {
                    selected = item;
                    break;
                }
            }

            if (null == selected) {
                // An empty collection leaves selected null, so the loop below disables nothing and
                // enables nothing.
                selected = collection.isEmpty() ? null : (ChartHost) collection.get(0);

                if ((null != selected))
                    ((ChartHost) selected).setEnabled(true);
            }
        }

        // Compared by reference; if the selected item came from state and is not in collection,
        // every child is disabled.
        for (final Object child : collection) {
            if (child == selected) {
                continue;
            }

            ((ChartHost) child).setEnabled(false);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item)
    {
        // With no click listener on the ActionMenuView, the selection is refused with false.
        ActionMenuView.OnMenuItemClickListener listener = ActionMenuViewAccess.onMenuItemClickListener((ActionMenuView)this.state);
        if (listener != null) {
            Iterator providers = java.util.Collections.emptyIterator();  // appcompat 1.3.1 Toolbars have no menu providers
            boolean result = true;
            boolean handled = false;
            // Providers are asked in order, and the first one returning true stops the search.
            while (providers.hasNext()) {
                if (((MenuItem.OnMenuItemClickListener)providers.next()).onMenuItemClick(item)) {
                    handled = true;
                    break;
                }
            }

            if (!handled) {
                // The Toolbar listener is the fallback; when it is absent the item counts as
                // unhandled, and the method returns false.
                Toolbar.OnMenuItemClickListener clickListener = ActionMenuViewAccess.toolbarListener((ActionMenuView)this.state);
                if (clickListener != null) {
                    handled = clickListener.onMenuItemClick(item);
                } else {
                    handled = false;
                }
            }
            if (!handled) {
                result = false;
            }
            return result;
        }
        return false;
    }

    @Override
    public boolean accept(Object dataSource) {
        boolean output = false;
        switch (this.mode) {
            // Mode 10 accepts any non-null Quote and rejects everything else.
            case 10: {
                if (dataSource != null) {
                    if (dataSource instanceof Quote) {
                        output = true;
                    }
                }
                break;
            }
            default: {
                // The default mode accepts a SymbolKey only when its trade book entry exists and
                // that entry's symbol equals the view's contextKey by equalsSafe; other types and
                // missing entries give false.
                if (dataSource instanceof SymbolKey) {
                    final SymbolKey val = (SymbolKey) dataSource;
                    final TradeBookView selfObj =
                            (TradeBookView) this.state;

                    final String symbolValue = val.symbol;
                    final String mkt = val.market;
                    final boolean flg = val.flag;

                    // output is still false at this point, so false is passed as the fourth
                    // argument.
                    final Entry entry = selfObj.dataSource.getTradeBook(symbolValue, mkt, flg, output);
                    if (entry != null) {
                        output = AppUtils.equalsSafe(entry.symbol, selfObj.contextKey);
                    } else {
                        output = false;
                    }
                } else {
                    output = false;
                }
                break;
            }
        }
        return output;
    }

    @Override
    public void onScrolled(final CustHorizontalScrollView view, final int dx, final int dy) {
        // The row holder in state owns the adapter; without one the scroll is not passed on.
        final TableRowHolder tr = (TableRowHolder) this.state;
        if (tr.adapter != null) {
            ((BaseTableAdapter) tr.adapter).syncScroll(view);
        }
    }

    /**
     * Scroll state changes need no action here.
     */
    @Override
    public void onScrollStateChanged(final CustHorizontalScrollView view, final int dx) {
    }

    @Override
    public void onRefresh() {
        // Notifies the layout listener, if set, with FALSE; then, only when refreshEnabled is
        // true, schedules a UiActionRunnable of kind 4 one second later.
        final CompositeCtrl scl = (CompositeCtrl) this.state;
        final LayoutVisibilityListener ll = scl.scrollListener;

        if (ll != null) {
            ll.onLayoutShown(scl, Boolean.FALSE);
        }

        if (scl.refreshEnabled) {
            // A Handler on the main looper makes the delayed action run on the UI thread,
            // whichever thread calls onRefresh.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable rll = new UiActionRunnable(scl, 4);
            handler.postDelayed(rll, 1000L);
        }
    }
}
