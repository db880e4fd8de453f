// Stand-in for GPUImage 1.x's white balance filter (holds its parameters; the stand-in renders nothing).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private final float mTemperature;
    private final float mTint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        mTemperature = temperature;
        mTint = tint;
    }
}
