/*
 * Shared contract for series and ranges. It covers copying, appending in both directions, filling
 * from another series, scaling and setting bounds, visiting or removing points through a
 * PointVisitor, and interpolating into a target series.
 */
package app.series;

import app.numeric.Arithmetic;

public interface Series extends Cloneable {
  void appendSeries(Series other);
  
  void appendTo(Series target);
  
  Series copy();
  
  void fillFrom(Series source, RangeMode mode);
  
  Arithmetic getFilter();
  
    double getXRangeSpan();

    double getYRangeSpan();

    boolean isEmpty();
  
  boolean isFull();
  
  boolean isSorted();
  
  void removeWhere(PointVisitor visitor);
  
  void scaleX(double min, double max);
  
  /**
   * In DateRange, this raises max by maxFactor and lowers min by minFactor, each times a bound's
   * millisecond value.
   */
  void scaleXBy(double minFactor, double maxFactor);

    void setRange(Comparable min, Comparable max);

    void setXMin(Comparable value);

    void setXRange(double min, double max);

    void setYMax(Comparable value);

    void setYRange(Comparable min, Comparable max);

    Comparable getXMax();

    Comparable getYMax();

    Comparable getYMin();

    void forEachPoint(PointVisitor visitor);

    void interpolateInto(double from, double to, Series target);
}
