/*
 * Holds a single int resource id constant for the startup component.
 */
package app.startup;

public final class StartupIds {
    public static final int androidx_startup = 2131756090;

}
