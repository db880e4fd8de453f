/*
 * Android helpers: a short toast, and turning a Uri returned by the gallery into a file path
 * through the media store.
 */
package com.quanevik.zaizai.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

public final class AndroidUtils {

	private AndroidUtils() {
	}

	public static void toastTip(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 相册返回的 Uri 转成文件路径 (file Uri, 媒体库 Uri 或 媒体文档 Uri)
	 */
	public static String getGalleryPicturePath(Context context, Uri uri) {
		// A file Uri already holds the path.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// A document Uri is rewritten to the matching row of the external images table before the
		// query.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// "image:123" 形式的文档 id
			String id = DocumentsContract.getDocumentId(uri);
			// The text after the first colon is parsed as the row id. With no colon, indexOf gives
			// -1, so the whole id is parsed.
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					Long.parseLong(id.substring(id.indexOf(':') + 1)));
		}
		// Only the DATA column is asked for, so the path is read at index 0.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null. The finally block closes the cursor on every path,
			// including a throw.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
