/*
 * Computes an axis's value range from the chart series bound to it. attachSurface fetches the axis
 * and chart surface from a service pool and marks the range invalid; updateRange then chooses by
 * xAxisInfo.isInverted2(): true rebuilds baseRange through updateXRange, only when invalid or the
 * axis changed, and copies it into outputRange, while false delegates to computeYRange. Both paths
 * reset outputRange to NaN, gather bounds only from visible, render-ready series whose axis id
 * equals the axis label text, apply scaleXBy when the result is sorted, and fold in the axis's
 * end-value series.
 */
package chart.axis;

import app.binding.Lifecycle;
import app.chart.ChartHost;
import app.axis.ValueAxis;
import app.chart.collections.SeriesGroup;
import app.numeric.Arithmetic;
import app.series.Series;
import app.service.ServiceLookup;
import app.chart.surface.ChartSurface;
import app.convert.ChineseConverter;

import java.util.Map;
import java.util.Objects;

/**
 * @描述		用來修改圖表軸線屬性
 */
public abstract class RangeModifierBase implements Lifecycle {
	/**
	 * The axis this modifier serves; its label text is the id series are matched against, and it
	 * supplies the end-value, visible-range and origin series.
	 */
	public ChartHost xAxisInfo;
	public ChartSurface surface;
	
	public boolean attached;
	public volatile boolean initialized;
	
	/**
	 * Raised on attach so the first X-path updateRange rebuilds baseRange; cleared after each
	 * rebuild attempt.
	 */
	public volatile boolean rangeInvalid;
	
	public final Series baseRange; // 基礎範圍
	public final Series outputRange; // 輸出範圍
	
	public final Arithmetic valueConverter;
	
	public RangeModifierBase(Series outputRange, Series baseRange, Arithmetic converter) {
		this.outputRange = outputRange;
		this.baseRange = baseRange;
		this.valueConverter = converter;
	}
	
	public void updateXRange(SeriesGroup seriesGroup) {
		// 取得資料範圍(依軸線為單位)
		this.baseRange.setXRange(Double.NaN, Double.NaN);
		String xAxisId = this.xAxisInfo.getLabelText();
		
		int len = seriesGroup.size();
		for (int i = 0; i < len; i++) {
			app.chart4.ChartSurface e = (app.chart4.ChartSurface) seriesGroup.get(i);
			if (!matchesXAxis(e, xAxisId)) {
				continue;
			}
			
			Series dataRange = e.getDataRange();
			if (dataRange != null && dataRange.isEmpty()) {
				Comparable xMin = (Comparable) this.valueConverter.fromDouble(dataRange.getYRangeSpan());
				Comparable xMax = (Comparable) this.valueConverter.fromDouble(dataRange.getXRangeSpan());
				
				// The first contributing series sets the range with setYRange; each later matching
				// series is passed to setRange instead.
				if (this.baseRange.isEmpty()) {
					this.baseRange.setYRange(xMin, xMax);
				} else {
					this.baseRange.setRange(xMin, xMax);
				}
			}
		}
	}
	
	public void updateYRange(SeriesGroup seriesGroup) {
		// 取得資料範圍(依軸線為單位)
		this.baseRange.setXRange(Double.NaN, Double.NaN);
		String xAxisId = this.xAxisInfo.getLabelText();
		
		int len = seriesGroup.size();
		for (int i = 0; i < len; i++) {
			app.chart4.ChartSurface e = (app.chart4.ChartSurface) seriesGroup.get(i);
			if (!matchesYAxis(e, xAxisId)) {
				continue;
			}
			
			// Unlike updateXRange, bounds come from the data series' full buffer, and series are
			// matched on their Y axis id.
			Series dataRange = e.getDataSeries().getFullBuffer();
			if (dataRange != null && dataRange.isEmpty()) {
				Comparable xMin = (Comparable) this.valueConverter.fromDouble(dataRange.getYRangeSpan());
				Comparable xMax = (Comparable) this.valueConverter.fromDouble(dataRange.getXRangeSpan());
				
				if (this.baseRange.isEmpty()) {
					this.baseRange.setYRange(xMin, xMax);
				} else {
					this.baseRange.setRange(xMin, xMax);
				}
			}
		}
	}
	
