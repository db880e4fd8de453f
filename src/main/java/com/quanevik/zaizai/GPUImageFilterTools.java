/*
 * Wraps one GPUImage filter and turns slider values and gesture amounts into its parameters: a
 * smoothing strength for a bilateral filter, or a 4x4 rotation, translation or scale matrix for a
 * transform filter. Each transform call builds a fresh matrix, so the latest call replaces
 * whatever rotation, offset or zoom was set before it.
 */
package com.quanevik.zaizai;

import android.opengl.Matrix;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;

/**
 * Sets the parameters of the photo screen's filters from its sliders and gestures.
 */
public class GPUImageFilterTools {

	public static class FilterAdjuster {

		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		/**
		 * 磨皮: 0..100 对应 0..15 的距离因子; 旋转: 角度
		 */
		public void adjust(int value) {
			// Example: value 40 gives 15.0 * 40 / 100 = 6.0; the float multiply comes first, so no
			// integer division truncates it.
			if (filter instanceof GPUImageBilateralFilter) {
				((GPUImageBilateralFilter) filter).setDistanceNormalizationFactor(15.0f * value / 100);
			} else if (filter instanceof GPUImageTransformFilter) {
				float[] transform = new float[16];
				// Rotates value degrees about the z axis (0,0,1), that is, within the image plane;
				// setRotateM fills the whole matrix, so no identity step is needed.
				Matrix.setRotateM(transform, 0, value, 0, 0, 1.0f);
				((GPUImageTransformFilter) filter).setTransform3D(transform);
			}
		}

		/**
		 * 平移, fx/fy 为图宽/图高的比例 (OpenGL 坐标一个图宽为 2, y 向上)
		 */
		public void xyadjust(float fx, float fy) {
			// The filter is cast without a check, so this and zoomadjust must only be called on a
			// transform filter.
			float[] transform = new float[16];
			Matrix.setIdentityM(transform, 0);
			// Example: fx 0.25 becomes 0.5 GL units, a quarter of the image width; fy is negated
			// because screen y grows downward while GL y grows upward.
			Matrix.translateM(transform, 0, fx * 2, -fy * 2, 0);
			((GPUImageTransformFilter) filter).setTransform3D(transform);
		}

		public void zoomadjust(float scale) {
			float[] transform = new float[16];
			Matrix.setIdentityM(transform, 0);
			Matrix.scaleM(transform, 0, scale, scale, 1.0f);
			((GPUImageTransformFilter) filter).setTransform3D(transform);
		}
	}
}
