/*
 * Picture transforms, each drawing through a Canvas into a new ARGB_8888 bitmap, except rotation,
 * which uses Bitmap.createBitmap with a Matrix. Together they cover scaling, overlaying, stamping
 * text, greyscale, rotating, cropping a centre square and stacking two pictures.
 */
package com.quanevik.zaizai.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Picture work for the play flow. Every method returns a new bitmap and leaves its inputs alone.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * 缩放到 width x height
	 */
	public static Bitmap zoomBitmap(Bitmap src, int width, int height) {
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A null source rect takes the whole picture and stretches it to fill, without keeping its
		// aspect: 400x200 into 100x100 squashes it. The filter flag smooths the scaling.
		new Canvas(out).drawBitmap(src, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/**
	 * 背景图上 (left, top) 处叠加一张图, 大小同背景图
	 */
	public static Bitmap createBitmap(Bitmap background, Bitmap overlay, int left, int top) {
		// The output takes the background's size, so any part of the overlay past its edges is cut
		// off.
		Bitmap out = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(overlay, left, top, null);
		return out;
	}

	/**
	 * 在 (x, 基线 y) 处写字, 字号 textSize 像素
	 */
	public static Bitmap creatTextBitmap(Bitmap src, String text, int x, int y, int textSize) {
		// A mutable copy is needed, because a Canvas cannot draw onto an immutable bitmap.
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		// y is the text baseline, so the letters sit above it and descenders fall below.
		new Canvas(out).drawText(text, x, y, paint);
		return out;
	}

	/**
	 * 灰度图
	 */
	public static Bitmap grey(Bitmap src) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps every colour to its grey value and keeps alpha.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap src, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The output grows to fit the rotated picture: 100x50 turned 90 degrees gives 50x100.
		// Filtering smooths angles that are not right angles.
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * 取中间的正方形, 缩放到 edgeLength x edgeLength
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap src, int edgeLength) {
		// For 300x200: edge is 200, left is 50 and top is 0, so the middle 200x200 is taken.
		int edge = Math.min(src.getWidth(), src.getHeight());
		int left = (src.getWidth() - edge) / 2;
		int top = (src.getHeight() - edge) / 2;
		Bitmap out = Bitmap.createBitmap(edgeLength, edgeLength, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, new Rect(left, top, left + edge, top + edge),
				new Rect(0, 0, edgeLength, edgeLength), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/**
	 * 上下拼成一张长图
	 */
	public static Bitmap saveLongBitmap(Bitmap top, Bitmap bottom) {
		// The output is as wide as the wider picture and as tall as both together: 100x40 over
		// 80x60 gives 100x100, with a transparent strip right of the narrower one.
		Bitmap out = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
				top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(top, 0, 0, null);
		canvas.drawBitmap(bottom, 0, top.getHeight(), null);
		return out;
	}
}
