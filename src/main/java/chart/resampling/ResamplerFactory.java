package chart.resampling;

/**
 * The resampler factory a surface hands to its renderable series for one render pass; the series
 * ask it for the resampler of their x and y value types.
 */
public interface ResamplerFactory {
}
