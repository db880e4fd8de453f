/*
 * Avatar image I/O. One method writes a bitmap as a JPEG to a fixed file under external storage,
 * creating its directories. The other decodes a file with power-of-two down-sampling, so its
 * longer side ends up at 800 pixels or less.
 */
package com.quanevik.zaizai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.quanevik.zaizai.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The cropped avatar: kept as a JPEG in the fixed file
 * &lt;external storage&gt;/Android/data/&lt;package&gt;/zaizaime.jpg.
 */
public final class ImageTools {

	private static final int MAX_SIDE = 800;

	private ImageTools() {
	}

	/**
	 * 把头像写进 zaizaime.jpg, null 时不写
	 */
	public static void saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
				+ BuildConfig.APPLICATION_ID, "zaizaime.jpg");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读图, 长边缩到 800 像素以内; 读不出时为 null
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the size into outWidth and outHeight, without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// For a 3000x2000 picture: 3000/1 and 3000/2 exceed 800, then 3000/4 = 750 stops the loop,
		// giving roughly 750x500. An unreadable file leaves both sizes at -1, so the loop never
		// runs and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
