/*
 * Callback that receives four Comparable values and an index for each point.
 */
package app.series;

public interface PointVisitor {
  void visit(Comparable first, Comparable second, Comparable third, Comparable fourth, int index);
}
