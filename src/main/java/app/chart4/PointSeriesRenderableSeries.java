/*
 * Base for series bound to a MainSeries; only that type is accepted as data. It resamples the
 * series keys and main values into the range model's x and y sources and index list, using the X
 * axis visible minimum and maximum, viewport width and flip state. ChartSurfaceBase.updateAxes
 * calls resample under the render model's write lock.
 */
package app.chart4;

import com.scichart.data.model.Point2DSeries;
import com.scichart.data.numerics.pointresamplers.NativePointResamplerFactory;

import app.series.IntRange;
import app.axis.ValueAxis;
import chart.hittest.AbstractSeriesHitTester;
import chart.hittest.HitTester;
import chart.hittest.LineRendererFactory;
import chart.resampling.ResamplerFactory;
import chart.resampling.SeriesResampler;
import chart.scale.ResamplingMode;
import chart.series.DataSeries;
import chart.series.MainSeries;
import chart.model.RangeSeriesModel;
import chart.model.SeriesModel;

public abstract class PointSeriesRenderableSeries extends ChartSurfaceBase {

    public PointSeriesRenderableSeries(RangeSeriesModel renderContext, HitTester hitTester, AbstractSeriesHitTester hitTestCalculator) {
        super(renderContext, hitTester, hitTestCalculator);
        this.setSeriesInfoProvider(new LineRendererFactory());
    }

    /**
     * The casts rely on isValidDataSeries admitting only MainSeries and on updateAxes passing a
     * NativePointResamplerFactory.
     */
    @Override
    public void resample(SeriesModel rc, DataSeries ds, ResamplingMode rm, ResamplerFactory rf) {
        RangeSeriesModel rrc = (RangeSeriesModel) rc;
        MainSeries ps = (MainSeries) ds;
        NativePointResamplerFactory rpr =  (NativePointResamplerFactory) rf;
        Class idType = ps.getKeyType();
        Class valType = ps.getValueType();
        SeriesResampler resampler = rpr.i3(idType, valType);
        Point2DSeries rps = new Point2DSeries(rrc.xSource, rrc.ySource, rrc.indices);
        IntRange vr = rrc.indexRange;
        ValueAxis axis = rrc.xAxis;
        boolean ylog = ps.isLinear();
        boolean sorted = ps.isSorted();
        boolean flipped = axis.isFlipped();
        // Viewport width is truncated to whole pixels; updateAxes has already required it to
        // exceed 1.
        int width = (int) axis.getViewportSize();
        double min = axis.getVisibleMin();
        double max = axis.getVisibleMax();

        resampler.resample(rps, ps.getKeys(), ps.getMainValues(), rm, vr, flipped, sorted, ylog, width, min, max);
    }

    @Override
    public final boolean isValidDataSeries(DataSeries dataSeries) {
        return dataSeries instanceof MainSeries;
    }
}
