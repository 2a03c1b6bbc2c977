/*
 * Clipping choices: none, stretch at extents, or clip at min, max or both extents.
 */
package chart;

public enum ClipMode {
    None,
    StretchAtExtents,
    ClipAtMin,
    ClipAtMax,
    ClipAtExtents
}
