/*
 * Shows one post's detail screen. It reads a post id from the launching intent, fetches the post
 * over HTTP, builds its mixed text, image, video and audio body into a container, then pages in
 * comments beneath it. Follow, like, comment, delete, collect and share actions each send their
 * own GET request, and the callbacks update the shared postBean, liker list, comment list and
 * widgets in place. Every onResume clears the comments and the page offset, then calls
 * requestData; a successful post response chains into requestCommentData, so comments load only
 * after the post arrives. A scroll listener hands a playing inline video to a floating player once
 * it scrolls far off-screen, and hands it back when it returns.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.ChildCommentAdapter;
import com.quanevik.zaizai.adapter.CommentAdapter;
import com.quanevik.zaizai.adapter.NormalImageAdapter;
import com.quanevik.zaizai.adapter.RoundImageAdapter;
import com.quanevik.zaizai.bean.CommentBean;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.bean.ShareBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.bean.ViewBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.utils.FileTools;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.DACPopupWindow;
import com.quanevik.zaizai.widget.MusicViewLinearLayout;
import com.quanevik.zaizai.widget.MyGridView;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.MyScrollView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.quanevik.zaizai.widget.RACPopupWindow;
import com.quanevik.zaizai.widget.RoundTwoImageView;
import com.quanevik.zaizai.widget.SharePopupWindow;
import com.quanevik.zaizai.widget.VideoViewLinearLayout;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情
 */
