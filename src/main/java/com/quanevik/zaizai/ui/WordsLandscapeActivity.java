/*
 * Shows the shared DataCache.frameList full-screen in a swipeable gallery, starting at the
 * position passed in the "currentFramePos" extra. Selecting a gallery item records its position
 * and refreshes the title, the "n/total" index and the description text. The close icon leaves the
 * page through the normal back navigation. onCreate must look up the views before setupListeners
 * and updateFrameInfo, since both read them.
 */
package com.quanevik.zaizai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.PictureAdapter;
import com.quanevik.zaizai.bean.FrameListBean;
import com.quanevik.zaizai.widget.PictureGallery;
import com.umeng.message.PushAgent;

public class WordsLandscapeActivity extends BaseActivity {

    private PictureGallery gallery;
    private PictureAdapter frameAdapter;
    RelativeLayout container;
    private ImageView closeButton;
    private TextView titleText;
    private TextView indexText;
    private TextView descriptionText;

    /**
     * Leaves the texts unchanged when the position is past the end of the list. The index shown is
     * 1-based, so position 2 of 5 frames shows "3/5".
     */
    final void updateFrameInfo() {
        if(DataCache.frameList.size() > currentFramePos) {
            FrameListBean bean = DataCache.frameList.get(currentFramePos);
            titleText.setText(bean.name);
            indexText.setText((currentFramePos + 1) + "/" + DataCache.frameList.size());
            descriptionText.setText("情景: " + bean.description);
        }
    }

    int currentFramePos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parallax_landscape);
        PushAgent.getInstance(this).onAppStart();
        // Falls back to the first frame when the extra is missing.
        currentFramePos = getIntent().getIntExtra("currentFramePos", 0);
        gallery = (PictureGallery) findViewById(R.id.gallery_frames);
        container = (RelativeLayout) findViewById(R.id.container_frames);
        closeButton = (ImageView) findViewById(R.id.image_close);
        titleText = (TextView) findViewById(R.id.text_title);
        indexText = (TextView) findViewById(R.id.text_index);
        descriptionText = (TextView) findViewById(R.id.text_description);

        frameAdapter = new PictureAdapter(this, DataCache.frameList);
        gallery.setAdapter(frameAdapter);
        gallery.setSelection(currentFramePos);

        setupListeners();

        // Called directly so the texts match the starting frame as soon as the page opens.
        updateFrameInfo();
    }

    private void setupListeners() {
        gallery.setOnItemSelectedListener(new FrameSelectedListener());
        gallery.setOnItemLongClickListener(new FrameLongClickListener());
        closeButton.setOnClickListener(new CloseClickListener());
    }

    private class FrameSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stored first because updateFrameInfo reads this field, not the callback argument.
            currentFramePos = position;
            updateFrameInfo();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class FrameLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Returning false leaves the long click unconsumed, so the press gets no special
            // handling here.
            return false;
        }
    }

    /*
    * closeClickListener:点击关闭退出该页面*/
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
