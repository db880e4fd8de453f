/*
 * Hosts the favourites screen as a two-page ViewPager. A LocalActivityManager starts one child
 * activity for collected materials and one for collected posts, and their decor views become the
 * pages; both children receive the userId extra this screen got. Tabs and pages are kept in step
 * from both sides: tapping a bar moves the pager, and swiping runs onPageSelected, each first
 * resetting both tabs and then highlighting one. The static instance lets the hosted post list
 * reach this window for its popup and dimming.
 */
package com.quanevik.zaizai.activity.mine;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.adapter.ActivityPageAdapter;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页面，包含素材和帖子两个分页
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate before the children are started, and holds the most recently created screen.
     */
    public static CollectionActivity instance;
    private ImageView title_back, fodder_img, post_img; // 返回按钮、素材和帖子的选中标识
    private TextView fodder_tv, post_tv; // 素材文本、帖子文本
    private ViewPager viewPager; // 滑动页面
    private LinearLayout fodder_ll, post_ll; // 素材、帖子导航条
    /**
     * Read before InitView, which copies it into each child's intent.
     */
    private String _id;
    private List<View> listView = new ArrayList<>();
    /**
     * Ids handed to LocalActivityManager. Their order matches the page order: 0 for materials, 1
     * for posts.
     */
    private String[] mlistTag = {"fodder", "post"};
    private LocalActivityManager mactivityManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        CollectionActivity.instance = this;
        PushAgent mPushAgent = PushAgent.getInstance(CollectionActivity.this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        // The manager gets the create dispatch here, before InitView starts any child activity
        // through it.
        mactivityManager = new LocalActivityManager(this, true);
        mactivityManager.dispatchCreate(savedInstanceState);
        Intent intent = getIntent();
        // Kept as a string and forwarded unchanged; the post page parses it into an int.
        _id = intent.getExtras().getString("userId");
        InitView();
        initViewPage();
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new ActivityPageAdapter(listView));
    }

    // The two child activities follow this screen through resume, pause and destroy.
    @Override
    protected void onResume() {
        super.onResume();
        mactivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether this pause is part of the screen closing, so the
        // children are paused accordingly.
        mactivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mactivityManager.dispatchDestroy(isFinishing());
    }

    private void InitView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        fodder_tv = (TextView) findViewById(R.id.sucai_tv);
        post_tv = (TextView) findViewById(R.id.post_tv);
        viewPager = (ViewPager) findViewById(R.id.collect_vp);
        fodder_img = (ImageView) findViewById(R.id.sucai_img);
        post_img = (ImageView) findViewById(R.id.post_img);
        fodder_ll = (LinearLayout) findViewById(R.id.sucai_ll);
        post_ll = (LinearLayout) findViewById(R.id.post_ll);
        title_back.setOnClickListener(this);
        fodder_ll.setOnClickListener(this);
        post_ll.setOnClickListener(this);
        // One bundle is shared by both intents, so both children see the same userId.
        Bundle bundle = new Bundle();
        bundle.putString("userId", _id);
        Intent fodderintent = new Intent(this, CollectFodderActivity.class);
        fodderintent.putExtras(bundle);
        listView.add(getView(mlistTag[0], fodderintent));
        Intent postintent = new Intent(this, CollectPostActivity.class);
        postintent.putExtras(bundle);
        listView.add(getView(mlistTag[1], postintent));
    }

    public void initViewPage() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets both tabs to black, unselected and with markers hidden, then highlights
                // the tab at the new position. Any position other than 0 or 1 leaves both tabs
                // reset.
                initTextColor();
                initLinearBg();
                switch (position) {
                    case 0:
                        fodder_tv.setTextColor(getResources().getColor(R.color.title_text_color));
                        fodder_img.setVisibility(View.VISIBLE);
                        fodder_ll.setSelected(true);
                        break;
                    case 1:
                        post_tv.setTextColor(getResources().getColor(R.color.title_text_color));
                        post_img.setVisibility(View.VISIBLE);
                        post_ll.setSelected(true);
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
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.sucai_ll:
                initTextColor();
                initLinearBg();
                fodder_tv.setTextColor(getResources().getColor(R.color.title_text_color));
                fodder_img.setVisibility(View.VISIBLE);
                fodder_ll.setSelected(true);
                // Moving the pager also fires onPageSelected when the page actually changes, which
                // repeats the same highlighting.
                viewPager.setCurrentItem(0);
                break;
            case R.id.post_ll:
                initTextColor();
                initLinearBg();
                post_tv.setTextColor(getResources().getColor(R.color.title_text_color));
                post_img.setVisibility(View.VISIBLE);
                post_ll.setSelected(true);
                viewPager.setCurrentItem(1);
                break;
        }

    }

    /**
     * Clears the colour and selected state of both tabs. Callers pair it with initLinearBg and
     * then highlight exactly one tab.
     */
    public void initTextColor() {
        fodder_tv.setTextColor(getResources().getColor(R.color.zaizai_black));
        post_tv.setTextColor(getResources().getColor(R.color.zaizai_black));
        fodder_ll.setSelected(false);
        post_ll.setSelected(false);
    }

    public void initLinearBg() {
        if (fodder_img.getVisibility() == View.VISIBLE) {
            fodder_img.setVisibility(View.GONE);
        }
        if (post_img.getVisibility() == View.VISIBLE) {
            post_img.setVisibility(View.GONE);
        }
    }

    /**
     * 获得LocalActivityManager启动的Activity的View
     */
    private View getView(String id, Intent intent) {
        // Returns the child's whole window decor view, which is what the pager adapter shows as a
        // page.
        return mactivityManager.startActivity(id, intent).getDecorView();
    }
}
