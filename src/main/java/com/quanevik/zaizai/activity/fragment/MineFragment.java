/*
 * Shows the signed-in user's profile page: a header with name, signature, avatar and counters,
 * plus a paged list of the user's posts. On each resume, if a login token exists, it switches to
 * the signed-in layout, resets paging and calls requestData; that request fills the header and
 * then starts requestPostData for the first batch of posts. Pull-down rebuilds the list from
 * offset 0, and pull-up moves PageIndex forward by count. Tapping the avatar opens a
 * gallery-or-camera popup, and onActivityResult sends the chosen image through a crop step before
 * updateIcon uploads cropHeaderFile and displays it. onCreateView must run first, because it
 * creates every view and sets fileParentPath and cropHeaderFile, which the later steps read.
 */
package com.quanevik.zaizai.activity.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.activity.ReleaseMineNorPostActivity;
import com.quanevik.zaizai.activity.SettingsActivity;
import com.quanevik.zaizai.activity.mine.AttentionActivity;
import com.quanevik.zaizai.activity.mine.CollectionActivity;
import com.quanevik.zaizai.activity.mine.EditProfileActivity;
import com.quanevik.zaizai.activity.mine.FansActivity;
import com.quanevik.zaizai.activity.mine.MyRingActivity;
import com.quanevik.zaizai.adapter.MinePostAdapter;
import com.quanevik.zaizai.bean.MinePostBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.FileTools;
import com.quanevik.zaizai.utils.ImageTools;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.HeadImgPopupWindow;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.quanevik.zaizai.widget.RoundTwoImageView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：“我”页面
 */

