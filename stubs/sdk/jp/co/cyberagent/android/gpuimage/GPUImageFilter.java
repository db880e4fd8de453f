// Stand-in for GPUImage 1.x's GPUImageFilter, the base of its filters. The stand-in GPUImage
// renders nothing, so a filter only holds its parameters.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
