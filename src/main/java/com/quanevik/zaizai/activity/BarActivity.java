/*
 * Shows the detail screen for one bar (plate): its header, a row of follower avatars, a subscribe
 * button and two swipeable post pages, hot and newest. onCreate reads the plate id from the
 * launching intent into both the static plateId and the instance mPlateId, and sets up a
 * LocalActivityManager that will host the two embedded page activities. Every onResume restores
 * the static id and calls requestData. That method fetches the plate details and fills the screen,
 * and it builds the ViewPager pages only on its first successful response. Tab clicks and page
 * swipes both reset the two tabs through initTextColor and initLinearBg before highlighting one.
 * The lifecycle callbacks forward to the manager so the hosted activities follow this one.
 */
package com.quanevik.zaizai.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.ActivityPageAdapter;
import com.quanevik.zaizai.adapter.RoundImageAdapter;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyGridView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖吧详情页：帖吧信息、关注者、订阅按钮以及最热/最新帖子两个分页
 */
public class BarActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static, so every instance shares it: the id of the bar page in front, which its embedded hot
	 * and newest pages read. Each page keeps its own id in mPlateId and sets it back on resume.
	 */
	public static String plateId;//跳转页面的帖吧id
	/**
	 * This instance's own copy of the plate id. All requests and outgoing intents use it, so each
	 * page keeps working on its own bar even after another page has overwritten the shared static.
	 */
	private String mPlateId;

	private Context mContext = this;

	private NetworkImageView bar_img;
	private TextView bar_name;
	private TextView read_num; // 帖吧浏览量
	private TextView bar_human_num; // 帖吧关注者人数
	private ImageView img_back;
	private Button is_order;
	private TextView post_num;
	private TextView all_post_num;
	private MyGridView human_grid;
	private RoundImageAdapter roundImageAdapter;

	/**
	 * Static and shared by every instance. Each successful detail response replaces it with the
	 * posts list from that response.
	 */
	public static List<PostBean> postBeans = new ArrayList<PostBean>();//当前帖吧的帖子
	
	/**
	 * Starts as true and is cleared by the first successful detail response that has a plate.
	 * Later responses then refresh only the header, followers and button, and the two pager pages
	 * are built just once.
	 */
	private boolean refresh = true;
	/**
	 * The adapter is handed this same list object. Clearing and refilling it, then calling
	 * notifyDataSetChanged, updates the grid without creating a new adapter.
	 */
	private List<UserBean> users = new ArrayList<UserBean>();//关注者

	private TextView hot_post_tv; //最热选项卡
	private TextView new_post_tv; //最新选项卡

	private LinearLayout new_post_ll; //最新
	private LinearLayout hot_post_ll; //最热
	private ImageView new_post_img;
	private ImageView hot_post_img;
	
	private ViewPager viewPager = null; //分页滑动界面
	/**
	 * Decor views of the hosted activities in pager order: index 0 is hot and index 1 is newest.
	 */
	private ArrayList<View> mlistview = new ArrayList<View>(); //双界面
	private LocalActivityManager mactivityManager = null;
	/**
	 * Manager ids for the hosted activities. The index doubles as the pager position, so
	 * loadCurActivity can look up the activity shown at a position.
	 */
	private String[] mlistTag = {"hot","new"};//两个标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bar);
		
		//友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		
		//====================================获取ViewPager套ListView所需要的管理器
		mactivityManager = new LocalActivityManager(BarActivity.this,true);
		// The manager must receive the create dispatch before getView starts any hosted activity.
		// Passing the saved state lets the hosted activities restore theirs.
		mactivityManager.dispatchCreate(savedInstanceState);
		//====================================获取传递的帖吧id
		Intent intent = getIntent();
		// The launcher must put a "plateId" string in the extras, because this line reads from
		// getExtras() directly.
		plateId = intent.getExtras().getString("plateId");
		mPlateId = plateId;

		initView();
	}

	public void initView() {

		bar_img = (NetworkImageView) findViewById(R.id.bar_img);
		img_back = (ImageView) findViewById(R.id.bar_back_img);

		is_order = (Button) findViewById(R.id.is_order);
		bar_name = (TextView) findViewById(R.id.bar_name);
		post_num = (TextView) findViewById(R.id.post_num);
		all_post_num = (TextView) findViewById(R.id.all_post_num);
		read_num = (TextView) findViewById(R.id.read_num);
		bar_human_num = (TextView) findViewById(R.id.bar_human_num);
		human_grid = (MyGridView) findViewById(R.id.human_grid);
		// A transparent selector stops the grid from drawing the default highlight when an avatar
		// is tapped.
		human_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		new_post_ll = (LinearLayout) findViewById(R.id.new_post_ll);
		hot_post_ll = (LinearLayout) findViewById(R.id.hot_post_ll);
		hot_post_tv = (TextView) findViewById(R.id.hot_post_tv);
		new_post_tv = (TextView) findViewById(R.id.new_post_tv);

		new_post_img = (ImageView) findViewById(R.id.new_post_img);
		hot_post_img = (ImageView) findViewById(R.id.hot_post_img);
		viewPager = (ViewPager) findViewById(R.id.bar_vp);

		new_post_ll.setOnClickListener(this);
		hot_post_ll.setOnClickListener(this);
		
		img_back.setOnClickListener(this);

		// Tapping any avatar opens the intro page for this bar; the tapped position is ignored.
		human_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BarActivity.this,BarIntroduceActivity.class);
				Bundle morebundle = new Bundle();
				morebundle.putString("plateId", mPlateId);
				intent.putExtras(morebundle);
				startActivity(intent);
			}
		});
		
		is_order.setOnClickListener(this);//订阅
		findViewById(R.id.new_post).setOnClickListener(this); //发帖子
	}
	
	
	/**
	 * 清空所有的选项卡......把文字颜色和选中状态设置回初始值
	 */
	public void initTextColor(){
		//-------跟随分页滑动所需要的代码
		hot_post_tv.setTextColor(getResources().getColor(R.color.tabbar_bg_color));
		new_post_tv.setTextColor(getResources().getColor(R.color.tabbar_bg_color));
		
		new_post_ll.setSelected(false);
		hot_post_ll.setSelected(false);
	}
	
	/**
	 * Hides both tab indicators. Callers then show only the one for the selected tab.
	 */
	public void initLinearBg(){
		//============================================================新整合的布局直接GONE
		if (new_post_img.getVisibility() == View.VISIBLE) {
			new_post_img.setVisibility(View.GONE);
		}
		if (hot_post_img.getVisibility() == View.VISIBLE) {
			hot_post_img.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The stop, pause and destroy dispatches pass this activity's state on to the hosted page
		// activities.
		mactivityManager.dispatchStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mactivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// The hosted activities are torn down before the host's own onDestroy. isFinishing tells
		// the manager whether this is a final finish.
		mactivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		// One intent is shared by the cases that launch another screen; each case sets its own
		// target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bar_back_img:
			BarActivity.this.finish();
			break;
			
		/**
		 * 按钮加入帖吧
		 */
		case R.id.is_order:
			// A null token means nobody is logged in, so the tap goes to the login screen instead
			// of subscribing.
			if (SQLiteDBManager.getToken(this) != null) {
				requestOrderData();//======================================请求订阅
			} else {
				intent.setClass(BarActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			break;
			
		/**
		 * 切换到最热
		 */
		case R.id.hot_post_ll:
			
			
			// Resetting both tabs first leaves exactly one tab highlighted. Once the page listener
			// is installed, setCurrentItem also fires onPageSelected when the page actually
			// changes, and that repeats this highlighting through loadCurActivity.
			initTextColor();
			initLinearBg();
			hot_post_tv.setTextColor(getResources().getColor(R.color.title_text_color));
			hot_post_img.setVisibility(View.VISIBLE);
			hot_post_ll.setSelected(true);
			viewPager.setCurrentItem(0);
			break;

		/**
		 * 切换到最新
		 */
		case R.id.new_post_ll:
			
			
			initTextColor();
			initLinearBg();
			new_post_tv.setTextColor(getResources().getColor(R.color.title_text_color));
			new_post_img.setVisibility(View.VISIBLE);
			new_post_ll.setSelected(true);
			viewPager.setCurrentItem(1);
			
			break;
			
		/**
		 * 跳转到发帖页面
		 */
		case R.id.new_post:
			// This check works the same way as the subscribe case. Note that the post screen
			// receives the id under the key "plate_id", not "plateId".
			if(SQLiteDBManager.getToken(BarActivity.this) == null){
				intent.setClass(BarActivity.this, LoginActivity.class);
			}else{
				intent.setClass(BarActivity.this, ReleaseNorPostActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("plate_id", mPlateId);
				intent.putExtras(bundle);
			}
			startActivity(intent);
			break;
		}
	}
	
	
	/**
	 * Starts an activity in the manager under the given id and returns its window's decor view,
	 * which serves as a pager page.
	 */
	private View getView(String id,Intent intent){
		return mactivityManager.startActivity(id, intent).getDecorView();
	}
	
	private void loadCurActivity(int position){
		//--------------------------------------------切换界面,激活管理器，获取当前界面状态
		Activity curantAtivity = mactivityManager.getActivity(mlistTag[position]);
		switch (position) {
		case 0:
			if (null != curantAtivity && curantAtivity instanceof BarPostHotActivity) {
				hot_post_tv.setTextColor(getResources().getColor(R.color.title_text_color));
				hot_post_img.setVisibility(View.VISIBLE);
				hot_post_ll.setSelected(true);
			}
			break;
		case 1:
			if (null != curantAtivity && curantAtivity instanceof BarPostNewActivity) {
				new_post_tv.setTextColor(getResources().getColor(R.color.title_text_color));
				new_post_img.setVisibility(View.VISIBLE);
				new_post_ll.setSelected(true);
			}
			break;
		}
	}
	
	
	private void requestData() {
		StringBuilder url = new StringBuilder();
		// The URL is built from mPlateId, not the static, so the response always describes this
		// page's bar.
		url.append("https://api.host.example:666").append("/plate/plate-details?")
				.append("plateId=").append(mPlateId);

		JsonStrRequest<PlateBean> request = new JsonStrRequest<PlateBean>(
				Request.Method.GET, url.toString(), PlateBean.class,
				new Response.Listener<PlateBean>() {

					@Override
					public void onResponse(PlateBean response) {
						// A code of 200 fills the screen from response.data.plate. A code of 1
						// shows a "no more" toast, and any other code shows the server's
						// resultDesc.
						if (200 == response.code) {
							PlateBean plate = response.data.plate;
							if (null != plate) {
								PlateBean baseplate = plate.baseInfo;
								postBeans = plate.posts;
								bar_name.setText(baseplate.name);
								read_num.setText(baseplate.read_num + ""); //因为是int型
								post_num.setText(String.valueOf(baseplate.post_num_today));
								all_post_num.setText(String.valueOf(baseplate.post_num));
								bar_human_num.setText(String.valueOf(baseplate.follow_num));
								
								CacheManager.getInstance().getNetworkImage(baseplate.poster_url, bar_img, R.drawable.default_75_23);
								//手动设置Imageview的长宽
								WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								DisplayMetrics display = new DisplayMetrics();
								windowManager.getDefaultDisplay().getMetrics(display);
								int imagewidth = display.widthPixels;
								// The banner always fills the screen width at a 16:9 ratio. For
								// example, 1080 px wide gives 1080 * 9 / 16 = 607 px high after
								// integer division.
								int imageheight = imagewidth * 9 / 16;
								ViewGroup.LayoutParams networkparam = bar_img.getLayoutParams();
								networkparam.width =  imagewidth;
								networkparam.height =  imageheight;
								bar_img.setLayoutParams(networkparam);
								bar_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
								
								//----------------------------------------下面是对关注者的解析
								if (null != plate.follow_users) {
									users.clear();
									users.addAll(plate.follow_users);
									/**
									 * 以下为关注者用户的设置
									 * 
									 */
									// 设置gridview的属性等信息（列数等等）
									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay().getMetrics(dm);
									int width = dm.widthPixels;
									// Each avatar cell is one fourteenth of the screen width, and
									// the grid is one row with as many columns as followers. For
									// example, 1080 / 14 = 77, so 5 followers give a grid 385 px
									// wide and 77 px high.
									int itemWidth = width / 14;
									
									//宽度为单个的宽度×数量
									int gridviewWidth = users.size() * itemWidth;
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, itemWidth);
									
									human_grid.setLayoutParams(params);
									human_grid.setColumnWidth(itemWidth);
									human_grid.setHorizontalSpacing(0);
									human_grid
											.setNumColumns(users.size());
									// The adapter is created on the first response that has
									// followers. Later responses reuse it, since it already holds
									// the users list.
									if (roundImageAdapter == null) {
										roundImageAdapter = new RoundImageAdapter(BarActivity.this,
												users);
										human_grid
												.setAdapter(roundImageAdapter);
									} else {
										roundImageAdapter
												.notifyDataSetChanged();
									}
								}
								
								//-------------------------根据是否订阅来调整加入帖吧的状态
								RelationBean relationBean = baseplate.current_user;
								// A value of 1 means the user has already subscribed, and the
								// button is then hidden. Any other value shows it again as "+订阅".
								if (relationBean.is_followed == 1) {
									is_order
											.setBackgroundResource(R.drawable.followed_man_bg);
									is_order.setText("已订阅");
									is_order.setVisibility(View.GONE);
								} else {
									is_order
											.setBackgroundResource(R.drawable.add_followed_man_bg);
									is_order.setText("+订阅");
									is_order.setVisibility(View.VISIBLE);
								}
								
								if (refresh) {
									refresh = false;
									
									//如果原本有数据就清空
									//以下为使用viewpage+listView组合的code块。
									if (mlistview.size() > 0) {
										mlistview.clear();
									}
									
									Intent hotintent = new Intent(getApplicationContext(), BarPostHotActivity.class);
									View hotView = getView(mlistTag[0], hotintent);
									mlistview.add(hotView);
									
									Intent newintent = new Intent(getApplicationContext(),BarPostNewActivity.class);
									View newView = getView(mlistTag[1], newintent);
									mlistview.add(newView);
									
									// The listener is installed after setCurrentItem(0), so the
									// initial selection fires no callback. The lines below
									// highlight the hot tab by hand instead.
									viewPager.setAdapter(new ActivityPageAdapter(mlistview));
									viewPager.setCurrentItem(0);
									viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
									
									//默认选中最热选项卡
									hot_post_tv.setTextColor(getResources().getColor(R.color.title_text_color));
									hot_post_img.setVisibility(View.VISIBLE);
									hot_post_ll.setSelected(true);
								}

							}
						} else if (1 == response.code) {
							AndroidUtils.toastTip(BarActivity.this, "没有更多了");
						} else {
							AndroidUtils.toastTip(BarActivity.this,
									response.resultDesc);
						}
					}

				}, new VolleyErrorListener());

		MyApplication.startRequest(this, request);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		mactivityManager.dispatchResume();
		plateId = mPlateId;
		// Runs on every resume, so the header, followers and button are refreshed after returning
		// from login, posting or the intro page.
		requestData();
	}

	
	/**
	 * 以下为订阅有关的请求
	 * 
	 */
	private void requestOrderData() {
		
		StringBuilder url = new StringBuilder();
		url.append("https://api.host.example:666").append("/plate/follow?") 
		.append("plateId=").append(mPlateId);

		JsonStrRequest<PlateBean> request = new JsonStrRequest<PlateBean>(
				Request.Method.GET, url.toString(), PlateBean.class,
				new Response.Listener<PlateBean>() {
					@Override
					public void onResponse(PlateBean response) {
						if (200 == response.code) {
							is_order.setVisibility(View.GONE);
							// Adds one to the count shown on screen, for example "12" becomes
							// "13". The label must already hold a number written by requestData.
							bar_human_num.setText(String.valueOf(Integer.parseInt(bar_human_num.getText().toString()) + 1));
							
							// The avatar row grows only while fewer than 8 followers are shown. At
							// 8 or more, only the count changes.
							if (users.size() < 8 ) { 
								
								UserBean userBean = SQLiteDBManager.getUserBean(BarActivity.this);
								// The user can be appended only if a stored user exists and
								// requestData has already built the adapter.
								if (null != userBean && null != roundImageAdapter) {
									users.add(userBean);
									ViewGroup.LayoutParams params = human_grid.getLayoutParams();
									// params.height equals the cell width set in requestData. With
									// 77 px cells, a 385 px grid becomes 462 px wide, and the
									// column count then matches the new list size.
									params.width += params.height; // one more square cell
									human_grid.setLayoutParams(params);
									human_grid.setNumColumns(users.size());
									roundImageAdapter.notifyDataSetChanged();
								}
							}
							// The toast appears only on success. Other response codes leave the
							// screen unchanged and show nothing.
							AndroidUtils.toastTip(BarActivity.this,
									response.resultDesc);
						}
					}

				}, new VolleyErrorListener());
		MyApplication.startRequest(BarActivity.this, request);
	}
	
	
	//------------------------------------------------------------ViewPager的滑动监听，用来判别Viewpage的滑动情况
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		//--------------------仅仅是当翻页之后才会调用到读取实例化后的curActivity的逻辑
		@Override
		public void onPageSelected(int position) {
			
			//-------------------------与切换页卡相关的两个方法，用来改变文本颜色
			initTextColor();
			// Every swipe resets both tabs here, and loadCurActivity then highlights the tab for
			// the new position.
			initLinearBg();
			//-------------------------以下为与listview相关的（配合页卡切换的逻辑实现）
			loadCurActivity(position);
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
	}

}