public class MineFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    /**
     * Root view inflated in onCreateView; every findViewById in initView goes through it, so
     * initView can only run after inflation.
     */
    private View mView;
    private TextView user_name;
    /**
     * Unlike the other counters, this view sits in the list header, not in mView, and is assigned
     * in addListHeaderView; requestData writes to it, so that header must already be built.
     */
    private TextView mine_post_num;
    private TextView attention_num;
    private TextView fans_num;
    private TextView collection_num;
    private TextView plate_num;
    private RoundTwoImageView headerImage;
    /**
     * Holds MyApplication.sUserId, copied in onCreateView and onResume. It is sent as the userId query
     * parameter of both list requests. Being static, it is shared by every instance of this
     * fragment.
     */
    public static int userId;
    private TextView mine_edit_img;
    private LinearLayout attention_ll;
    private LinearLayout collection_ll;
    private LinearLayout fans_ll;
    private LinearLayout today_ll;
    private LinearLayout plate_ll;
    private MyListView myListView;
    private PullToRefreshView mPullToRefreshView;
    private MinePostAdapter minePostAdapter;
    /**
     * Single list shared with MinePostAdapter, which reads it directly; after it is cleared or
     * appended to, the adapter must be notified or replaced.
     */
    private List<MinePostBean> postBeans = new ArrayList<>();
    /**
     * Offset sent as pageIndex. It counts posts, not pages, because onFooterRefresh adds count,
     * the number of nested posts last received.
     */
    private int PageIndex = 0;
    /**
     * Batch size sent as pageCount on every post-list request.
     */
    private final int PageCount = 10;
    private LinearLayout login_pager_ll;
    private LinearLayout no_login_pager_ll;
    private TextView  no_login_tv;
    /**
     * Total of the nested posts in the last non-empty response. For example, groups of 3 and 2
     * posts give 5, so the next pull-up requests pageIndex=PageIndex+5. That pull-up sets it back
     * to 0, so a failed or empty page does not move the offset twice.
     */
    private int count = 0;
    /**
     * Profile from the last successful user-center response; it is assigned only when the response
     * code is 200.
     */
    private UserBean userBean;
    private TextView user_content;
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        mView = inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        // Must follow initView, since it calls addHeaderView on myListView, which initView
        // assigns.
        addListHeaderView();
        // Without mounted storage, fileParentPath stays "" and cropHeaderFile stays null; the
        // popup callbacks test the first and startPhotoZoom tests the second, so the avatar flow
        // stops with a toast instead of writing a file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileParentPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + MyApplication.getApplication().getPackageName();
            cropHeaderFile = new File(fileParentPath, "zaizaime.jpg");
            FileTools.createNewFileAndParentDir(cropHeaderFile);
        }
        userId = MyApplication.sUserId;
        return mView;
    }

    /**
     * The fragment itself serves as the listener for both pull directions and for every tap
     * target, and onClick tells the taps apart by view id.
     */
    private void initView(){
        headerImage = (RoundTwoImageView) mView.findViewById(R.id.headerImage);
        user_name = (TextView)mView.findViewById(R.id.user_name);
        user_content = (TextView) mView.findViewById(R.id.user_content);
        attention_num = (TextView)mView.findViewById(R.id.attention_num);
        fans_num = (TextView)mView.findViewById(R.id.fans_num);
        collection_num = (TextView)mView.findViewById(R.id.collection_num);
        plate_num = (TextView)mView.findViewById(R.id.ring_num);
        attention_ll = (LinearLayout)mView.findViewById(R.id.attention_ll);
        collection_ll = (LinearLayout)mView.findViewById(R.id.collection_ll);
        fans_ll = (LinearLayout)mView.findViewById(R.id.fans_ll);
        plate_ll = (LinearLayout)mView.findViewById(R.id.ring_ll);
        mine_edit_img = (TextView) mView.findViewById(R.id.man_eidt_img);
        login_pager_ll = (LinearLayout)mView.findViewById(R.id.login_pager_ll);
        no_login_pager_ll = (LinearLayout)mView.findViewById(R.id.no_login_pager_ll);
        no_login_tv = (TextView)mView.findViewById(R.id.no_login_tv);
        mPullToRefreshView = (PullToRefreshView)mView.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        myListView = (MyListView)mView.findViewById(R.id.works_list);
        no_login_tv.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        attention_ll.setOnClickListener(this);
        collection_ll.setOnClickListener(this);
        fans_ll.setOnClickListener(this);
        plate_ll.setOnClickListener(this);
        mine_edit_img.setOnClickListener(this);
        mView.findViewById(R.id.setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id){
            case R.id.man_eidt_img :
                if(SQLiteDBManager.getToken(getActivity())==null ){
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), EditProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.setting :
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.headerImage :
                if(SQLiteDBManager.getToken(getActivity())==null ){
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    displayCropHeaderDialog();
                }
                break;
            case R.id.attention_ll :
                if(SQLiteDBManager.getToken(getActivity())==null ){
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), AttentionActivity.class);
                    Bundle attentionbundle = new Bundle();
                    attentionbundle.putString("userId", "" + userId);
                    intent.putExtras(attentionbundle);
                    startActivity(intent);
                }
                break;
            case R.id.fans_ll :
                if(SQLiteDBManager.getToken(getActivity())==null ){
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), FansActivity.class);
                    Bundle fansbundle = new Bundle();
                    fansbundle.putString("userId", "" + userId);
                    intent.putExtras(fansbundle);
                    startActivity(intent);
                }
                break;
            case R.id.collection_ll :
                if(SQLiteDBManager.getToken(getActivity())==null ){
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), CollectionActivity.class);
                    Bundle collectionbundle = new Bundle();
                    collectionbundle.putString("userId", "" + userId);
                    intent.putExtras(collectionbundle);
                    startActivity(intent);
                }
                break;
            case R.id.ring_ll :
                intent.setClass(getActivity(), MyRingActivity.class);
                intent.putExtra("interviewer", "" + userId);
                startActivity(intent);
                break;
            case R.id.no_login_tv :
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Issues a GET to the user-center endpoint for userId and fills the header from the reply.
     * Request failures go to VolleyErrorListener.
     */
    private void requestData() {
        StringBuilder url = new StringBuilder();
        url.append("https://wap.app-host.example:666").append("/user-info/user-center?").
                append("userId=").append(userId);

        JsonStrRequest<UserBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), UserBean.class, new Response.Listener<UserBean>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(UserBean response) {
                if(200 == response.code){
                    // The post list is requested before the body is read, so it still loads when
                    // userInfo comes back null.
                    requestPostData();
                    userBean = response.data.userInfo;
                    if(userBean!=null){
                        ImageLoader.getInstance().displayImage(userBean.icon_url,headerImage);
                        try {
                            // The checked UnsupportedEncodingException is required by this String
                            // constructor; if it is thrown, the name keeps its previous text.
                            user_name.setText(new String(userBean.nick_name.getBytes(),"utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // A null or empty signature hides the line with GONE, so it takes no space
                        // in the header.
                        if(userBean.signature==null||"".equals(userBean.signature)){
                            user_content.setVisibility(View.GONE);
                        }else {
                            user_content.setVisibility(View.VISIBLE);
                            try {
                                user_content.setText(new String(userBean.signature.getBytes(),"utf-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // Counts are numeric fields, and String.valueOf is needed because
                        // setText(int) would treat them as resource ids.
                        attention_num.setText(String.valueOf(userBean.follow_num));
                        fans_num.setText(String.valueOf(userBean.fans_num));
                        collection_num.setText(String.valueOf(userBean.favorites_num));
                        plate_num.setText(String.valueOf(userBean.plate_num));
                        mine_post_num.setText(String.valueOf(userBean.post_num));
                        // Gender 1 shows the man icon; any other value, including 0, shows the
                        // woman icon.
                        if(userBean.gender==1){
                            Drawable drawable = getResources().getDrawable(R.drawable.man);
                            // setCompoundDrawables draws with the drawable's current bounds, so
                            // without this setBounds call the icon would have empty bounds and not
                            // appear.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            user_name.setCompoundDrawables(null,null,drawable,null);
                        }else {
                            Drawable drawable = getResources().getDrawable(R.drawable.woman);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            user_name.setCompoundDrawables(null,null,drawable,null);
                        }
                    }

                }else if(1 == response.code){
                    AndroidUtils.toastTip(getActivity(), "没有更多了！");
                }else {
                    AndroidUtils.toastTip(getActivity(), response.resultDesc);
                }


            }
        }, new VolleyErrorListener());

        MyApplication.startRequest(getActivity(), request);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(SQLiteDBManager.getToken(getActivity())!=null){
            // the user may have signed in since onCreateView, and the list starts again at 0
            userId = MyApplication.sUserId;
            PageIndex = 0;
            // The two layouts are toggled together so that exactly one of the signed-in page and
            // the sign-in prompt is visible.
            no_login_pager_ll.setVisibility(View.GONE);
            login_pager_ll.setVisibility(View.VISIBLE);
            postBeans.clear();
            // Nulling the adapter makes the next non-empty post response build a new
            // MinePostAdapter and call setAdapter.
            if (minePostAdapter != null) minePostAdapter.notifyDataSetChanged();
            minePostAdapter = null;
            requestData();
        }else {
            no_login_pager_ll.setVisibility(View.VISIBLE);
            login_pager_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the avatar source popup and dims the activity window while it is shown. Each choice
     * only starts another activity; the image comes back through onActivityResult under the
     * matching request code.
     */
    private void displayCropHeaderDialog() {
        final HeadImgPopupWindow headImgPopupWindow = new HeadImgPopupWindow(getActivity(), new HeadImgPopupWindow.CallBack() {

            @Override
            public void ongallexyClick() {
                if (TextUtils.isEmpty(fileParentPath)) {
                    AndroidUtils.toastTip(getActivity(), "没有内存卡");
                } else {
                    Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                    getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                    //将我们想要开启文件的类型传入这个Intent中
                    getAlbum.setType("image/*");
                    startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
                }
            }

            @Override
            public void oncameraClick() {
                if (TextUtils.isEmpty(fileParentPath)) {
                    AndroidUtils.toastTip(getActivity(), "没有内存卡");
                } else {
                	try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Naming the file from System.currentTimeMillis() gives each capture its
                        // own file. It is kept in a field so that onActivityResult can find it,
                        // since with EXTRA_OUTPUT the camera writes to the file.
                        cameraFile = new File(fileParentPath, System.currentTimeMillis() + ".jpg");
                        // 指定调用相机拍照后照片的储存路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Alpha 0.6 dims the whole activity behind the popup; the dismiss listener below sets it
        // back to 1 however the popup is closed.
        lp.alpha = 0.6f;
        getActivity().getWindow().setAttributes(lp);
        headImgPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);

            }
        });
        // Anchored to the activity's content view with zero offsets, so the popup sits at the
        // bottom edge.
        headImgPopupWindow.showAtLocation(getActivity().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Gallery and camera results both lead to startPhotoZoom, whose crop result returns here as
     * PHOTO_REQUEST_CUT and triggers the upload. resultCode is not checked; a cancelled step is
     * recognised by null data for crop and gallery, and by a missing file for the camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CUT:
                // 裁剪被取消时没有返回数据
                if (data == null) {
                    break;
                }
                // The crop intent set return-data to true, so the cropped bitmap arrives in the
                // "data" extra; it is kept in mBitmap so updateIcon can recycle it later.
                mBitmap = data.getParcelableExtra("data");
                ImageTools.saveBitmap(mBitmap);
                ImageTools.saveBitmap(ImageTools.getimage(cropHeaderFile.toString()));
                // A zero length, which File.length also reports for a missing file, means nothing
                // was written, so no upload happens.
                if (cropHeaderFile.length() <= 0) {
                    AndroidUtils.toastTip(getActivity(), "头像裁剪失败");
                } else {
                    updateIcon();
                    AndroidUtils.toastTip(getActivity(), "头像裁剪成功");
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // 从相册返回的数据
                if (data != null) {
                    try {
                        Uri selectedImage = data.getData(); //获取系统返回的照片的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String imagePath = AndroidUtils.getGalleryPicturePath(getActivity(), selectedImage);
                            selectedImage = Uri.parse("file:///" + imagePath);
                        }

                        startPhotoZoom(selectedImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                // 从相机返回的数据
                if (cameraFile != null && cameraFile.exists()) {
                    startPhotoZoom(Uri.fromFile(cameraFile));
                }
                break;
        }
    }
    /**
     * Request codes for startActivityForResult; they only need to be distinct so the
     * onActivityResult switch can tell the three results apart.
     */
    protected static final int PHOTO_REQUEST_TAKEPHOTO = 999;
    protected static final int PHOTO_REQUEST_GALLERY = 998;
    protected static final int PHOTO_REQUEST_CUT = 997;
    /**
     * Bitmap that was last cropped or decoded; updateIcon recycles it before decoding the uploaded
     * file into a new one.
     */
    protected Bitmap mBitmap;
    protected File cropHeaderFile = null;
    protected File cameraFile = null;
    /**
     * Empty string means no external storage was found in onCreateView, and the gallery and camera
     * callbacks check for exactly that.
     */
    private String fileParentPath = "";

    /**
     * Starts the system crop activity on the given image. It asks for a 1:1 area scaled to 300 by
     * 300 pixels, written to cropHeaderFile and also returned as a bitmap because return-data is
     * true.
     */
    private void startPhotoZoom(Uri uri) {
        if (cropHeaderFile == null) {
            AndroidUtils.toastTip(getActivity(), "图片获取失败");
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/jpeg");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);// 输出图片大小
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(cropHeaderFile));
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        }
    }
    /**
     * Shows the progress dialog and posts cropHeaderFile as a multipart field named
     * UploadForm[file]. Both callbacks dismiss the dialog, and the displayed avatar comes from
     * decoding the local file rather than from the response.
     */
    protected void updateIcon() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        // The login token from sUserInfo is sent here, while the list requests use the numeric
        // user id in userId.
        params.addBodyParameter("token", MyApplication.sUserInfo.token);
        params.addBodyParameter("UploadForm[file]", cropHeaderFile);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://wap.app-host.example:666/user/change-avatar", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    // The view's bitmap is cleared before recycle so that it never draws a
                    // recycled bitmap.
                    headerImage.setImageBitmap(null);
                    mBitmap.recycle();
                }
                mBitmap = BitmapFactory.decodeFile(cropHeaderFile.toString());
                headerImage.setImageBitmap(mBitmap);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                AndroidUtils.toastTip(getActivity(), "失败");
            }
        });
    }

    /**
     * Fetches one batch of posts starting at PageIndex, with PageCount as the size, for userId. It
     * appends to postBeans and recomputes count as described on that field. It is used for both
     * pull directions and after requestData, so every branch ends both refresh indicators.
     */
    private void requestPostData(){
        StringBuilder url = new StringBuilder();
        url.append("https://wap.app-host.example:666").append("/user-info/post-list?").
                append("pageIndex=").append(PageIndex).
                append("&pageCount=").append(PageCount).
                append("&userId=").append(userId);

        JsonStrRequest<MinePostBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), MinePostBean.class, new Response.Listener<MinePostBean>() {
            @Override
            public void onResponse(MinePostBean response) {
                if(200 == response.code) {
                    List<MinePostBean> posts = response.data.postList;
                    // A null or empty list ends both indicators and returns early, leaving count
                    // at 0, so the next pull-up repeats the same offset.
                    if(posts!=null&&posts.size()>0){
                        postBeans.addAll(posts);
                        count = 0;
                        for(int i=0;i<posts.size();i++){
                            count += posts.get(i).posts.size();
                        }

                        // The first non-empty batch after a reset creates the adapter over
                        // postBeans; later batches only notify, because the adapter already reads
                        // the same list.
                        if (minePostAdapter == null) {
                            minePostAdapter = new MinePostAdapter(getActivity(), postBeans);
                            myListView.setAdapter(minePostAdapter);
                        } else {
                            minePostAdapter.notifyDataSetChanged();
                        }
                    }else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        return;
                    }
                }else if(1 == response.code){
                    AndroidUtils.toastTip(getActivity(), "没有更多了！");
                }else {
                    AndroidUtils.toastTip(getActivity(), response.resultDesc);
                }
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(getActivity(), request);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The work runs one second later on the view's UI thread. Adding count and then zeroing it
        // moves the offset past the posts already shown.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Do work to refresh the list here.
                PageIndex = PageIndex + count;
                count = 0;
                requestPostData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Runs after the same one-second delay on the UI thread as pull-up.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting the offset, the list and the adapter together makes the response
                // rebuild the list from the first page. The list view still holds the old adapter,
                // so it is told the rows are gone.
                PageIndex = 0;
                postBeans.clear();
                if (minePostAdapter != null) minePostAdapter.notifyDataSetChanged();
                minePostAdapter = null;
                requestPostData();
            }
        }, 1000);
    }

    /**
     * Builds the list header holding the post counter and the button that opens
     * ReleaseMineNorPostActivity, and adds it to myListView. It is called once from onCreateView,
     * after initView has assigned myListView and before any response writes to mine_post_num.
     */
    public void addListHeaderView() {
        // A null parent is passed because the list view supplies the header's parent when it is
        // added.
        View view = getActivity().getLayoutInflater().inflate(R.layout.mine_post_header, null);
        mine_post_num = (TextView)view.findViewById(R.id.mine_post_num);
        today_ll = (LinearLayout)view.findViewById(R.id.today_post_ll);
        today_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReleaseMineNorPostActivity.class);
                startActivity(intent);
            }
        });
        myListView.addHeaderView(view);
    }
}