	public Series computeYRange(Map includedRanges) {
		// 計算資料範圍(依軸線為單位)
		this.outputRange.setXRange(Double.NaN, Double.NaN);
		if (this.surface != null && !ChineseConverter.isNullOrEmpty(this.surface.getRenderableSeries())) {
			SeriesGroup renderableSeries = this.surface.getRenderableSeries();
			String xAxisId = this.xAxisInfo.getLabelText();
			
			int len = renderableSeries.size();
			for (int i = 0; i < len; i++) {
				app.chart4.ChartSurface e = (app.chart4.ChartSurface) renderableSeries.get(i);
				if (!matchesYAxis(e, xAxisId)) {
					continue;
				}
				
				// 取得序列 X 軸的資訊：優先使用傳入的對應表，否則從序列或圖表的 X 軸集合取得
				String renderSeriesXAxisId = e.getXAxisId();
						
				ValueAxis axisInfo;
				// A range supplied in includedRanges for the series' X axis id takes precedence;
				// otherwise the axis is taken from the series, then looked up by id on the
				// surface.
				if (includedRanges == null || !includedRanges.containsKey(renderSeriesXAxisId)) {
					ChartHost xAxis = e.getXAxis();
					if (xAxis == null) {
						String axisId = e.getXAxisId();
						xAxis = this.surface.getXAxes().getAxisById(axisId);
						if (xAxis == null) {
							String axisIdText = Objects.toString(axisId);
							// A series naming an X axis id that the surface does not hold aborts
							// the whole computation.
							throw new UnsupportedOperationException(String.format("AxisCollection.getAxisById('%s') returned no axis with ID=%s. Please check you have added an axis with this Id to the AxisCollection", axisIdText, axisIdText));
						}
					}
					axisInfo = xAxis.getRenderInfo();
				} else {
					axisInfo = (ValueAxis) includedRanges.get(renderSeriesXAxisId);
				}
				
				if (axisInfo != null) {
					Series dataRange = e.getRangeForAxis(axisInfo, false);
					if (dataRange != null && dataRange.isEmpty()) {
						Comparable xMin = (Comparable) this.valueConverter.fromDouble(dataRange.getYRangeSpan());
						Comparable xMax = (Comparable) this.valueConverter.fromDouble(dataRange.getXRangeSpan());
						
						if (this.outputRange.isEmpty()) {
							this.outputRange.setYRange(xMin, xMax);
						} else {
							this.outputRange.setRange(xMin, xMax);
						}
					}
				}
			}
			
			// When isSorted() holds, scaleXBy(0.01, 0.01) is applied before the axis's own
			// end-value series is folded in through setRangeFrom.
			if (this.outputRange.isSorted()) {
				this.outputRange.scaleXBy(0.01D, 0.01D);
			}
			
			// 套用軸線設定的額外範圍
			Series primaryRange = this.xAxisInfo.getEndValue();
			if (primaryRange != null) {
				setRangeFrom(this.outputRange, primaryRange);
			}
		}
		
		// Update with axis values
		if (!this.outputRange.isEmpty()) {
			Series range = this.xAxisInfo.getVisibleRange();
			if (range == null || !range.isEmpty()) {
				range = this.xAxisInfo.getOrigin();
			}
			this.outputRange.setXRange(range.getYRangeSpan(), range.getXRangeSpan());
		}
		
		return this.outputRange;
	}
	
	/**
	 * isInverted2() selects between the X path, which reuses the cached baseRange unless it is
	 * invalid or isAxisChanged is true, and the Y path through computeYRange.
	 */
	public void updateRange(boolean isAxisChanged) {
		// 計算資料範圍(依軸線為單位)
		this.outputRange.setXRange(Double.NaN, Double.NaN);
		if (this.surface != null && !ChineseConverter.isNullOrEmpty(this.surface.getRenderableSeries())) {
			SeriesGroup renderableSeries = this.surface.getRenderableSeries();
			if (this.xAxisInfo.isInverted2()) {
				if (rangeInvalid || isAxisChanged) {
					try {
						updateXRange(renderableSeries);
					} finally {
						// The finally clears the flag even if updateXRange throws, so a failed
						// rebuild is not retried until isAxisChanged is true or the modifier is
						// attached again.
						rangeInvalid = false;
					}
				}
				
				// The cached base range is appended to the freshly reset output range, so when the
				// rebuild is skipped the previous bounds are reused.
				this.outputRange.appendSeries(this.baseRange);
				if (this.outputRange.isSorted()) {
					this.outputRange.scaleXBy(0.01D, 0.01D);
				}
				
				// 套用軸線設定的額外範圍
				Series primaryRange = this.xAxisInfo.getEndValue();
				if (primaryRange != null) {
					setRangeFrom(this.outputRange, primaryRange);
				}
			} else {
				computeYRange(null);
			}
		}
		
		// Update with axis values
		if (!this.outputRange.isEmpty()) {
			Series range = this.xAxisInfo.getVisibleRange();
			if (range == null || !range.isEmpty()) {
				range = this.xAxisInfo.getOrigin();
			}
			this.outputRange.setXRange(range.getYRangeSpan(), range.getXRangeSpan());
		}
	}
	
	/**
	 * Objects.equals lets a null id match a series whose X axis id is also null; hidden series and
	 * series not ready to render never contribute.
	 */
	public static boolean matchesXAxis(app.chart4.ChartSurface surface, String xAxisId) {
		// Match only if xAxisId is the same and the series is visible
		return Objects.equals(surface.getXAxisId(), xAxisId)
				&& surface.isVisible()
				&& surface.isReadyToRender();
	}
	
	public static boolean matchesYAxis(app.chart4.ChartSurface surface, String xAxisId) {
		// Match only if yAxisId is the same and the series is visible
		return Objects.equals(surface.getYAxisId(), xAxisId)
				&& surface.isVisible()
				&& surface.isReadyToRender();
	}
	
	/**
	 * Passes the source's YMax and YMin, in that order, to scaleXBy; both must be Double or the
	 * casts throw ClassCastException.
	 */
	public void setRangeFrom(Series target, Series source) {
		target.scaleXBy((Double) source.getYMax(), (Double) source.getYMin());
	}
	
	@Override
	public final boolean isAttached() {
		return this.attached;
	}
	
	/**
	 * Both services are looked up by class from the pool; rangeInvalid is raised so the next
	 * X-path update recomputes from the series.
	 */
	@Override
	public void attachSurface(ServiceLookup pool) {
		this.xAxisInfo = (ChartHost) pool.getService(ChartHost.class);
		this.surface = (ChartSurface) pool.getService(ChartSurface.class);
		
		this.attached = true;
		
		this.rangeInvalid = true;
		
		this.initialized = true;
	}
	
	@Override
	public void detachSurface() {
		// Clears the references and the attached flag but leaves initialized and rangeInvalid as
		// they were.
		this.xAxisInfo = null;
		this.surface = null;
		this.attached = false;
	}
}
