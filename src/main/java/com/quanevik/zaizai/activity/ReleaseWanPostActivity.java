/*
 * Publishes pictures made in the play flow as a post of group _id in category category_id. The
 * pictures in material_list show as thumbnails, the title starts as material_name, and one share
 * platform can be chosen, the first being preselected. Releasing sends the token, groupId,
 * categoryId, title and the files as one multipart POST. On code 200 the returned share_info
 * becomes the share content, the chosen platform is posted to, exitNow(3) closes the flow's
 * screens and the new post opens.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.ShareBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.util.ArrayList;

/**
 * Publishes the pictures made in the play flow (PreviewActivity's material_list) as a post of group
 * _id: a title, the pictures in one multipart request, then the chosen share and the new post, as
 * UnReleaseWanPostActivity does for a draft.
 */
public class ReleaseWanPostActivity extends BaseActivity implements View.OnClickListener {
    // share_to -1:不分享 0:微信朋友圈 1:微信 2:qq 3:qq空间
    private static final int[] SHARE_LL = {R.id.weixin_zone_ll, R.id.weixin_friend_ll, R.id.qq_friend_ll, R.id.qq_zone_ll};
    /**
     * These six arrays are indexed alike: index i in SHARE_LL, SHARE_IMG, SHARE_TV, ICON, ICON_ON
     * and MEDIA all describe one platform, so they must keep the same length and order.
     */
    private static final int[] SHARE_IMG = {R.id.weixin_zone_img, R.id.weixin_friend_img, R.id.qq_friend_img, R.id.qq_zone_img};
    private static final int[] SHARE_TV = {R.id.weixin_zone_tv, R.id.weixin_friend_tv, R.id.qq_friend_tv, R.id.qq_zone_tv};
    private static final int[] ICON = {R.drawable.weixin_zone, R.drawable.weixin_friend, R.drawable.qq_friend, R.drawable.qq_zone};
    private static final int[] ICON_ON = {R.drawable.weixin_zone_dian, R.drawable.weixin_friend_dian, R.drawable.qq_friend_dian, R.drawable.qq_zone_dian};
    private static final SHARE_MEDIA[] MEDIA = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    /**
     * -1 means no sharing; any other value is an index into the arrays above.
     */
    private int share_to = -1;
    private EditText post_title;
    private ArrayList<String> material_list;
    private int _id;
    private int category_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_wan_post);
        // Registered with MyApplication so that exitNow can close this screen after release.
        MyApplication.getApplication().addActivity(this);
        Bundle bundle = getIntent().getExtras();
        material_list = bundle.getStringArrayList("material_list");
        _id = bundle.getInt("_id");
        category_id = bundle.getInt("category_id");
        post_title = (EditText) findViewById(R.id.post_title);
        // The title is prefilled with material_name and can be edited.
        post_title.setText(bundle.getString("material_name"));
        LinearLayout picContainer = (LinearLayout) findViewById(R.id.post_pic_container);
        int size = (int) getResources().getDimension(R.dimen.size_100);
        // Each path is decoded at full size for its thumbnail.
        for (String path : material_list) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            // Inserted before the container's last child, which therefore stays last.
            picContainer.addView(imageView, picContainer.getChildCount() - 1);
        }
        findViewById(R.id.post_scrollview).setVisibility(View.VISIBLE);
        // Every platform row shares this listener; onClick's default branch maps the view id back
        // to its index.
        for (int id : SHARE_LL) {
            findViewById(id).setOnClickListener(this);
        }
        //默认选中朋友圈
        select(0);
        findViewById(R.id.release_ll).setOnClickListener(this);
        findViewById(R.id.cancel_release).setOnClickListener(this);
        findViewById(R.id.post_back).setOnClickListener(this);
        configPlatforms();
    }

    /**
     * Highlights platform i alone; tapping the chosen one again clears the choice.
     */
    private void select(int i) {
        // Every platform is reset to its plain icon and color before the new choice is drawn.
        for (int j = 0; j < SHARE_LL.length; j++) {
            ((ImageView) findViewById(SHARE_IMG[j])).setImageResource(ICON[j]);
            ((TextView) findViewById(SHARE_TV[j])).setTextColor(getResources().getColor(R.color.home_user_name_color));
        }
        // Toggle: with share_to 0, select(0) gives -1 and select(2) gives 2; since share_to starts
        // at -1, the first select(0) in onCreate selects index 0.
        share_to = share_to == i ? -1 : i;
        if (share_to != -1) {
            ((ImageView) findViewById(SHARE_IMG[i])).setImageResource(ICON_ON[i]);
            ((TextView) findViewById(SHARE_TV[i])).setTextColor(getResources().getColor(R.color.title_text_color));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_back:
            case R.id.cancel_release:
                finish();
                break;
            case R.id.release_ll:
                if ("".equals(post_title.getText().toString())) {
                    AndroidUtils.toastTip(this, "标题不能为空！");
                    break;
                }
                releasePost();
                break;
            default:
                // Looks the clicked id up in SHARE_LL to find its platform index.
                for (int i = 0; i < SHARE_LL.length; i++) {
                    if (v.getId() == SHARE_LL[i]) {
                        select(i);
                    }
                }
                break;
        }
    }

    private void releasePost() {
        showProgressDialog("发布中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SQLiteDBManager.getToken(this));
        params.addBodyParameter("groupId", String.valueOf(_id));
        params.addBodyParameter("categoryId", String.valueOf(category_id));
        params.addBodyParameter("title", post_title.getText().toString());
        for (int i = 0; i < material_list.size(); i++) {
            // Files go out as UploadForm[file][0], UploadForm[file][1] and so on, in material_list
            // order.
            params.addBodyParameter("UploadForm[file][" + i + "]", new File(material_list.get(i)));
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.appserver.example:666/post/release-wan-post", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                ShareBean response = new Gson().fromJson(responseInfo.result, ShareBean.class);
                if (200 == response.code) {
                    ShareBean info = response.data.share_info;
                    // The title is passed as both title and text, so the shared text becomes the
                    // title followed by share_url.
                    setShareContent(info.title, info.title, info.share_url, info.company_logo);
                    if (share_to != -1) {
                        // The share is posted only when a platform is chosen, using MEDIA at the
                        // same index as the highlighted row.
                        mController.postShare(ReleaseWanPostActivity.this, MEDIA[share_to], new SocializeListeners.SnsPostListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                                // The toast uses the application context, because this screen is
                                // closed by exitNow before the share completes; eCode 200 counts
                                // as success.
                                AndroidUtils.toastTip(MyApplication.getApplication(), eCode == 200 ? "分享成功" : "分享失败");
                            }
                        });
                    }
                    // This screen, PreviewActivity and ActivityMain close; the new post opens.
                    MyApplication.getApplication().exitNow(3);
                    // PostActivity is started after exitNow(3), so it opens in place of the closed
                    // flow screens.
                    Intent intent = new Intent(ReleaseWanPostActivity.this, PostActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("post_id", response.data.postId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // On a non-200 code the screen stays open with its title and pictures, ready
                    // for another try.
                    AndroidUtils.toastTip(ReleaseWanPostActivity.this, response.resultDesc);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The dialog is dismissed on transport failure too, so the screen can be used
                // again.
                dismissProgressDialog();
                AndroidUtils.toastTip(ReleaseWanPostActivity.this, "发布失败");
            }
        });
    }
}
