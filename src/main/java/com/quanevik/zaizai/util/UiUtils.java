/*
 * Static helpers for the ui screens. They show toasts, resolve gallery paths, hide the keyboard,
 * copy to the clipboard, hash and check passwords, and show a two-button dialog.
 */
package com.quanevik.zaizai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quanevik.zaizai.utils.AndroidUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the ui/ screens; the ones AndroidUtils also has go through AndroidUtils.
 */
public final class UiUtils {

	private UiUtils() {
	}

	public static void showToast(Context context, String text) {
		AndroidUtils.toastTip(context, text);
	}

	public static String getRealPathFromUri(Context context, Uri uri) {
		return AndroidUtils.getGalleryPicturePath(context, uri);
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token ties the hide request to the window the field sits in. The flag 0 asks
		// for no special hide mode.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// "text" is the clip's label. The copied content is the text argument.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static void copyText(Context context, String text) {
		copyToClipboard(context, text);
	}

	/**
	 * 密码以 MD5 (32 位小写十六进制) 发给服务器
	 */
	public static String encodePassword(String password) {
		try {
			// The password is hashed as UTF-8 bytes, so non-ASCII passwords hash the same on every
			// device.
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			// BigInteger(1, ...) reads the digest as positive. %032x pads leading zeros, so a
			// digest starting with byte 0x05 gives "05…" and stays 32 characters long.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// The Java platform must support both MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 密码 6 到 16 位
	 */
	public static boolean isValidPassword(String password) {
		// The check counts chars and nothing else: null and "abc12" (5) fail, while any 6 to 16
		// characters pass, spaces included.
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	/**
	 * negativeText/positiveText 是两个按钮的字, positive/negative 是它们的动作
	 */
	public static void showDialog(Context context, String title, String message, String negativeText,
			String positiveText, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		// The dialog is shown at once. Either button closes it after its listener runs, and a null
		// listener just closes it.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNegativeButton(negativeText, negative).setPositiveButton(positiveText, positive).show();
	}
}
