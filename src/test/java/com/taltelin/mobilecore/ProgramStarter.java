package com.taltelin.mobilecore;

import static org.robolectric.Shadows.shadowOf;

import com.taltelin.mobilecore.customctrl.CustViewPager;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import app.ids.ViewIds;
import app.model2.StockQuote;
import app.model4.ConnectionState;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the program as Android would, under Robolectric: the manifest's launcher entry (or, with
 * entry "trade", TradeActivity's), then every activity it starts in turn, until the wanted one is
 * on screen. Activities are found through the manifest at run time.
 */
final class ProgramStarter {
    private ProgramStarter() {
    }

    private static long clock = System.currentTimeMillis();
    /** Each window's last tap: the program's time, and its place. */
    private static final java.util.Map<View, double[]> lastTaps = new java.util.WeakHashMap<>();

    /**
     * Lets the main looper run the time that really passed since the last step, as a device's
     * would: Robolectric's main looper is paused, so without this no delayed task ever runs.
     */
    static void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0L, now - clock)));
        clock = now;
    }

    /**
     * Steps the program until the condition holds or the time runs out; returns the condition, as
     * last asked (once a step: a condition that presses, a pick of a row, presses once it holds).
     */
    static boolean until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        step();
        boolean holds;
        while (!(holds = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            step();
        }
        return holds;
    }

    /**
     * Taps the view as a finger does: a touch down and up at the middle of the part of it that is
     * shown, through its window's root, then lets the program run the click. A view that a scroll
     * container holds out of sight is scrolled to first, as a finger would swipe, and a key under a
     * passing overlay (a spinner) is waited for, up to 45 s (a busy machine), as a user waits; a touch on an open
     * drawer's shade closes the drawer, as a user's tap there does. Fails when the view
     * stays not shown, has no size, lies under a later window, or the touch lands on another view
     * (one over it); a row of a list lands on its list.
     */
    static void tap(View view) {
        long end = System.currentTimeMillis() + 45000L;
        String missed;
        String first = null;
        while ((missed = touch(view)) != null) {
            first = first == null ? missed : first;
            if (System.currentTimeMillis() > end) {
                missed += first.equals(missed) ? "" : " (first: " + first + ")";
                throw new AssertionError(name(view) + " can't be touched: " + missed);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // a list runs its row's click once the row has shown pressed for a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        step();
    }

    /**
     * The device's back key, pressed and let go, on the window of the view (a popover, a dialog), as
     * a user leaves it: its focused view has it first, before the keyboard (onKeyPreIme), as on a device.
     */
    static void back(View view) {
        View window = view.getRootView();
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            if (!window.dispatchKeyEventPreIme(key)) {
                window.dispatchKeyEvent(key);
            }
        }
        step();
    }

    /** Taps a list's row at the position, the list swiped to it first when it lies out of sight. */
    static void tapRow(AdapterView<?> list, int position) {
        long end = System.currentTimeMillis() + 20000L;
        View row;
        do {
            step();
            if (list.getChildCount() > 0 && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())) {
                // a finger's drag of half the list towards the row
                drag(list, 0, (position < list.getFirstVisiblePosition() ? 0.5f : -0.5f) * list.getHeight());
            }
            row = list.getChildAt(position - list.getFirstVisiblePosition());
        } while (row == null && System.currentTimeMillis() < end && pause());
        if (row == null) {
            throw new AssertionError("row " + position + " of " + name(list) + " can't be touched: not shown");
        }
        tap(row);
    }

    /** Waits a moment, as a user waits for a list that is still being laid out. */
    private static boolean pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /**
     * Runs a frame's scroll step in each window shown, as a device's drawing of a frame does: a
     * scroll that moves in frames (a pager's page sliding in) goes on with the time the looper ran.
     */
    private static void frame() {
        step();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown()) {
                scroll(window);
            }
        }
        step();
    }

    private static void scroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** One touch down and up on the view; returns why it missed, or null once it landed. */
    private static String touch(View view) {
        frame();
        Rect shown = new Rect();
        // a view that a scroll or a list holds partly or wholly out of sight: a finger drags it into sight first
        for (int i = 0; i < 10 && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && (!view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth() || shown.height() < view.getHeight())
                && dragIntoSight(view); i++) {
            step();
        }
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0 || !view.getGlobalVisibleRect(shown)) {
            return "not shown (" + view.getWidth() + "x" + view.getHeight() + ")";
        }
        View root = view.getRootView();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        String over = over(root, x, y);
        if (over != null) {
            return over;
        }
        // a user taps one spot of a cell pager again only after its double-tap time, or the pager
        // takes the two as a double tap (CustViewPager.handleTap; its timeout is read here, not from
        // the class, which the program initialises itself once its screen sizes are set)
        boolean inPager = false;
        for (Object p = view.getParent(); p instanceof View && !inPager; p = ((View) p).getParent()) {
            inPager = p instanceof CustViewPager;
        }
        double[] last = lastTaps.get(root);
        while (inPager && last != null && Math.hypot(x - last[1], y - last[2]) < 100
                && SystemClock.uptimeMillis() < last[0] + ViewConfiguration.getDoubleTapTimeout() + 150L && pause()) {
            step();
        }
        long down = SystemClock.uptimeMillis();
        lastTaps.put(root, new double[] {down, x, y});
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(event);
        View target = target(root);
        boolean lands = false;
        for (View v = target; v != null && !lands; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            lands = v == view;
        }
        for (View v = view; v != null && !lands; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            lands = v == target && v instanceof AdapterView;
        }
        // the shade of an open drawer takes the touch: a tap there closes the drawer, then the next lands
        boolean shade = target instanceof androidx.drawerlayout.widget.DrawerLayout;
        event.setAction(lands || shade ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL);
        root.dispatchTouchEvent(event);
        event.recycle();
        return lands ? null : "the touch lands on " + name(target);
    }

    /**
     * Drags the nearest scrolling parent (a scroll view, a list) whose sight cuts the view towards
     * it, up or down first, by what it lacks (at most half the parent's height or width), from a
     * spot off its fields, as a user brings a key into sight; false when no such parent can scroll
     * that way, none takes the drag or it moved the view nowhere.
     */
    private static boolean dragIntoSight(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            View parent = (View) p;
            Rect seen = new Rect();
            if (!(parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView
                    || parent instanceof androidx.recyclerview.widget.RecyclerView) || !parent.getGlobalVisibleRect(seen)) {
                continue;
            }
            int dy = at[1] + view.getHeight() > seen.bottom ? -Math.min(at[1] + view.getHeight() - seen.bottom, at[1] - seen.top)
                    : at[1] < seen.top ? seen.top - at[1] : 0;
            int dx = at[0] + view.getWidth() > seen.right ? -Math.min(at[0] + view.getWidth() - seen.right, at[0] - seen.left)
                    : at[0] < seen.left ? seen.left - at[0] : 0;
            boolean vertical = dy != 0 && parent.canScrollVertically(-dy);
            if (!vertical && !(dx != 0 && parent.canScrollHorizontally(-dx))) {
                continue;
            }
            float d = vertical ? Math.signum(dy) * Math.min(Math.abs(dy) + slop, seen.height() / 2f)
                    : Math.signum(dx) * Math.min(Math.abs(dx) + slop, seen.width() / 2f);
            // the spots a finger may go down on: across the parent, and along the drag's way where it stays inside
            List<float[]> spots = new java.util.ArrayList<>();
            float[] fractions = {.5f, .25f, .75f, 0f, 1f, .125f, .375f, .625f, .875f};
            for (float f : fractions) {
                for (float g : fractions) {
                    float across = vertical ? seen.left + 4 + (seen.width() - 8) * g : seen.top + 4 + (seen.height() - 8) * g;
                    float from = (vertical ? seen.top : seen.left) + 4 + Math.max(0, -d);
                    float along = from + ((vertical ? seen.height() : seen.width()) - 8 - Math.abs(d)) * f;
                    float x = vertical ? across : along;
                    float y = vertical ? along : across;
                    if (over(parent.getRootView(), x, y) == null && inert(parent, x, y)) {
                        spots.add(new float[] {x, y});
                    }
                }
            }
            if (swipe(parent, vertical ? 0 : d, vertical ? d : 0, spots) != null) {
                return false;
            }
            settle();
            int[] now = new int[2];
            view.getLocationInWindow(now);
            return now[0] != at[0] || now[1] != at[1];
        }
        return false;
    }

    /**
     * Whether a finger down at the window's point lands on no field under the view (which takes
     * the focus as the finger goes down), at any depth and in any of the views laid over each
     * other there; a key or a row lets the scroll take the drag from it, unpressed.
     */
    private static boolean inert(View view, float x, float y) {
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) view).getChildAt(i);
            Rect r = new Rect();
            if (child.isShown() && child.getGlobalVisibleRect(r) && r.contains((int) x, (int) y)
                    && (child.onCheckIsTextEditor() || child instanceof com.taltelin.mobilecore.customctrl.CustEditText
                    || !inert(child, x, y))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A later window shown over the window's point, named with its texts; null if none. A window
     * that is touch-modal (focusable, not marked not touch-modal: a dialog, a popover) takes every
     * touch on the screen, as a device gives it them, so it lies over every point.
     */
    private static String over(View root, float x, float y) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.indexOf(root) + 1; i > 0 && i < windows.size(); i++) {
            View over = windows.get(i);
            int[] o = new int[2];
            over.getLocationOnScreen(o);
            int flags = over.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) over.getLayoutParams()).flags : 0;
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
            if (over.isShown() && (modal || new Rect(o[0], o[1], o[0] + over.getWidth(), o[1] + over.getHeight())
                    .contains((int) x + at[0], (int) y + at[1]))) {
                return "a window lies over it (" + name(over) + ": " + OrderJobsTest.texts(over) + ")";
            }
        }
        return null;
    }

    /** The view that the window's touch went down on: the last of its chain of touch targets. */
    private static View target(View root) {
        View target = root;
        try {
            java.lang.reflect.Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            Object touch;
            while (target instanceof ViewGroup && (touch = first.get(target)) != null) {
                java.lang.reflect.Field child = touch.getClass().getDeclaredField("child");
                child.setAccessible(true);
                target = (View) child.get(touch);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return target;
    }

    /**
     * Drags a finger over the view as a user swipes a pager or a scroll: by dx, dy across the middle
     * of its shown part, in moves a frame apart, a stop, the finger lifted, then frames drawn until
     * a page or scroll it set going has ended. A spot whose view keeps the press to itself is left
     * for another along the view, as a user moves the finger; waits, as tap does, while the view
     * isn't shown or lies under a window, and fails when it stays so or no spot takes the drag.
     */
    static void drag(View view, float dx, float dy) {
        long end = System.currentTimeMillis() + 45000L;
        String missed;
        while ((missed = swipe(view, dx, dy)) != null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name(view) + " can't be dragged: " + missed);
            }
            pause();
        }
        settle();
    }

    /** Frames drawn until a page or scroll that a drag set going has ended. */
    private static void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            frame();
        }
    }

    /** One drag over the view from the first spot that lets the view take it; returns why none did, or null. */
    private static String swipe(View view, float dx, float dy) {
        frame();
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            return "not shown (" + view.getWidth() + "x" + view.getHeight() + ")";
        }
        List<float[]> spots = new java.util.ArrayList<>();
        for (float f : new float[] {.5f, .25f, .75f, .125f, .375f, .625f, .875f}) {
            spots.add(new float[] {dx == 0 ? shown.left + shown.width() * f : shown.exactCenterX() - dx / 2,
                    dx == 0 ? shown.exactCenterY() - dy / 2 : shown.top + shown.height() * f});
        }
        return swipe(view, dx, dy, spots);
    }

    /** One drag over the view from the first of the spots (window points) that lets the view take it; returns why none did, or null. */
    private static String swipe(View view, float dx, float dy, List<float[]> spots) {
        View root = view.getRootView();
        String missed = spots.isEmpty() ? "no spot to put a finger on" : null;
        for (float[] spot : spots) {
            float x = spot[0];
            float y = spot[1];
            String over = over(root, x, y);
            if (over != null) {
                missed = missed == null ? over : missed;
                continue;
            }
            // a user's drag after a tap on the same window waits out the double-tap time, as touch does
            double[] last = lastTaps.get(root);
            while (last != null && SystemClock.uptimeMillis() < last[0] + ViewConfiguration.getDoubleTapTimeout() + 150L && pause()) {
                step();
            }
            long down = SystemClock.uptimeMillis();
            lastTaps.put(root, new double[] {down, x, y});
            View first = null;
            for (int i = 0; i <= 12; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 0 : i > 10 ? 120 : 16));
                View target = target(root);
                boolean taken = target == view;
                for (View v = target; v != null && v != first && !taken; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    taken = v.getParent() == view;
                }
                // past the moves, the view (or its own scroller) has taken the touch from the view it went down on, or it stops here
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 11 ? MotionEvent.ACTION_MOVE : !taken ? MotionEvent.ACTION_CANCEL
                        : i == 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
                MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                        x + dx * Math.min(i, 10) / 10, y + dy * Math.min(i, 10) / 10, 0);
                root.dispatchTouchEvent(event);
                event.recycle();
                first = i == 0 ? target(root) : first;
                if (action == MotionEvent.ACTION_CANCEL) {
                    missed = missed == null ? "the touch stays with " + name(target) : missed;
                    break;
                }
                if (action == MotionEvent.ACTION_UP) {
                    return null;
                }
            }
        }
        return missed;
    }

    private static String name(View view) {
        try {
            return view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? ""
                    : " @id/" + view.getResources().getResourceEntryName(view.getId()));
        } catch (Resources.NotFoundException e) {
            return view.getClass().getSimpleName() + " #" + Integer.toHexString(view.getId());
        }
    }

    /** The launcher entry of the manifest: "trade" picks TradeActivity's, anything else the other. */
    static String launcherEntry(String entry) {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(main, 0);
        boolean trade = "trade".equals(entry);
        for (ResolveInfo info : entries) {
            if (info.activityInfo.name.endsWith(".TradeActivity") == trade) {
                return info.activityInfo.name;
            }
        }
        throw new IllegalStateException("no launcher entry \"" + entry + "\" in the manifest");
    }

    /**
     * Starts the entry and follows the activities it starts until one named {@code untilSuffix}
     * is resumed, or the time runs out (the last activity started is returned then).
     */
    static Activity start(String entry, String untilSuffix, long timeoutMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        networkAvailable(app);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcherEntry(entry));
        Activity activity = launch(intent);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!activity.getClass().getName().endsWith(untilSuffix)
                && System.currentTimeMillis() < end) {
            step();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
            } else {
                Thread.sleep(100);
            }
        }
        step();
        return activity;
    }

    /**
     * Logs in as a user would: types the user and password into the login panel that the
     * activity shows and presses its login button. Then waits, until the time runs out, for the
     * info stream to be connected (the info login follows the UI login) and for streamed quotes
     * to reach the program's quote store; returns what was reached, one line.
     */
    static String login(Activity activity, String user, String password, long timeoutMillis) throws InterruptedException {
        step();
        EditText id = activity.findViewById(ViewIds.edit_LoginID);
        EditText pw = activity.findViewById(ViewIds.edit_Password);
        View button = activity.findViewById(ViewIds.btn_Login);
        if (id == null || pw == null || button == null) {
            throw new IllegalStateException(activity.getClass().getName() + " shows no login panel");
        }
        // as a user would, waits until the configurations the login needs have arrived (the
        // program asks for the missing ones and for another press otherwise)
        AppDelegate app = (AppDelegate) activity.getApplication();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end
                && !(app.isTradeReady() && app.isInfoConnected() && app.isVnConnected())) {
            step();
            Thread.sleep(100);
        }
        id.setText(user);
        pw.setText(password);
        tap(button);
        TradeSettings state = TradeSettings.getInstance();
        int quotes = 0;
        while (System.currentTimeMillis() < end && (state.upcomStatus != ConnectionState.Connected || quotes == 0)) {
            step();
            Thread.sleep(100);
            quotes = 0;
            for (StockQuote q : FontConfig.getInstance().stockMap.values()) {
                quotes += q.nominalPrice > 0 ? 1 : 0;
            }
        }
        step();
        return "info stream " + state.upcomStatus + ", trade " + state.stockStatus + ", "
                + quotes + " quotes with a price";
    }

    /** As the device would, tells the network callbacks that the program registered that a network is up. */
    static void networkAvailable(Application app) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        Network network = manager.getActiveNetwork() != null ? manager.getActiveNetwork() : ShadowNetwork.newInstance(1);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Each started activity's controller, as Android holds it. */
    private static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.WeakHashMap<>();

    /**
     * Turns the device, as a user does: the screen's other orientation (its width and height
     * swapped), which Android hands the activity when its manifest entry takes the changes, or
     * for which it starts the activity anew; returns the activity shown then.
     */
    static Activity turn(Activity activity) {
        boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        ActivityController<? extends Activity> controller = controllers.get(activity);
        controller.configurationChange();
        controllers.put(controller.get(), controller);
        frame();
        return controller.get();
    }

    /** Writes what the activity shows as a PNG and its view tree as text. */
    static void record(Activity activity, File dir) throws IOException {
        dir.mkdirs();
        step();
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() <= 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "views.txt"), StandardCharsets.UTF_8.name())) {
            out.println(activity.getClass().getName());
            dump(root, "", out);
        }
    }

    /** One line a view: class, id name, bounds, visibility and the text a TextView shows. */
    static void dump(View view, String indent, PrintWriter out) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" @id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /**
     * Sets the program's region (AppSettings.region) before it starts, as a build for that
     * region has it: "VN" or another Region name; empty leaves HK.
     */
    static void region(String name) {
        if (name != null && !name.isEmpty()) {
            app.trade.settings.AppSettings.getInstance().region =
                    app.model4.Region.valueOf(name.toUpperCase(java.util.Locale.US));
            // a VN build is a live one (account type 3, LoginManager's isVnLive): its cash balance
            // is the server's (AccountBalanceUpdater.updateCashBalance keeps it)
            if ("VN".equalsIgnoreCase(name)) {
                app.trade.settings.AppSettings.getInstance().accountType = 3;
            }
        }
    }
}
