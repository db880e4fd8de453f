/*
 * Composes a normal post: a title, optional text and pictures picked from the system chooser. Each
 * picked picture is copied into the cache directory, added to pictures and shown as a thumbnail.
 * Releasing sends the token, the optional plateId, the title, the content and the files in one
 * multipart POST. A code-200 reply opens the new post in PostActivity and closes this screen;
 * every reply's resultDesc is toasted, and a transport failure toasts a generic message.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.ShareBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖: title, text and pictures, sent as one multipart request into the plate named by the
 * extra plate_id (none: the user's own post).
 */
public class ReleaseNorPostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that lets onActivityResult tell the image chooser's result from any other.
     */
    private static final int PICK_IMAGE = 1;
    private EditText post_title, post_content;
    private LinearLayout picContainer;
    /**
     * Files in the order they were picked; list index i is sent as picturei.
     */
    private List<File> pictures = new ArrayList<>();
    /**
     * Null when there is no plate_id extra, and then plateId is left out of the upload.
     */
    private String plate_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_wan_post);
        plate_id = getIntent().getStringExtra("plate_id");
        post_title = (EditText) findViewById(R.id.post_title);
        post_content = (EditText) findViewById(R.id.post_content);
        picContainer = (LinearLayout) findViewById(R.id.post_pic_container);
        // The layout is shared with ReleaseWanPostActivity; this screen shows the text field and
        // the add-picture button and hides the share row.
        post_content.setVisibility(View.VISIBLE);
        findViewById(R.id.post_scrollview).setVisibility(View.VISIBLE);
        findViewById(R.id.post_add_pic).setVisibility(View.VISIBLE);
        findViewById(R.id.share_to_ll).setVisibility(View.GONE);
        findViewById(R.id.post_add_pic).setOnClickListener(this);
        findViewById(R.id.post_back).setOnClickListener(this);
        findViewById(R.id.cancel_release).setOnClickListener(this);
        findViewById(R.id.release_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_add_pic:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.release_ll:
                // Only the title is required and it is not trimmed; text and pictures may be
                // empty.
                if ("".equals(post_title.getText().toString())) {
                    AndroidUtils.toastTip(this, "标题不能为空！");
                    break;
                }
                releasePost();
                break;
            // The remaining registered buttons, post_back and cancel_release, close the screen
            // without sending.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Copied to a real file because the upload takes File objects while the chooser returns a
        // content URI; the millisecond timestamp keeps names distinct between picks.
        File file = new File(getCacheDir(), "release_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // On a read failure the file is not added to pictures and no thumbnail appears.
            AndroidUtils.toastTip(this, "图片读取失败");
            return;
        }
        pictures.add(file);
        // getDimension gives pixels as a float; the cast truncates, e.g. 262.5 becomes 262.
        int size = (int) getResources().getDimension(R.dimen.size_100);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        // Inserts before the container's last child so that child stays last; with 3 children the
        // new thumbnail goes at index 2.
        picContainer.addView(imageView, picContainer.getChildCount() - 1);
    }

    /**
     * POST /post/release-post (multipart): token, plateId, title, content, picture0..n.
     */
    private void releasePost() {
        showProgressDialog("发布中...");
        RequestParams params = new RequestParams();
        // The token comes from SQLiteDBManager.
        params.addBodyParameter("token", SQLiteDBManager.getToken(this));
        if (plate_id != null) {
            params.addBodyParameter("plateId", plate_id);
        }
        params.addBodyParameter("title", post_title.getText().toString());
        params.addBodyParameter("content", post_content.getText().toString());
        for (int i = 0; i < pictures.size(); i++) {
            // Example: two pictures go out as picture0 and picture1.
            params.addBodyParameter("picture" + i, pictures.get(i));
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.example:666/post/release-post", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                ShareBean response = new Gson().fromJson(responseInfo.result, ShareBean.class);
                // resultDesc is shown for every reply, success or not.
                AndroidUtils.toastTip(ReleaseNorPostActivity.this, response.resultDesc);
                if (200 == response.code) {
                    Intent intent = new Intent(ReleaseNorPostActivity.this, PostActivity.class);
                    Bundle bundle = new Bundle();
                    // The server's postId for the new post is what PostActivity receives.
                    bundle.putInt("post_id", response.data.postId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                AndroidUtils.toastTip(ReleaseNorPostActivity.this, "发布失败");
            }
        });
    }
}
