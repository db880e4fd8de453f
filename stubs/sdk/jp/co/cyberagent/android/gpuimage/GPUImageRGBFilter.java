// Stand-in for GPUImage 1.x's RGB filter (holds its parameters; the stand-in renders nothing).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {

    private final float mRed;
    private final float mGreen;
    private final float mBlue;

    public GPUImageRGBFilter(float red, float green, float blue) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }
}
