/*
 * Binds role ids to cells that show a thumbnail and a name, both looked up in the shared
 * MainTabsActivity.roleMap. A tap on a cell reports the cell's position to the listener set
 * through setOnRoleSelectListener.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.MainTabsActivity;
import com.quanevik.zaizai.bean.RoleBean;
import com.quanevik.zaizai.cache.CacheManager;

/**
 * 一帧的角色 (头像和名字), 点一个就选它
 */
public class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.Holder> {

	public interface OnRoleSelectListener {
		void onRoleSelected(int position);
	}

	private final Context context;
	private final String[] roleIds;
	/**
	 * May be null; taps are then ignored.
	 */
	private OnRoleSelectListener listener;

	public RoleAdapter(Context context, String[] roleIds) {
		this.context = context;
		this.roleIds = roleIds;
	}

	public void setOnRoleSelectListener(OnRoleSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null id array gives an empty list rather than an error.
		return roleIds == null ? 0 : roleIds.length;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_role, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		// Both a missing map and an id that is not in the map give null, and then the cell's image
		// and text are not set.
		RoleBean role = MainTabsActivity.roleMap == null ? null : MainTabsActivity.roleMap.get(roleIds[position]);
		if (role != null) {
			CacheManager.getInstance().getNetworkImage(role.thumb_picture_url, holder.thumb, R.drawable.placeholder_battle_list);
			holder.name.setText(role.name);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is read when the tap happens rather than captured at bind time,
					// so it stays right if items move. RecyclerView reports -1 (NO_POSITION) when
					// the holder has no current position.
					listener.onRoleSelected(holder.getAdapterPosition());
				}
			}
		});
	}

	/**
	 * Looks up both child views once per holder so that binding does not search the view tree
	 * again.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		final NetworkImageView thumb;
		final TextView name;

		Holder(View view) {
			super(view);
			thumb = (NetworkImageView) view.findViewById(R.id.image_role);
			name = (TextView) view.findViewById(R.id.text_role_name);
		}
	}
}
