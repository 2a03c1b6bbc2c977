/*
 * Enumerates order sides; All comes last, after the individual side constants.
 */
package app.model4;

public enum OrderSide
{
    None,
    Buy,
    Sell,
    Long,
    Short,
    FB,
    FS,
    SB,
    SS,
    MB,
    MS,
    All
}
