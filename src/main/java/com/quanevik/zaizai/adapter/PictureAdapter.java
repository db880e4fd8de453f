/*
 * Shows one network image per frame, each filling the whole Gallery cell.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.android.volley.toolbox.NetworkImageView;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.FrameListBean;
import com.quanevik.zaizai.cache.CacheManager;

import java.util.ArrayList;

/**
 * 分镜的图, 一帧一张, 铺满
 */
public class PictureAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<FrameListBean> list;

	public PictureAdapter(Context context, ArrayList<FrameListBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled view came from this method, which only ever makes
		// NetworkImageView instances.
		NetworkImageView view = (NetworkImageView) convertView;
		if (view == null) {
			view = new NetworkImageView(context);
			// Gallery.LayoutParams with MATCH_PARENT on both axes makes each image as large as the
			// Gallery itself.
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The URL is set on every call, so a reused view moves to the new frame's picture and
		// shows the placeholder until that picture loads.
		CacheManager.getInstance().getNetworkImage(list.get(position).picture_url, view, R.drawable.placeholder_battle_list);
		return view;
	}
}
