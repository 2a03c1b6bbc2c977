/*
 * Holds a single integer resource ID as a public constant.
 */
package resources;

/**
 * Resource IDs.
 */
public final class ResourceIds {

  /**
   * A compile-time constant, so classes that use it hold a copy of the value and must be
   * recompiled if it changes.
   */
  public static final int view_tree_view_model_store_owner = 2131298499;

}
