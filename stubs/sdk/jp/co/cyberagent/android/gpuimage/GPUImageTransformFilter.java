// Stand-in for GPUImage 1.x's transform filter (holds its 4x4 matrix; the stand-in renders
// nothing). GPUImageFilterTools.FilterAdjuster sets the matrix.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageTransformFilter extends GPUImageFilter {

    private float[] mTransform3D;

    public void setTransform3D(float[] transform3D) {
        mTransform3D = transform3D;
    }
}
