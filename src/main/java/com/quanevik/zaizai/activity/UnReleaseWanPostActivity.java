/*
 * Loads an existing post by the id passed in the intent, fills in its title and thumbnails, and
 * lets the user edit the title, pick one share target and submit. onCreate reads post_id, builds
 * the views, and calls requestData, whose response writes into post_title and picContainer. The
 * four platform rows change share_to, which the submit response later reads to choose the
 * platform. relasePostData sends the title to the server. On code 200 it sets the share content,
 * shares to the chosen platform, calls exitNow(2) and opens PostActivity with the post id the
 * server returned.
 */
package com.quanevik.zaizai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.ShareBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.LocalImageHelper;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UnReleaseWanPostActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private EditText post_title;
    private LinearLayout picContainer;
    /**
     * Read from the "post_id" intent extra, with 0 when the extra is absent. The edit response
     * overwrites it with the id the server returns, and that id is the one PostActivity receives.
     */
    private int post_id;
    private LinearLayout weixin_zone_ll;
    private LinearLayout weixin_friend_ll;
    private LinearLayout qq_friend_ll;
    private LinearLayout qq_zone_ll;
    private ImageView weixin_zone_img;
    private ImageView weixin_friend_img;
    private ImageView qq_friend_img;
    private ImageView qq_zone_img;
    private TextView weixin_zone_tv;
    private TextView weixin_friend_tv;
    private TextView qq_friend_tv;
    private TextView qq_zone_tv;
    private InputMethodManager imm;
    private PostBean postBean;
    // -1:不分享 0:微信朋友圈 1:微信 2:qq 3:qq空间
    private int share_to = -1;
    HorizontalScrollView scrollView;
    int size;
    /**
     * Pixel sizes read in initData before requestData runs, so the response listener always finds
     * them filled in. widthsize by heightsize is each thumbnail's size and padding is its right
     * margin.
     */
    int widthsize;
    int heightsize;
    int padding;
    DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_wan_post);
        MyApplication.getApplication().addActivity(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageForEmptyUri(R.drawable.dangkr_no_picture_small)
                .showImageOnFail(R.drawable.dangkr_no_picture_small)
                .showImageOnLoading(R.drawable.dangkr_no_picture_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        Intent intent = getIntent();
        // getExtras() must not be null for this to work. A missing "post_id" key yields 0, which
        // is then sent as postId=0 in both requests.
        post_id = intent.getExtras().getInt("post_id", 0);
        // initViews must run before initData, because requestData's listener writes into
        // post_title, scrollView and picContainer.
        initViews();
        initData();
        configPlatforms();
    }
    private void initViews() {
        mBack = (ImageView) this.findViewById(R.id.post_back);
        post_title = (EditText) this.findViewById(R.id.post_title);
        picContainer = (LinearLayout) this.findViewById(R.id.post_pic_container);
        scrollView = (HorizontalScrollView) this.findViewById(R.id.post_scrollview);
        //分享平台布局
        weixin_zone_ll = (LinearLayout) this.findViewById(R.id.weixin_zone_ll);
        weixin_friend_ll = (LinearLayout) this.findViewById(R.id.weixin_friend_ll);
        qq_friend_ll = (LinearLayout) this.findViewById(R.id.qq_friend_ll);
        qq_zone_ll = (LinearLayout) this.findViewById(R.id.qq_zone_ll);
        //分享平台图标
        weixin_zone_img = (ImageView) this.findViewById(R.id.weixin_zone_img);
        weixin_friend_img = (ImageView) this.findViewById(R.id.weixin_friend_img);
        qq_friend_img = (ImageView) this.findViewById(R.id.qq_friend_img);
        qq_zone_img = (ImageView) this.findViewById(R.id.qq_zone_img);
        //分享平台文字
        weixin_zone_tv = (TextView) this.findViewById(R.id.weixin_zone_tv);
        weixin_friend_tv = (TextView) this.findViewById(R.id.weixin_friend_tv);
        qq_friend_tv = (TextView) this.findViewById(R.id.qq_friend_tv);
        qq_zone_tv = (TextView) this.findViewById(R.id.qq_zone_tv);
        //默认选中weixin
        weixin_zone_img.setImageResource(R.drawable.weixin_zone_dian);
        weixin_zone_tv.setTextColor(getResources().getColor(R.color.title_text_color));
        share_to = 0;
        weixin_zone_ll.setOnClickListener(this);
        weixin_friend_ll.setOnClickListener(this);
        qq_friend_ll.setOnClickListener(this);
        qq_zone_ll.setOnClickListener(this);
        findViewById(R.id.release_ll).setOnClickListener(this);
        findViewById(R.id.cancel_release).setVisibility(View.GONE);
        mBack.setOnClickListener(this);

    }

    private void initData() {
        // getDimension returns a float in pixels for the current density, and the cast drops the
        // fraction.
        size = (int) getResources().getDimension(R.dimen.size_100);
        widthsize = (int) getResources().getDimension(R.dimen.size_320);
        heightsize = (int) getResources().getDimension(R.dimen.size_180);
        padding = (int) getResources().getDimension(R.dimen.padding_5);
        requestData();
    }
    /**
     * 初始化文本颜色
     */
    public void initTextView(){
        weixin_zone_tv.setTextColor(getResources().getColor(R.color.home_user_name_color));
        weixin_friend_tv.setTextColor(getResources().getColor(R.color.home_user_name_color));
        qq_friend_tv.setTextColor(getResources().getColor(R.color.home_user_name_color));
        qq_zone_tv.setTextColor(getResources().getColor(R.color.home_user_name_color));
    }
    /**
     * 初始化图标
     */
    public void initImageView(){
        weixin_zone_img.setImageResource(R.drawable.weixin_zone);
        weixin_friend_img.setImageResource(R.drawable.weixin_friend);
        qq_friend_img.setImageResource(R.drawable.qq_friend);
        qq_zone_img.setImageResource(R.drawable.qq_zone);
    }
    @Override
    public void onBackPressed() {
        UnReleaseWanPostActivity.this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.release_ll:
                // Only an exactly empty title is rejected, with a "title can't be empty" toast. A
                // title made only of spaces passes and is sent URL-encoded.
                if ("".equals(post_title.getText().toString())){
                    AndroidUtils.toastTip(this,"标题不能为空！");
                    break;
                }
                relasePostData();
                break;
            case R.id.post_back:
                finish();
                break;
            case R.id.weixin_zone_ll:
                // Each row works as a toggle. Tapping an unselected row moves the selection to it.
                // Tapping the row that is already selected clears every highlight and sets
                // share_to to -1, so release then shares nowhere. For example, with share_to at 0,
                // tapping the Moments row gives -1, and tapping it again gives 0.
                initTextView();
                initImageView();
                if ( share_to != 0 ){
                    share_to = 0;
                    weixin_zone_img.setImageResource(R.drawable.weixin_zone_dian);
                    weixin_zone_tv.setTextColor(getResources().getColor(R.color.title_text_color));
                } else {
                    share_to = -1;
                }
                break;
            case R.id.weixin_friend_ll:
                initTextView();
                initImageView();
                if (share_to != 1){
                    share_to = 1;
                    weixin_friend_img.setImageResource(R.drawable.weixin_friend_dian);
                    weixin_friend_tv.setTextColor(getResources().getColor(R.color.title_text_color));
                } else {
                    share_to = -1;
                }
                break;
            case R.id.qq_friend_ll:
                initTextView();
                initImageView();
                if (share_to != 2){
                    share_to = 2;
                    qq_friend_img.setImageResource(R.drawable.qq_friend_dian);
                    qq_friend_tv.setTextColor(getResources().getColor(R.color.title_text_color));
                } else {
                    share_to = -1;
                }
                break;
            case R.id.qq_zone_ll:
                initTextView();
                initImageView();
                if (share_to != 3){
                    share_to = 3;
                    qq_zone_img.setImageResource(R.drawable.qq_zone_dian);
                    qq_zone_tv.setTextColor(getResources().getColor(R.color.title_text_color));
                } else {
                    share_to = -1;
                }
                break;
        }
    }

    /**
     * Sends the post_id this screen was opened with, the same id requestData asked details for.
     */
    public void relasePostData() {
        // In the shown listener the progress dialog is dismissed at the start of onResponse,
        // before the code is checked.
        showProgressDialog("发布中...");
        StringBuilder url = new StringBuilder();
        try {
            // URLEncoder.encode runs only after "&title=" has already been appended. If encoding
            // threw, the request would still go out with a URL ending at "&title=". UTF-8 is a
            // standard Java charset, so the catch is not expected to run.
            url.append("https://api.appserver.example:666")
                    .append("/post/edit-post?")
                    .append("postId=").append(post_id)
                    .append("&title=").append(URLEncoder.encode(post_title.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<ShareBean> request = new JsonStrRequest<ShareBean>(
                Request.Method.GET, url.toString(), ShareBean.class,
                new Response.Listener<ShareBean>() {
                    @Override
                    public void onResponse(ShareBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {
                            // The payload sits in response.data. Its share_info supplies the share
                            // fields, and info.title is passed both as the title and as the text.
                            ShareBean shareBean = response.data;
                            ShareBean info = shareBean.share_info;
                            // Replaces post_id with the id from the response. The bundle below
                            // then carries the server's id, not the intent's.
                            post_id = shareBean.postId;
                            setShareContent(info.title,
                                    info.title,
                                    info.share_url,
                                    info.company_logo);
                            // A share_to of -1 matches no case, so nothing is shared, but the
                            // exitNow and PostActivity steps below still run.
                            switch (share_to){
                                case 0:
                                    performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                                    break;
                                case 1:
                                    performShare(SHARE_MEDIA.WEIXIN);
                                    break;
                                case 2:
                                    performShare(SHARE_MEDIA.QQ);
                                    break;
                                case 3:
                                    performShare(SHARE_MEDIA.QZONE);
                                    break;
                            }
                            // These steps run right after performShare is called, whatever the
                            // share's outcome. The share result arrives later as a toast from
                            // performShare's listener.
                            MyApplication.getApplication().exitNow(2);
                            Intent intent = new Intent(UnReleaseWanPostActivity.this,PostActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("post_id",post_id);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else {
                            // On any code other than 200 the server's resultDesc is shown and this
                            // screen stays open, so the user can submit again.
                            AndroidUtils.toastTip(UnReleaseWanPostActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * 获取畅快帖子详情数据
     */
    private void requestData(){
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://api.appserver.example:666")
                .append("/post/post-details?")
                .append("postId=").append(post_id);
        JsonStrRequest<PostBean> request = new JsonStrRequest<PostBean>(
                Request.Method.GET, url.toString(), PostBean.class,
                new Response.Listener<PostBean>() {
                    @Override
                    public void onResponse(PostBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {
                            // A null post leaves the title empty and adds no images. The picture
                            // list is used without a null check, so a non-null post must carry a
                            // list.
                            postBean = response.data.post;
                            if ( postBean != null ){
                                post_title.setText(postBean.title);
                                List<String> imageList = postBean.picture;
                                // The scroll view is made visible only when there is at least one
                                // picture. Otherwise the visibility from the layout applies.
                                if ( imageList.size() > 0 ){
                                    scrollView.setVisibility(View.VISIBLE);
                                }
                                for (int i=0;i<imageList.size();i++){
                                    // Each picture gets its own inflated view, sized widthsize by
                                    // heightsize with a right margin of padding.
                                    View view = LayoutInflater.from(UnReleaseWanPostActivity.this).inflate(R.layout.filter_net_image_view,null);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthsize,heightsize);
                                    params.rightMargin = padding;
                                    NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.filterImage);
                                    imageView.setLayoutParams(params);

                                    CacheManager.getInstance().getNetworkImage(imageList.get(i),imageView, R.drawable.default_16_9);
                                    // Inserting at childCount-1 places each image just before the
                                    // container's last child, keeping that child at the end and
                                    // the images in order. For example, starting with one child,
                                    // the first image goes to index 0 and the second to index 1.
                                    picContainer.addView(view,picContainer.getChildCount()-1);
                                    // This runs once per image with the same value, so the final
                                    // size equals the number of pictures.
                                    LocalImageHelper.getInstance().setCurrentSize(imageList.size());
                                }

                            }
                        } else if (1 == response.code) {
                            // Code 1 is treated as a "no more" result and only shows a toast.
                            AndroidUtils.toastTip(UnReleaseWanPostActivity.this, "没有更多了！");
                        } else {
                            AndroidUtils.toastTip(UnReleaseWanPostActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }
    /**
     * Posts the prepared share content through mController to one platform. eCode 200 shows a
     * success toast and any other code shows a failure toast. onStart does nothing.
     */
    private void performShare(SHARE_MEDIA platform){
        mController.postShare(this,platform,new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                //分享开始回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                String showText = "";
                if (eCode == 200) {
                    showText += "分享成功";
                } else {
                    showText += "分享失败";
                }
                AndroidUtils.toastTip(UnReleaseWanPostActivity.this, showText);
            }

        });
    }
}
