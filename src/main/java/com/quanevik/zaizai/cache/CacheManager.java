package com.quanevik.zaizai.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quanevik.zaizai.widget.RoundImageView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;

public class CacheManager {
	
	private static CacheManager mInstance;
	private BitmapLruImageCache mImageCache;
	private ImageLoader mImageLoader;
	
	/**
	 * 获得缓存图片管理类实例
	 */
	public static CacheManager getInstance() {
		// Creates the instance on the first call, with no locking, and returns the same one on
		// every later call.
		if (mInstance == null) {
			mInstance = new CacheManager();
		}
		return mInstance;
	}

	/**
	 * 针对资源图片的缓存
	 * 初始化volley 以及 图片缓存配置
	 *  
	 * @param ctx
	 * @param cacheSize
	 */
	public void init(Context ctx, int cacheSize, RequestQueue queue) {
		// Rebuilds both the cache and the loader, so a second call drops the images cached before
		// it.
		mImageCache = new BitmapLruImageCache(cacheSize);
		mImageLoader = new ImageLoader(queue, mImageCache);
	}

	/**
	 * 删除缓存
	 * 
	 * @param path
	 */
	public void deleteBitmap(String path) {
		try {
			// Uses width and height 0, so only entries cached under the key for an unbounded size
			// are removed.
			String key = getCacheKey(path, 0, 0);
			mImageCache.remove(key);
		} catch (NullPointerException e) {
			// A null mImageCache means init was not called, and this turns that case into a
			// clearer error.
			throw new IllegalStateException("Disk Cache Not initialized");
		}
	}

	/**
	 * 获取缓存key
	 * 
	 * @param url
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	private String getCacheKey(String url, int maxWidth, int maxHeight) {
	    return new StringBuilder(url.length() + 12)
	               .append("#W").append(maxWidth)
	               .append("#H").append(maxHeight)
	               .append("#S").append(ImageView.ScaleType.CENTER_INSIDE.ordinal())
	               .append(url).toString();
	}
	
	/**
	 * NetworkImageView
	 */
	public void getNetworkImage(String url, NetworkImageView networkImageView, int defaultResId) {
		// Both the default and the error image use the same resource, so the view looks the same
		// while loading and after a failure.
		networkImageView.setDefaultImageResId(defaultResId);
		networkImageView.setErrorImageResId(defaultResId);
		if (TextUtils.isEmpty(url) || Uri.parse(url) == null || TextUtils.isEmpty(Uri.parse(url).getHost())) {
			networkImageView.setImageUrl("http://error", mImageLoader);
			return;
		}
		networkImageView.setImageUrl(url, mImageLoader);
	}
	
	/**
	 * RoundImageView
	 */
	public void getNetworkImage(String url, RoundImageView networkImageView, int defaultResId) {
		networkImageView.setDefaultImageResId(defaultResId);
		networkImageView.setErrorImageResId(defaultResId);
		if (TextUtils.isEmpty(url) || Uri.parse(url) == null || TextUtils.isEmpty(Uri.parse(url).getHost())) {
			networkImageView.setImageUrl("http://error", mImageLoader);
			return;
		}
		networkImageView.setImageUrl(url, mImageLoader);
	}
	
	/**
	 * ImageView
	 */
	public void getImage(String url, ImageView image, int defaultResId) {
		ImageListener listener = ImageLoader.getImageListener(image, defaultResId, defaultResId);
		getImage(url, listener);
	}
	
	/**
	 * ImageView
	 */
	public void getImage(String url, ImageView image, int defaultResId, int errorResId) {
		ImageListener listener = ImageLoader.getImageListener(image, defaultResId, errorResId);
		getImage(url, listener);
	}
	
	/**
	 * ImageView
	 */
	public void getImage(String url, ImageView image, ImageListener listener) {
		getImage(url, listener);
	}
	
	/**
	 * All public getImage overloads end here; an empty or host-less URL is reported as an error
	 * with a null error object.
	 */
	private void getImage(String url, ImageListener listener) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Uri.parse(url).getHost())) {
			listener.onErrorResponse(null);
			return;
		}
		mImageLoader.get(url, listener);
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	private String createKey(String url) {
		return String.valueOf(url.hashCode());
	}
}
