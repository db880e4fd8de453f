/*
 * Full-screen viewer: one FIT_CENTER ImageView per entry of the image_url list, paged by a
 * ViewPager that opens at the position extra (0 when absent). Every image uses this activity as
 * its click listener, so a tap on any picture closes the viewer.
 */
package com.quanevik.zaizai.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.ActivityPageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, swiped one by one from the tapped one; a tap closes the viewer.
 * image_url holds web addresses or local file paths.
 */
public class LookBigImageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_look_big_image);
        Bundle bundle = getIntent().getExtras();
        List<View> pages = new ArrayList<>();
        for (String url : bundle.getStringArrayList("image_url")) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(url.startsWith("http") ? url : "file://" + url, imageView);
            pages.add(imageView);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.big_image_vp);
        viewPager.setAdapter(new ActivityPageAdapter(pages));
        viewPager.setCurrentItem(bundle.getInt("position", 0));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
