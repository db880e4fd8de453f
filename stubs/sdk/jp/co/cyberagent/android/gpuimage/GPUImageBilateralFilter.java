// Stand-in for GPUImage 1.x's bilateral (smoothing) filter (holds its parameter; the stand-in
// renders nothing). GPUImageFilterTools.FilterAdjuster sets the factor.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBilateralFilter extends GPUImageFilter {

    private float mDistanceNormalizationFactor = 8.0f;

    public void setDistanceNormalizationFactor(float factor) {
        mDistanceNormalizationFactor = factor;
    }
}
