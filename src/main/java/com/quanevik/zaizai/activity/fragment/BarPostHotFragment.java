/*
 * Shows a two-page pager of post and bar lists under a header of profile entry points.
 * onCreateView looks up the views and fills the fragment list in initView, installs the
 * page-change listener, sets the first tab's look by hand, and only then attaches the adapter. The
 * page-change listener keeps the tab row in step with the pager: it resets both tabs with
 * initTextColor and initLinearBg, then highlights the tab whose index matches the selected page.
 * Taps on the avatar and the three header rows start separate activities through onClick.
 */
package com.quanevik.zaizai.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.activity.mine.AttentionActivity;
import com.quanevik.zaizai.activity.mine.CollectionActivity;
import com.quanevik.zaizai.activity.mine.FansActivity;
import com.quanevik.zaizai.activity.mine.MineBarFragment;
import com.quanevik.zaizai.activity.mine.MinePostFragment;
import com.quanevik.zaizai.adapter.ViewPagerAdapter;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BarPostHotFragment extends BaseFragment implements View.OnClickListener {

    //bottom tab
    private TextView mine_post;
    /**
     * Tab labels; the selected one gets play_title_color and the other goes back to zaizai_title.
     */
    private TextView mine_bar;

    /**
     * Underline indicators under each tab, kept VISIBLE only for the selected page.
     */
    private ImageView mine_post_img;
    private ImageView mine_bar_img;

    /**
     * Row containers whose selected state marks the current tab; they also take clicks.
     */
    private LinearLayout mine_post_ll;
    private LinearLayout mine_bar_ll;

    private LinearLayout attention_ll;
    private LinearLayout fans_ll;
    private LinearLayout collection_ll;

    private View mView;
    private RoundImageView headerImage;

    /**
     * Page list handed to the ViewPagerAdapter, where list index equals page index.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_bar_post_tabs, container, false);
        //点击事件
        initView();
        //初始化viewpage
        initViewPage();
        //选择哪个显示
        viewPager.setCurrentItem(0);
        //设置当前 文字颜色
        mine_post.setTextColor(getResources().getColor(R.color.play_title_color));
        // Together with the text colour above and the selected row below, this sets by hand what
        // onPageSelected(0) would set, because the listener is not called for the page the pager
        // starts on.
        mine_post_img.setVisibility(View.VISIBLE);
        //设置TAB
        mine_post_ll.setSelected(true);
        // viewPager的适配器
        viewPager.setAdapter(new ViewPagerAdapter(getActivity(), mFragments, getChildFragmentManager()));

        return mView;
    }

    /**
     * Must run before initViewPage and the rest of onCreateView, since each of them uses the views
     * looked up here.
     */
    private void initView() {
        headerImage = (RoundImageView) mView.findViewById(R.id.headerImage);

        CacheManager.getInstance().getNetworkImage("", headerImage, R.drawable.touxiang);

        attention_ll = (LinearLayout) mView.findViewById(R.id.attention_ll);
        collection_ll = (LinearLayout) mView.findViewById(R.id.collection_ll);
        fans_ll = (LinearLayout) mView.findViewById(R.id.fans_ll);
        mine_post = (TextView) mView.findViewById(R.id.mine_post);
        mine_bar = (TextView) mView.findViewById(R.id.mine_bar);
        mine_post_img = (ImageView) mView.findViewById(R.id.mine_post_img);
        mine_bar_img = (ImageView) mView.findViewById(R.id.mine_bar_img);
        mine_post_ll = (LinearLayout) mView.findViewById(R.id.mine_post_ll);
        mine_bar_ll = (LinearLayout) mView.findViewById(R.id.mine_bar_ll);
        viewPager = (ViewPager) mView.findViewById(R.id.mine_vp);

        // Adding order sets the page index: 0 is posts, 1 is bars. The switch in onPageSelected
        // relies on this order. A recreated view starts the list afresh.
        mFragments.clear();
        mFragments.add(new MinePostFragment());
        mFragments.add(new MineBarFragment());

        // The tab rows send their clicks to onClick, which has no case for them, so they fall
        // through to default.
        mine_post_ll.setOnClickListener(this);
        mine_bar_ll.setOnClickListener(this);

        headerImage.setOnClickListener(this);
        attention_ll.setOnClickListener(this);
        collection_ll.setOnClickListener(this);
        fans_ll.setOnClickListener(this);
    }

    /**
     * 初始化标签颜色
     */
    public void initTextColor() {
        // First half of the reset in onPageSelected: puts both labels back to the default colour
        // and clears both rows' selected state, so only the tab chosen afterwards stands out.
        mine_post.setTextColor(getResources().getColor(R.color.zaizai_title));
        mine_bar.setTextColor(getResources().getColor(R.color.zaizai_title));

        mine_post_ll.setSelected(false);
        mine_bar_ll.setSelected(false);
    }

    /**
     * 初始化底部线的背景颜色
     */
    public void initLinearBg() {
        // Second half of the reset. GONE also frees the indicator's space in the layout, unlike
        // INVISIBLE.
        if (mine_post_img.getVisibility() == View.VISIBLE)
            mine_post_img.setVisibility(View.GONE);
        if (mine_bar_img.getVisibility() == View.VISIBLE)
            mine_bar_img.setVisibility(View.GONE);
    }

    /**
     * 初始化viewpage
     */
    public void initViewPage() {
        // The listener is in place before the adapter is attached in onCreateView, so later page
        // changes reach it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //每次viewpage 改变时  都将所有信息设置为默认颜色
                initTextColor();
                initLinearBg();
                // The list holds two fragments, so the pager only yields positions 0 and 1. Any
                // other value would leave both tabs in the reset state.
                switch (position) {
                    case 0:
                        mine_post.setTextColor(getResources().getColor(R.color.play_title_color));
                        mine_post_img.setVisibility(View.VISIBLE);

                        mine_post_ll.setSelected(true);
                        break;
                    case 1:
                        mine_bar.setTextColor(getResources().getColor(R.color.play_title_color));
                        mine_bar_img.setVisibility(View.VISIBLE);

                        mine_bar_ll.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One Intent serves every case; each branch sets only its target class before starting it.
        Intent intent = new Intent();
        switch (id) {
            case R.id.headerImage:
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.attention_ll:
                //我的关注
                intent.setClass(getActivity(), AttentionActivity.class);
                startActivity(intent);
                break;
            case R.id.fans_ll:
                //粉丝
                intent.setClass(getActivity(), FansActivity.class);
                startActivity(intent);
                break;
            case R.id.collection_ll:
                //我的收藏
                intent.setClass(getActivity(), CollectionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
