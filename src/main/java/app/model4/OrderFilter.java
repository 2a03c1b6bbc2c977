/*
 * Enumerates order filter choices, with All as the first constant and ordinal zero.
 */
package app.model4;

public enum OrderFilter
{
    All,
    PFilled,
    Queued,
    Completed,
    Rejected,
    Processing,
    Expired,
    PApproval,
    Cancelled,
    NewOrder
}