public class PostActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Comment list inside the scroll view; its adapter is created on the first comment response
	 * and only notified afterwards.
	 */
	private MyListView comment_list;
	private TextView post_title, create_time, post_content;
	private TextView author_name;
	private RoundTwoImageView author_icon;
	private ImageView zan_human;
	private TextView post_zan_num, comment_num;
	private LinearLayout entry_ll;
	private Button is_order;
	private TextView new_post, bar_one;
	private MyGridView gridView;
	/**
	 * Read from the "post_id" extra, defaulting to 0. It is used in the detail, comment-list,
	 * delete and collect URLs and as the image folder name.
	 */
	private int post_id;
	private MyListView image_list;
	private LinearLayout view_container;
	/**
	 * Body blocks of the post. They are replaced by the server's post_source only while this list
	 * is empty, so repeated requestData calls from onResume do not add the body views to
	 * view_container a second time.
	 */
	private List<ViewBean> viewList = new ArrayList<ViewBean>();
	private ShareBean shareBean;
	private LinearLayout video_container;
	private VideoView hover_video;
	/**
	 * Only the most recent video block is held here; the scroll listener and onUserLeaveHint act
	 * on this one.
	 */
	private VideoViewLinearLayout videoView;
	private MusicViewLinearLayout musicView;
	private LinearLayout zan_bg_ll, office_ll;
	private EditText entry_et;
	private MyScrollView post_scroll;
	private PullToRefreshView main_pull_refresh_view;
	/**
	 * Source of the inline video, replayed by the floating player when the inline one scrolls
	 * away.
	 */
	private String video_src;
	/**
	 * Post author, set from postBean.author; the author-page click and the own-post check in the
	 * more menu read it.
	 */
	private UserBean userBean;
	/**
	 * Filled by requestData. The like, follow, reply, share and new-post handlers dereference it,
	 * so they depend on the post having loaded.
	 */
	private PostBean postBean;
	private List<CommentBean> commentBeans = new ArrayList<>();
	private CommentAdapter commentAdapter;
	/**
	 * Likers from the server; addZanData appends or removes the current user and rebuilds the
	 * avatar grid from it.
	 */
	private List<UserBean> userBeans;
	private RoundImageAdapter roundImageAdapter;
	/**
	 * Static, so it is shared across every instance. It holds the comment being replied to; 0
	 * means a reply to the post itself, and it is sent as commentId by the send button.
	 */
	public static int comment_id;
	/**
	 * Item offset rather than a page number: onFooterRefresh sets it to the count of comments
	 * already loaded, and reloads reset it to 0.
	 */
	private int PageIndex = 0;
	/**
	 * Page size sent as pageCount on each comment request.
	 */
	private final int PageCount = 10;
	/**
	 * True while the inline player owns playback. It goes false when the floating player takes
	 * over, so later scroll events do not restart the hand-off.
	 */
	private boolean is_locked = true;
	/**
	 * Picture URLs from the post, read by ImageDownloadTask.
	 */
	List<String> imageList;
	/**
	 * Local file paths in the same order as imageList. Entry i is "i.jpg" in the post folder, and
	 * the list is passed to the big-image viewer.
	 */
	List<String> imageFileList = new ArrayList<>();
	private NormalImageAdapter normalImageAdapter;

	/**
	 * App-specific root under external storage for downloaded post images; each post gets a
	 * subfolder named after its id.
	 */
	String filePath = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/Android/data/"
			+ MyApplication.getApplication().getPackageName()
			+ "/" + "postImages";

	/**
	 * Per-post folder, filePath/post_id. Leaving through back deletes its parent, which is the
	 * whole postImages root.
	 */
	File imagesfile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		// Enables the push agent and reports the app start before any view or data work.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		Intent intent = getIntent();
		// A missing "post_id" key yields 0. Post 42, for example, gets the folder
		// .../postImages/42 below.
		post_id = intent.getExtras().getInt("post_id", 0);

		imagesfile = new File(filePath + "/" + post_id);
		// 图片文件不存在创建目录
		if (!imagesfile.exists()) {
			// mkdirs also creates the postImages root and any other missing parents.
			imagesfile.mkdirs();
		}
		// Views and listeners are wired here; data is loaded from onResume, which runs after
		// onCreate.
		initView();
		configPlatforms();
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		// The activity serves as both pull listeners: pulling the footer loads the next comment
		// page, and pulling the header only ends the refresh animation.
		main_pull_refresh_view = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		main_pull_refresh_view.setOnFooterRefreshListener(this);
		main_pull_refresh_view.setOnHeaderRefreshListener(this);

		post_scroll = (MyScrollView) findViewById(R.id.post_scroll);
		author_icon = (RoundTwoImageView) findViewById(R.id.author_icon);
		author_name = (TextView) findViewById(R.id.author_name);
		post_content = (TextView) findViewById(R.id.post_content);
		new_post = (TextView) findViewById(R.id.new_post);
		bar_one = (TextView) findViewById(R.id.bar_one);
		post_zan_num = (TextView) findViewById(R.id.post_zan_num);
		zan_bg_ll = (LinearLayout) findViewById(R.id.zan_bg_ll);
		gridView = (MyGridView) findViewById(R.id.human_grid);
		comment_num = (TextView) findViewById(R.id.post_comment_num);
		entry_ll = (LinearLayout) findViewById(R.id.entry_ll);
		entry_et = (EditText) findViewById(R.id.entry_et);
		// The listener reads office_ll when focus changes, which is after the assignment a few
		// lines below, so the field is set by the time it runs.
		entry_et
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 输入框失去焦点时收起
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								// Losing focus swaps the reply row back for the action bar, the
								// same swap the back key does.
								if (!hasFocus) {
									office_ll.setVisibility(View.VISIBLE);
									entry_ll.setVisibility(View.GONE);
								}
							}
						});
		office_ll = (LinearLayout) findViewById(R.id.office_ll);
		is_order = (Button) findViewById(R.id.is_order);
		zan_human = (ImageView) findViewById(R.id.zan_human);
		image_list = (MyListView) findViewById(R.id.image_list);
		view_container = (LinearLayout) findViewById(R.id.view_container);
		video_container = (LinearLayout) findViewById(R.id.video_container);
		hover_video = (VideoView) findViewById(R.id.hover_video);
		comment_list = (MyListView) findViewById(R.id.comment_list);
		post_title = (TextView) findViewById(R.id.post_title);
		create_time = (TextView) findViewById(R.id.create_time);

		is_order.setOnClickListener(this);
		zan_human.setOnClickListener(this);
		findViewById(R.id.add_comment_iv).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.add_share_iv).setOnClickListener(this);
		findViewById(R.id.send_reply).setOnClickListener(this);
		findViewById(R.id.add_more_iv).setOnClickListener(this);
		findViewById(R.id.icon_and_name_ll).setOnClickListener(this);
		new_post.setOnClickListener(this);

		image_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is skipped, and every other row maps to position - 1 in imageFileList;
				// tapping row 3 opens image index 2.
				if (position == 0)
				{
					return;
				}
				Intent intent = new Intent(PostActivity.this,
						LookBigImageActivity.class);
				Bundle bundle = new Bundle();
				// imageFileList is created as an ArrayList, so this cast succeeds.
				bundle.putStringArrayList("image_url",
						(ArrayList<String>) imageFileList);
				bundle.putInt("position", position - 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 视频滚出屏幕时切换到悬浮窗播放，滚回时恢复
		post_scroll
				.setOnScrollListener(new MyScrollView.OnScrollListener() {
					@Override
					public void onScroll(int scrollY) {
						System.out.println("Video+" + scrollY);
						// The listener does nothing until requestData has built a video block.
						if (videoView != null) {
							int location[] = new int[2];
							// location[1] is the screen y of the inline video's top edge; -400
							// means its top is 400 px above the screen.
							videoView.getLocationOnScreen(location);
							System.out.println(location[1] + "");
							// Hand-off happens only while the inline video plays, its top is past
							// -400 and is_locked is still true, so it fires once per scroll-away.
							if (videoView.getVideo().isPlaying()
									&& location[1] < -400 && is_locked) {
								videoView.stop();
								// The floating player loads the same source. Seeking waits for
								// onPrepared because a VideoView cannot seek before it has
								// prepared.
								hover_video.setVideoPath(video_src);
								hover_video
										.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
											@Override
											public void onPrepared(
													MediaPlayer mp) {
												hover_video.seekTo(videoView
														.getVideo()
														.getCurrentPosition());
												hover_video.start();
											}
										});
								video_container.setVisibility(View.VISIBLE);
								// Raises the floating container above the scroll content in its
								// parent's drawing order.
								video_container.bringToFront();
								is_locked = false;
							} else if (location[1] > -400
									&& video_container.getVisibility() == View.VISIBLE) {
								is_locked = true;
								videoView.conPlay(hover_video
										.getCurrentPosition());
								hover_video.stopPlayback();
								video_container.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	/**
	 * 帖子详情
	 */
	private void requestData() {
		// The dialog stays up after a successful response and is dismissed by the comment-list
		// callback that follows; the failure branches dismiss it here.
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		url.append("https://api.example:666").append("/post/post-details?")
				.append("postId=").append(post_id);
		JsonStrRequest<PostBean> request = new JsonStrRequest<>(
				Method.GET, url.toString(), PostBean.class,
				new Listener<PostBean>() {
					@Override
					public void onResponse(PostBean response) {
						// Code 200 is success, 1 is shown as "no more", and any other code shows
						// the server message and closes the activity.
						if (200 == response.code) {
							postBean = response.data.post;
							if (postBean != null) {
								userBean = postBean.author;
								imageList = postBean.picture;
								// The body is built only on the first response, because onResume
								// calls requestData again later.
								if (viewList.size() <= 0) {
									viewList = postBean.post_source;
									for (int i = 0; i < viewList.size(); i++) {
										ViewBean viewBean = viewList.get(i);
										if (viewBean.type == Constants.SOURCE_TYPE_TEXT) {
											DisplayMetrics dm = new DisplayMetrics();
											getWindowManager().getDefaultDisplay()
													.getMetrics(dm);
											// Text and image blocks use the screen width minus 20
											// px.
											int width = dm.widthPixels - 20;
											// Height keeps the block's aspect ratio, and the 1.0f
											// makes the division floating-point. On a 1080 px
											// screen, an 800x600 block gives width 1060 and height
											// 1060*600/800 = 795.
											int height = (int) (width * viewBean.height / (viewBean.width * 1.0f));
											View view = LayoutInflater.from(
													PostActivity.this).inflate(
													R.layout.view_text, null);
											TextView showTextView = (TextView) view
													.findViewById(R.id.show_text_view);
											RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
													width, height);
											showTextView.setText(viewBean.src);
											view_container.addView(view);
										} else if (viewBean.type == Constants.SOURCE_TYPE_IMAGE) {
											DisplayMetrics dm = new DisplayMetrics();
											getWindowManager().getDefaultDisplay()
													.getMetrics(dm);
											int width = dm.widthPixels - 20;
											int height = (int) (width * viewBean.height / (viewBean.width * 1.0f));
											View view = LayoutInflater.from(
													PostActivity.this).inflate(
													R.layout.view_image, null);
											RelativeLayout fullView = (RelativeLayout) view
													.findViewById(R.id.image_fullView);
											NetworkImageView showImageView = (NetworkImageView) view
													.findViewById(R.id.image_view);
											RelativeLayout.LayoutParams imageparams = new RelativeLayout.LayoutParams(
													width, height);
											showImageView.setLayoutParams(imageparams);
											CacheManager.getInstance()
													.getNetworkImage(viewBean.src,
															showImageView,
															R.drawable.default_16_9);
											view_container.addView(view);
										} else if (viewBean.type == Constants.SOURCE_TYPE_VIDEO) {
											DisplayMetrics dm = new DisplayMetrics();
											getWindowManager().getDefaultDisplay()
													.getMetrics(dm);
											int width = dm.widthPixels;
											int height = (int) (width * viewBean.height / (viewBean.width * 1.0f));
											videoView = new VideoViewLinearLayout(
													PostActivity.this, width,
													height, viewBean.src);
											video_src = viewBean.src;
											view_container.addView(videoView);
											ViewGroup.LayoutParams layoutParams = video_container
													.getLayoutParams();
											// The floating container takes the block's raw width
											// and height, not the screen-scaled size used inline.
											layoutParams.width = viewBean.width;
											layoutParams.height = viewBean.height;
											video_container
													.setLayoutParams(layoutParams);
										} else if (viewBean.type == Constants.SOURCE_TYPE_AUDIO) {
											// Audio block, kept in a field so onDestroy can stop
											// it and onUserLeaveHint can pause it.
											musicView = new MusicViewLinearLayout(
													PostActivity.this, viewBean.src);
											view_container.addView(musicView);
										}
									}
								}
								// The comment request goes out before the header widgets are
								// filled; its callback dismisses the progress dialog.
								requestCommentData();

								List<PlateBean> plateBeans = postBean.plates;
								// Follow state comes from the author's current_user; like state
								// comes from the post's current_user.
								final RelationBean authorRelation = userBean.current_user;
								final RelationBean mineRelation = postBean.current_user;
								shareBean = postBean.share_info;
								ImageLoader.getInstance().displayImage(
										userBean.icon_url, author_icon);
								userBeans = postBean.like_persons;
								author_name.setText(userBean.nick_name);
								// A post with group_id 0 hides and disables the new-post button.
								// INVISIBLE keeps the button's space in the layout.
								if (postBean.group_id == 0) {
									new_post.setClickable(false);
									new_post.setVisibility(View.INVISIBLE);
								}
								post_title.setText(postBean.title);
								create_time.setText(TimeTools
										.formartMessageTime2(postBean.create_time));
								post_content.setText(postBean.text_content);
								post_zan_num.setText(String.valueOf(postBean.like_num));
								comment_num.setText(String
										.valueOf(postBean.comment_num));
								// Followed, mutual and self relationships all get the followed
								// style; every other value shows the follow button.
								if (authorRelation.relationship == Constants.USER_RELATIONSHIP_FOLLOWED
										|| authorRelation.relationship == Constants.USER_RELATIONSHIP_EACH) {
									is_order.setBackgroundResource(R.drawable.followed_bg);
									is_order.setText("已关注");
								} else if (authorRelation.relationship == Constants.USER_RELATIONSHIP_SELF) {
									is_order.setBackgroundResource(R.drawable.followed_bg);
									is_order.setText("已关注");
								} else {
									is_order.setBackgroundResource(R.drawable.add_followed_bg);
									is_order.setText("+关注");
								}

								// A null plate list hides the bar; an empty one leaves it visible
								// with its current text; otherwise the first plate's name is
								// shown.
								if (plateBeans != null)
								{
									if (plateBeans.size() >=1) {
										bar_one.setText(plateBeans.get(0).name);
									}
								}
								else {
									bar_one.setVisibility(View.GONE);
								}
								// is_like 1 marks the post as liked by the current user. Note that
								// the liked style uses add_followed_bg, which is the reverse of
								// the follow button.
								if (mineRelation.is_like == 1) {
									zan_bg_ll
											.setBackgroundResource(R.drawable.add_followed_bg);
								} else {
									zan_bg_ll
											.setBackgroundResource(R.drawable.followed_bg);
								}
								// The liker avatars are laid out as one row of square columns,
								// each one-twelfth of the screen wide.
								if (userBeans != null) {
									roundImageAdapter = new RoundImageAdapter(
											PostActivity.this, userBeans);
									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay()
											.getMetrics(dm);
									int width = dm.widthPixels;
									int columnWidth = width / 12;
									int girdwidth = 0;
									// 设置GridView的宽度
									girdwidth = userBeans.size() * columnWidth;
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											girdwidth, columnWidth);
									gridView.setLayoutParams(params);
									gridView.setColumnWidth(columnWidth);
									gridView.setHorizontalSpacing(0);
									gridView.setNumColumns(userBeans.size());
									gridView.setAdapter(roundImageAdapter);
									gridView.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											// Tapping an avatar opens that user's home page with
											// their id and icon.
											UserBean userBean = userBeans.get(position);
											Intent intent = new Intent(PostActivity.this,
													OtherHomeActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("userId", userBean._id + "");
											bundle.putString("userIcon", userBean.icon_url);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							} else {
								dismissProgressDialog();
							}
						} else if (1 == response.code) {
							// The dialog is dismissed here because no comment request follows on
							// this branch.
							dismissProgressDialog();
							AndroidUtils.toastTip(PostActivity.this, "没有更多了！");
						} else {
							AndroidUtils.toastTip(PostActivity.this,
									response.resultDesc);
							dismissProgressDialog();
							finish();
						}
					}
				}, new VolleyErrorListener());
		MyApplication.startRequest(this, request);
	}

	/**
	 * 评论 GET /post/comment-list
	 * 评论列表
	 */
	private void requestCommentData() {
		// pageIndex carries the item offset from PageIndex, and pageCount carries the fixed size
		// of 10.
		StringBuilder url = new StringBuilder();
		url.append("https://api.example:666").append("/post/comment-list?")
				.append("postId=").append(post_id)
				.append("&pageIndex=").append(PageIndex)
				.append("&pageCount=").append(PageCount);
		JsonStrRequest<CommentBean> request = new JsonStrRequest<>(
				Method.GET, url.toString(), CommentBean.class,
				new Listener<CommentBean>() {
					@Override
					public void onResponse(CommentBean response) {
						// Dismisses the dialog on every response, closing the one shown by
						// requestData or replyData.
						dismissProgressDialog();
						if (200 == response.code) {
							List<CommentBean> comments = response.data.commentList;
							if (comments != null) {
								// Each page is appended, so commentBeans grows across footer pulls
								// until onResume or a reply clears it.
								commentBeans.addAll(comments);
								if (commentAdapter == null) {
									// The adapter gets the reply row and this activity so it can
									// open replies, and its callback routes delete taps to
									// requestDeleteComment.
									commentAdapter = new CommentAdapter(
											PostActivity.this, commentBeans, entry_ll, PostActivity.this,
											post_id, new ChildCommentAdapter.CallBack() {
										@Override
										public void onClick(int _id) {
											requestDeleteComment(_id);
										}
									});
									comment_list.setAdapter(commentAdapter);
								} else {
									commentAdapter.notifyDataSetChanged();
								}
								main_pull_refresh_view.onFooterRefreshComplete();
							}
						} else if (1 == response.code) {
							main_pull_refresh_view.onFooterRefreshComplete();
							AndroidUtils.toastTip(PostActivity.this, "没有更多了！");
						} else {
							main_pull_refresh_view.onFooterRefreshComplete();
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						}
					}
				}, new VolleyErrorListener()
		);
		MyApplication.startRequest(this, request);
	}

	/**
	 * GET /user/follow 关注取消关注
	 */
	private void addordelData() {
		// Toggles following of the post author, so the post must have loaded first.
		StringBuilder url = new StringBuilder();
		url.append("https://api.example:666").append("/user/follow?")
				.append("beConcernedId=").append(postBean.author._id);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<>(
				Method.GET, url.toString(), CommonBean.class,
				new Listener<CommonBean>() {
					@Override
					public void onResponse(CommonBean response) {
						if (200 == response.code) {
							CommonBean commonBean = response.data;
							// The button follows the server's reported result: operation 1 means
							// now following, anything else means not following.
							if (commonBean.operation == 1) {
								is_order.setBackgroundResource(R.drawable.followed_bg);
								is_order.setText("已关注");
							} else {
								is_order.setBackgroundResource(R.drawable.add_followed_bg);
								is_order.setText("+关注");
							}
						} else {
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						}
					}
				}, new VolleyErrorListener()
		);
		MyApplication.startRequest(this, request);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The list is cleared and the adapter notified before the offset reset, so the old rows
		// are not shown while the reload runs.
		commentBeans.clear();
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
		PageIndex = 0;
		// Runs on every return to the screen, for example after login, reloading the header and
		// the first comment page; the body is not rebuilt because viewList is already filled.
		requestData();// 获取数据
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The music view exists only when the post had an audio block.
		if (musicView!=null) {
			musicView.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_order://关注
			// Each protected action first checks the stored token; with none, it opens the login
			// screen instead.
			if (SQLiteDBManager.getToken(PostActivity.this) == null) {//未登录
				Intent intent = new Intent(PostActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				addordelData();
			}
			break;
		case R.id.new_post://发帖
			if (SQLiteDBManager.getToken(PostActivity.this) == null) {//未登录
				Intent intent = new Intent(PostActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Opens the post editor for this post's group.
				MyApplication.startActivity(PostActivity.this, postBean.group_id);//跳转
			}
			break;
		case R.id.img_back: // 返回上一页
			// Deletes the parent of the per-post folder, which clears cached images for all posts,
			// then closes the screen.
			FileTools.deleteAllFile(imagesfile.getParentFile().getAbsolutePath());
			finish();
			break;
		case R.id.icon_and_name_ll: //跳转到作者页面
			Intent rIntent = new Intent(PostActivity.this, OtherHomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userBean._id + "");
			bundle.putString("userIcon", userBean.icon_url);
			rIntent.putExtras(bundle);
			startActivity(rIntent);
			break;
		case R.id.zan_human:
			if (SQLiteDBManager.getToken(PostActivity.this) == null) {//未登录
				Intent intent = new Intent(PostActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				addZanData();
			}
			break;
		case R.id.send_reply:
			// Blank input only shows a tip. Otherwise the text is URL-encoded as UTF-8 because it
			// goes straight into the query string.
			if (TextUtils.isEmpty(entry_et.getText().toString())) {//内容为空
				AndroidUtils.toastTip(PostActivity.this, "输入为空！");
			} else {
				try {
					// comment_id chooses the target: 0 replies to the post, and any other value
					// replies to that comment. Every JVM supports UTF-8, so the catch below does
					// not run in practice.
					replyData(postBean._id, URLEncoder.encode(entry_et.getText().toString(), "UTF-8"), comment_id);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.add_more_iv: // "..."显示收藏和举报
			if (SQLiteDBManager.getToken(PostActivity.this) == null) {// 未登录
				Intent intent = new Intent(PostActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// If the post's author id equals the stored user id, the menu offers delete and
				// collect; otherwise it offers the report-style popup with type 1 and the post id,
				// plus collect.
				if (userBean._id == SQLiteDBManager.getId(PostActivity.this)
						&& SQLiteDBManager.getToken(PostActivity.this) != null) {// 判断帖子是否是自己的
					DACPopupWindow popupWindow = new DACPopupWindow(PostActivity.this,
							new DACPopupWindow.CallBack() {// 删除帖子
								@Override
								public void onClick() {
									requestDelPostData();
								}
							}, new DACPopupWindow.CallBack() // 收藏帖子
					{
						@Override
						public void onClick() {
							requestCollectPostData();
						}
					});
					// The window is dimmed to 0.6 alpha before each popup is shown.
					setAlpha();
					popupWindow
							.showAtLocation(findViewById(android.R.id.content),
									Gravity.BOTTOM, 0, 0);
				} else // 帖子非自己的
				{
					RACPopupWindow popupWindow = new RACPopupWindow(
							PostActivity.this, 1, postBean._id,
							new RACPopupWindow.CallBack() // 收藏帖子
							{
								@Override
								public void onCollectClick() {
									requestCollectPostData();
								}
							});
					setAlpha();
					popupWindow
							.showAtLocation(findViewById(android.R.id.content),
									Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.add_comment_iv:
			if (SQLiteDBManager.getToken(PostActivity.this) == null) {//未登录
				Intent intent = new Intent(PostActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Resets the reply target to the post itself, then swaps the action bar for the
				// input row.
				comment_id = 0;
				office_ll.setVisibility(View.GONE);
				entry_ll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.add_share_iv:
			if (SQLiteDBManager.getToken(PostActivity.this) == null) {//未登录
				Intent intent = new Intent(PostActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Share content is built from the server's share_info plus the post title before
				// the share popup opens.
				setShareContent(shareBean.title, postBean.title, shareBean.share_url, shareBean.company_logo);
				SharePopupWindow popupWindow = new SharePopupWindow(
						PostActivity.this);
				setAlpha();
				popupWindow.showAtLocation(findViewById(android.R.id.content),
						Gravity.BOTTOM, 0, 0);
			}
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The offset equals the number of comments already held. After 20 comments, the next
		// request asks for pageIndex=20.
		PageIndex = commentBeans.size();
		requestCommentData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull reloads nothing; it only ends the refresh animation with a message.
		main_pull_refresh_view.onHeaderRefreshComplete("刷新成功");
	}

	/**
	 * GET /post/vote-up 帖子点赞/取消点赞
	 */
	private void addZanData() {
		// Toggles the like on this post; the server's operation value decides which branch runs.
		StringBuilder url = new StringBuilder();
		url.append("https://api.example:666").append("/post/vote-up?")
				.append("postId=").append(postBean._id);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<>(
				Method.GET, url.toString(), CommonBean.class,
				new Listener<CommonBean>() {
					@Override
					public void onResponse(CommonBean response) {
						if (200 == response.code) {
							CommonBean commonBean = response.data;
							// operation 1 means now liked: the count goes up and the current user
							// is added to the avatar row.
							if (commonBean.operation == 1) {
								zan_bg_ll
										.setBackgroundResource(R.drawable.add_followed_bg);
								postBean.like_num++;
								post_zan_num.setText(String
										.valueOf(postBean.like_num));

								// 头像加1
								UserBean userBean = SQLiteDBManager
										.getUserBean(PostActivity.this);

								// The avatar is added only while fewer than 8 likers are shown and
								// a stored user exists; at 8 the count still rises but the row
								// stays the same.
								if (userBeans.size() < 8 && userBean != null) {
									userBeans.add(userBean);

									roundImageAdapter = null;
									roundImageAdapter = new RoundImageAdapter(
											PostActivity.this, userBeans);
									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay()
											.getMetrics(dm);
									int width = dm.widthPixels;
									// The rebuilt grid uses one-tenth of the screen per column,
									// unlike the one-twelfth used in requestData, so avatars grow
									// after a toggle. With 3 likers on 1080 px, that is 108 px
									// columns in a 324 px grid.
									int columnWidth = width / 10;
									int girdwidth = 0;
									// 设置GridView的宽度
									girdwidth = userBeans.size() * columnWidth;
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											girdwidth, columnWidth);
									gridView.setLayoutParams(params);
									gridView.setColumnWidth(columnWidth);
									gridView.setHorizontalSpacing(0);
									gridView.setNumColumns(userBeans.size());
									gridView.setAdapter(roundImageAdapter);
									gridView.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
											UserBean userBean = userBeans.get(position);
											Intent intent = new Intent(
													PostActivity.this,
													OtherHomeActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("userId", userBean._id + "");
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							} else {
								zan_bg_ll
										.setBackgroundResource(R.drawable.followed_bg);
								// Unlike: the count drops and the first liker whose id matches the
								// stored user id is removed.
								postBean.like_num--;
								post_zan_num.setText(String
										.valueOf(postBean.like_num));
								for (int i = 0; i < userBeans.size(); i++) {
									if (userBeans.get(i)._id == SQLiteDBManager.getId(PostActivity.this)) {
										// The loop breaks right after removing the entry, so the
										// shifted indexes are never visited.
										userBeans.remove(i);
										// 布局
										roundImageAdapter = null;
										roundImageAdapter = new RoundImageAdapter(
												PostActivity.this, userBeans);
										DisplayMetrics dm = new DisplayMetrics();
										getWindowManager().getDefaultDisplay()
												.getMetrics(dm);
										int width = dm.widthPixels;
										int columnWidth = width / 10;
										int girdwidth = 0;
										// 设置GridView的宽度
										girdwidth = userBeans.size() * columnWidth;
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
												girdwidth, columnWidth);
										gridView.setLayoutParams(params);
										gridView.setColumnWidth(columnWidth);
										gridView.setHorizontalSpacing(0);
										gridView.setNumColumns(userBeans.size());
										gridView.setAdapter(roundImageAdapter);
										gridView.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent, View view,
													int position, long id) {
												UserBean userBean = userBeans
														.get(position);
												Intent intent = new Intent(
														PostActivity.this,
														OtherHomeActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("userId",
														userBean._id + "");
												intent.putExtras(bundle);
												startActivity(intent);
											}
										});
										break;
									}
								}
							}
							// The server message is shown after either toggle result.
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						} else {
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						}
					}
				}, new VolleyErrorListener()
		);
		MyApplication.startRequest(this, request);
	}

	/**
	 * GET /post/post-comment
	 * 评论帖子
	 *
	 * @param _id        帖子的Id
	 * @param text       评论内容
	 * @param _commentId 回复的评论Id
	 */
	public void replyData(int _id, String text, int _commentId) {
		// This dialog is dismissed in the callback below; on success the chained comment request
		// dismisses it again.
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		// plateId is always 1 here. text must already be URL-encoded, as the send button does.
		url.append("https://api.example:666").append("/post/post-comment?")
				.append("postId=").append(_id)
				.append("&plateId=").append(1)
				.append("&content=").append(text)
				.append("&commentId=").append(_commentId);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<>(
				Method.GET, url.toString(), CommonBean.class,
				new Listener<CommonBean>() {
					@Override
					public void onResponse(CommonBean response) {
						if (200 == response.code) {
							dismissProgressDialog();
							// 回复恢复
							entry_et.setText("");
							office_ll.setVisibility(View.VISIBLE);
							entry_ll.setVisibility(View.GONE);
							// The comment count is bumped locally instead of reloading the post.
							postBean.comment_num++;
							comment_num.setText(String.valueOf(postBean.comment_num));
							// Paging restarts from offset 0 and the list is cleared, so the reload
							// shows the new comment in server order with no duplicates.
							PageIndex = 0;
							commentBeans.clear();
							if (commentAdapter != null) {
								commentAdapter.notifyDataSetChanged();
							}
							requestCommentData();
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						} else {
							dismissProgressDialog();
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						}
					}
				}, new VolleyErrorListener()
		);
		MyApplication.startRequest(this, request);
	}

	/**
	 * GET /post/delete-post
	 * 删除帖子
	 *
	 */
	private void requestDelPostData() {
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		url.append("https://api.example:666").append("/post/delete-post?")
				.append("postId=").append(post_id);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<>(
				Method.GET, url.toString(), CommonBean.class,
				new Listener<CommonBean>() {
					@Override
					public void onResponse(CommonBean response) {
						dismissProgressDialog();
						// On success the screen closes first, then the server message is shown
						// using this activity as the context.
						if (200 == response.code) {
							finish();
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						} else {
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						}
					}
				}, new VolleyErrorListener()
		);
		MyApplication.startRequest(this, request);
	}

	/**
	 * GET /post/collect-post
	 * 收藏帖子
	 */
	private void requestCollectPostData() {
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		url.append("https://api.example:666").append("/post/collect-post?")
				.append("postId=").append(post_id);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<>(
				Method.GET, url.toString(), CommonBean.class,
				new Listener<CommonBean>() {
					@Override
					public void onResponse(CommonBean response) {
						// Both outcomes only show the server's message; there is no collected
						// state in the UI.
						dismissProgressDialog();
						if (200 == response.code) {
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						} else {
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						}
					}
				}, new VolleyErrorListener()
		);
		MyApplication.startRequest(this, request);
	}

	/**
	 * 删除评论
	 *
	 * @param commentId 评论Id
	 */
	public void requestDeleteComment(final int commentId) {
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		url.append("https://api.example:666").append("/post/delete-comment?")
				.append("commentId=").append(commentId);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<>(
				Method.GET, url.toString(), CommonBean.class,
				new Listener<CommonBean>() {
					@Override
					public void onResponse(CommonBean response) {
						dismissProgressDialog();
						if (200 == response.code) {
							// Searches top-level comments first. A match is removed and the
							// displayed count drops by one; otherwise that comment's child_list is
							// searched.
							for (int i = 0; i < commentBeans.size(); i++) {
								if (commentBeans.get(i)._id == commentId) {
									commentBeans.remove(i);
									commentAdapter.notifyDataSetChanged();
									// 评论数减1
									comment_num.setText(Integer.parseInt(comment_num
											.getText().toString())
											- 1 + "");
									break;
								} else // 在子评论中查找
								{
									// Removing a child reply does not change the displayed count.
									// The inner break leaves only the child loop, so the outer
									// scan continues.
									for (int j = 0; j < commentBeans.get(i).child_list.size(); j++) {
										if (commentBeans.get(i).child_list.get(j)._id == commentId) {
											commentBeans.get(i).child_list.remove(j);
											commentAdapter.notifyDataSetChanged();
											break;
										}
									}
								}
							}
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						} else {
							AndroidUtils.toastTip(PostActivity.this, response.resultDesc);
						}
					}
				}, new VolleyErrorListener()
		);
		MyApplication.startRequest(this, request);
	}

	/**
	 * Static setter that lets code outside the activity choose the reply target before the send
	 * button is pressed.
	 */
	public static void initCommentId(int _id) {
		PostActivity.comment_id = _id;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Handled only on the key-down of back: an open reply row closes and the screen stays,
		// otherwise the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (entry_ll.getVisibility() == View.VISIBLE) {
				entry_ll.setVisibility(View.GONE);
				office_ll.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			// Runs in both back cases, so closing the reply row also deletes the postImages root.
			FileTools.deleteAllFile(imagesfile.getParentFile().getAbsolutePath());
			flag = true;
		} else {
			// Other keys get default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 改变透明度
	 */
	private void setAlpha() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0.6 alpha dims the whole window behind a popup.
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onUserLeaveHint() {
		// Leaving via home or a similar action stops the inline video if it is playing, stops the
		// floating player, and pauses audio.
		if (videoView != null) {
			if (videoView.getVideo().isPlaying()) {
				videoView.stop();
			}
		}
		// hover_video comes from the layout, so it is not null here even when the post has no
		// video.
		hover_video.stopPlayback();
		if (musicView != null) {
			musicView.pause();
		}
		super.onUserLeaveHint();
	}

	/**
	 * Downloads the post's pictures into the per-post folder on a background thread, then shows
	 * them from the local files.
	 */
	public class ImageDownloadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			for (int i = 0; i < imageList.size(); i++) {
				String image_url = imageList.get(i);
				// Files are named by list index. The path is added before downloading, so
				// imageFileList stays aligned with imageList even when a download fails.
				File imageFile = new File(imagesfile.getAbsolutePath(), i + ".jpg");
				imageFileList.add(imageFile.getAbsolutePath());
				try {
					if (!imageFile.exists()) {
						// The empty file is created first, so a failed download leaves a
						// zero-length file at that path.
						imageFile.createNewFile();
					}
					URL url = new URL(image_url);
					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setDoInput(true);
					// Only an HTTP 200 response is written to the file; any other status leaves it
					// as it is.
					if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						//从服务器获取数据(字节数组)
						InputStream input = urlConn.getInputStream();
						FileOutputStream fos = new FileOutputStream(imageFile);
						byte[] buffer = new byte[1024];
						int len;
						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// stream.
						while ((len = input.read(buffer)) != -1) {
							System.out.print(len);
							fos.write(buffer, 0, len);
						}
						input.close();
						fos.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * @param result 请求完成后的结果
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread. It creates the image adapter the first time and only notifies
			// it later, then loads another comment page.
			if (normalImageAdapter == null) {
				normalImageAdapter = new NormalImageAdapter(PostActivity.this, imageFileList);
				image_list.setAdapter(normalImageAdapter);
			} else {
				normalImageAdapter.notifyDataSetChanged();
			}
			requestCommentData();
		}
	}
}
