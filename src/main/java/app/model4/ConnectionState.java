/*
 * Enumerates connection states; None is the first constant, ordinal zero.
 */
package app.model4;

public enum ConnectionState
{
    None,
    End,
    Full,
    Send,
    Connected,
    Connecting,
    Disconnected,
    WaitOTP,
    ForceChgPW
}
