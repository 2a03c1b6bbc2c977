/*
 * Severity levels; formatLine tags each with one letter, except Lifecycle, which gets "LC".
 */
package app.logging;

public enum LogLevel {
    Error,
    Warning,
    Info,
    Debug,
    Verbose,
    Lifecycle
}
