/*
 * A FragmentPagerAdapter backed by a list that the caller builds ahead of time.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a ViewPager: one fragment each, in list order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public ViewPagerAdapter(Context context, List<Fragment> fragments, FragmentManager fm) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter only calls this when its FragmentManager has no fragment for the
		// position yet. After that it reattaches the stored fragment.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
