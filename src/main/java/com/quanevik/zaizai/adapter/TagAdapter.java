/*
 * Uses the platform one-line row and shows each tag's title.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.bean.TagBean;

import java.util.List;

/**
 * One row per recommended tag, showing its title; the caller opens tag.source_id on a tap.
 */
public class TagAdapter extends ArrayAdapter<TagBean> {

    public TagAdapter(Context context, List<TagBean> tagBeans) {
        super(context, android.R.layout.simple_list_item_1, tagBeans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent fills the TextView from toString(), so the text is replaced here with the
        // title.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).title);
        return view;
    }
}
