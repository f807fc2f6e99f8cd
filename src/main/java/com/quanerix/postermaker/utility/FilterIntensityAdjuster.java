/*
 * Maps a 0 to 100 percentage linearly onto a filter parameter. It acts only when the wrapped
 * filter is a Gaussian blur.
 */
package com.quanerix.postermaker.utility;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * Sets a GPUImage filter's strength from a percentage: for the Gaussian blur, 0 gives blur size 0
 * and 100 gives the strongest, 1.
 */
public class FilterIntensityAdjuster {
    private final GPUImageFilter filter;

    public FilterIntensityAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void adjust(int percentage) {
        // Any other filter type is ignored without notice.
        if (filter instanceof GPUImageGaussianBlurFilter) {
            ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 1.0f));
        }
    }

    private static float range(int percentage, float start, float end) {
        // 50 % over 0..1 gives 0.5. Values outside 0 to 100 are not clamped, so 150 gives 1.5.
        return (end - start) * percentage / 100.0f + start;
    }
}
