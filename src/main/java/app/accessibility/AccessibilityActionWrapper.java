/*
 * Builds a table of accessibility action wrappers once when the class loads and keeps six of them
 * in static fields. Each wrapper pairs an int id with a platform AccessibilityAction, an optional
 * ViewCommand and an optional argument class. Every non-null class in the table extends QuickPad,
 * the argument type of ViewCommand.perform. The platform action is either passed in or built from
 * the id and label, and equals and hashCode look only at it, so two wrappers match whenever their
 * platform actions do.
 */
package app.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityActionWrapper {
    public static final AccessibilityActionWrapper focusAction;
    public static final AccessibilityActionWrapper clearFocusAction;
    public static final AccessibilityActionWrapper scrollForwardAction;
    public static final AccessibilityActionWrapper scrollBackwardAction;
    public static final AccessibilityActionWrapper scrollUpAction;
    public static final AccessibilityActionWrapper scrollDownAction;
    /**
     * The id passed to the constructor; getId does not read it but asks the platform action, so
     * the two can differ when a ready platform action is supplied.
     */
    public final int actionId;
    public final ViewCommand command;
    /**
     * Declared as Object, but getId casts it to AccessibilityNodeInfo.AccessibilityAction, so it
     * must hold one; the constructor fills it whenever null is passed.
     */
    public final Object platformAction;
    /**
     * Argument class for the action's command; null for most entries of the static table.
     */
    public final Class commandClass;

    static {
        // Only some of the created actions are kept in fields.
        focusAction = new AccessibilityActionWrapper(1, null);
        clearFocusAction = new AccessibilityActionWrapper(2, null);
        // Each id in this first group is a single bit, doubling from 1 up to 2097152, and each
        // label is null, so the platform action is built from the id alone.
        new AccessibilityActionWrapper(4, null);
        new AccessibilityActionWrapper(8, null);
        new AccessibilityActionWrapper(16, null);
        new AccessibilityActionWrapper(32, null);
        new AccessibilityActionWrapper(64, null);
        new AccessibilityActionWrapper(128, null);
        new AccessibilityActionWrapper(256, null, GranularityMoveCommand.class);
        new AccessibilityActionWrapper(512, null, GranularityMoveCommand.class);
        new AccessibilityActionWrapper(1024, null, HtmlNavigationCommand.class);
        new AccessibilityActionWrapper(2048, null, HtmlNavigationCommand.class);
        scrollForwardAction = new AccessibilityActionWrapper(4096, null);
        scrollBackwardAction = new AccessibilityActionWrapper(8192, null);
        new AccessibilityActionWrapper(16384, null);
        new AccessibilityActionWrapper(32768, null);
        new AccessibilityActionWrapper(65536, null);
        new AccessibilityActionWrapper(131072, null, SetTextCommand.class);
        new AccessibilityActionWrapper(262144, null);
        new AccessibilityActionWrapper(524288, null);
        new AccessibilityActionWrapper(1048576, null);
        new AccessibilityActionWrapper(2097152, null, SetSelectionCommand.class);
        // From here each entry supplies a platform action constant first and a framework resource
        // id as actionId; a non-null constant becomes platformAction as is.
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, null, null, ScrollToPositionCommand.class);
        scrollUpAction = new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null, null, null);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null, null, null);
        scrollDownAction = new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null, null, null);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null, null, null);
        // Below Android Q the ternary yields null, so the constructor builds a new action from the
        // resource id and a null label; the N, O, P and R entries below follow the same pattern.
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, null, null, null);
        new AccessibilityActionWrapper(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null, null, null);
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS : null, android.R.id.accessibilityActionSetProgress, null, null, SetProgressCommand.class);
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null, android.R.id.accessibilityActionMoveWindow, null, null, MoveWindowCommand.class);
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null, android.R.id.accessibilityActionShowTooltip, null, null, null);
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null, android.R.id.accessibilityActionHideTooltip, null, null, null);
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, null, null, null);
        new AccessibilityActionWrapper(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, null, null, null);
    }

    /**
     * The label is forwarded; actions made through this constructor and the next get the given
     * label.
     */
    public AccessibilityActionWrapper(int actionId, CharSequence label) {
        this(null, actionId, label, null, null);
    }

    /**
     * Works like the two-argument constructor but also records commandClass; command stays null.
     */
    public AccessibilityActionWrapper(int actionId, CharSequence label, Class commandClass) {
        this(null, actionId, label, null, commandClass);
    }

    /**
     * When platformAction is null, a new AccessibilityAction is made from actionId and label;
     * otherwise the given object is kept and label goes unused. For example, with platformAction
     * null, actionId 4096 and a null label, platformAction becomes a new action with id 4096.
     */
    public AccessibilityActionWrapper(Object platformAction, int actionId, CharSequence label, ViewCommand command, Class commandClass) {
        this.actionId = actionId;
        this.command = command;
        this.platformAction = platformAction == null ? new AccessibilityNodeInfo.AccessibilityAction(actionId, label) : platformAction;
        this.commandClass = commandClass;
    }

    public int getId() {
        // A platformAction of any other type makes this cast throw ClassCastException.
        return ((AccessibilityNodeInfo.AccessibilityAction) this.platformAction).getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccessibilityActionWrapper)) {
            return false;
        }
        // Only platformAction is compared; actionId, command and commandClass play no part in
        // equality.
        Object obj2 = ((AccessibilityActionWrapper) obj).platformAction;
        Object obj3 = this.platformAction;
        if (obj3 == null) {
            if (obj2 != null) {
                return false;
            }
        } else if (!obj3.equals(obj2)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Keys on the same field as equals, so equal wrappers hash alike.
        Object obj = this.platformAction;
        if (obj != null) {
            return obj.hashCode();
        }
        return 0;
    }
}
