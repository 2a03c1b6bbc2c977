package ui.ids;

/**
 * Resource ID constants.
 */
public final class ResourceIds {

  /**
   * View tree lifecycle owner identifier
   */
  public static final int view_tree_lifecycle_owner = /* 0x7F0908C1 */ 2131298497;

}
