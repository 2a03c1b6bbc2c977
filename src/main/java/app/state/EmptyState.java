/*
 * Concrete ViewStateBase that the base builds as EMPTY_STATE; its null argument selects the
 * constructor that leaves superState null.
 */
package app.state;

public final class EmptyState extends ViewStateBase
{
  public EmptyState()
  {
    super((EmptyState)null);
  }
}
