/*
 * Enumerates sort directions, with None first and Same last.
 */
package app.model4;

public enum SortOrder
{
    None,
    Ascending,
    Descending,
    Same
}
