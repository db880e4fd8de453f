/*
 * Builds a four-page swipe view and keeps the row of tab views in step with it in both directions.
 * Swiping fires onPageSelected, which marks the matching tab. Tapping a tab moves the pager, which
 * fires that same listener, so tab selection is only ever set in selectTab. Tab i in TABS drives
 * page i in the fragment list, so both must keep the same order and length.
 */
package com.quanevik.zaizai.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab: a pager over the comment, @, like and system message lists, with a tab row
 * above it.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The index into this array is the page index; selectTab and onClick both depend on that.
     */
    private static final int[] TABS = {R.id.message_comment_tab, R.id.message_at_tab, R.id.message_like_tab, R.id.message_system_tab};
    private View mView;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept because selectTab and the tab listeners look their views up in it later.
        mView = inflater.inflate(R.layout.fragment_message, container, false);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new PlayNewFragment());
        fragments.add(new PlayHotFragment());
        fragments.add(new PlayStarFragment());
        fragments.add(new PlayDramaFragment());
        viewPager = (ViewPager) mView.findViewById(R.id.message_vp);
        // The child fragment manager makes the pages nested fragments owned by this fragment, so
        // they are created and dropped along with it.
        viewPager.setAdapter(new ViewPagerAdapter(getActivity(), fragments, getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int id : TABS) {
            mView.findViewById(id).setOnClickListener(this);
        }
        // onPageSelected does not fire for the page shown at start, so the first tab has to be
        // marked here.
        selectTab(0);
        return mView;
    }

    /**
     * Selects exactly one tab and clears the others; for example, position 2 selects TABS[2] and
     * clears TABS[0], TABS[1] and TABS[3].
     */
    private void selectTab(int position) {
        for (int i = 0; i < TABS.length; i++) {
            mView.findViewById(TABS[i]).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                // This only moves the pager; the tab is then marked through onPageSelected.
                // Tapping the tab already shown changes nothing.
                viewPager.setCurrentItem(i);
            }
        }
    }
}
