// Stand-in for GPUImage 1.x's brightness filter (holds its parameter; the stand-in renders nothing).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private final float mBrightness;

    public GPUImageBrightnessFilter(float brightness) {
        mBrightness = brightness;
    }
}
