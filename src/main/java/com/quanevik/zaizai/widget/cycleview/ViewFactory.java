/*
 * Creates a NetworkImageView for an image URL and has the shared CacheManager load the image into
 * it, passing R.drawable.default_yun with the request.
 */
package com.quanevik.zaizai.widget.cycleview;

import android.content.Context;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 用来方便获取ImageView
 */
public class ViewFactory {

	/**
	 * 获取加载网络图片的控件
	 * 
	 * @param imageUrl 图片url
	 * @return ImageView
	 */
	public static NetworkImageView getImageView(Context  context, String imageUrl) {

		NetworkImageView imageView = new NetworkImageView(context);

		// Loading is handed to the CacheManager singleton; the view is returned at once.
		CacheManager.getInstance().getNetworkImage(imageUrl, imageView, R.drawable.default_yun);

		return imageView;

	}

}
