/*
 * Runs the app's five main tabs (home, play, ring, mine, message) as five stacked FrameLayouts
 * that are switched by hand. The activity does not use a tab host for this. initView adds the home
 * fragment at once. Each switch clears every icon's selection, hides every frame, shows the chosen
 * one, and adds that tab's fragment only on its first visit, tracked by one boolean per tab.
 * currentFragmentTag holds the id of the selected tab bar item, so choosing the current tab again
 * does nothing. onCreate must run initView before it selects the home icon or jumps to the tab
 * named by the launching intent.
 */
package com.quanevik.zaizai.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.fragment.HomeFragment;
import com.quanevik.zaizai.activity.fragment.MessageFragment;
import com.quanevik.zaizai.activity.fragment.MineFragment;
import com.quanevik.zaizai.activity.fragment.PlayFragement;
import com.quanevik.zaizai.activity.fragment.RingFragment;
import com.quanevik.zaizai.bean.RoleBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.utils.DataPreferences;
import com.quanevik.zaizai.utils.SystemBarTintManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Map;

public class MainTabsActivity extends FragmentActivity implements View.OnClickListener{

	// 角色 id -> 角色, 台词编辑页用
	public static Map<String, RoleBean> roleMap;

	private FragmentTabHost mTabHost;
	/**
	 * 更替frame
	 */
	private FrameLayout homeFrame,playFrame,ringFrame,mineFrame,messageFrame;
	//分别为五个Fragment设置一个布尔变量，默认值为true，当第一次点进各自的界面时，对应改变为false；保证每个Fragment只被初始化一次
	private boolean homebool = true, playbool = true, ringbool = true, minebool = true,messagebool = true;
	/**
	 * 碎片管理者、事物commit之后才生效
	 */
	private FragmentManager fm;
	/**
	 * Each switch begins a new transaction in this shared field and commits it before returning,
	 * so no transaction outlives the call that began it.
	 */
	private FragmentTransaction ft;
	public static FrameLayout realtabcontent;
	/**
	 * 需要更换图片的imageview
	 */
	private ImageView playImage,socialityImage,mineImage,messageImage,homeImage;

	public LinearLayout play,sociality,mine,message,home;
	private PushAgent mPushAgent;
	private TextView homeText,playText,socialityText,mineText,messageText;

	/**
	 * Holds the layout id of the selected tab bar LinearLayout, not a fragment tag. It is 0 until
	 * initView sets it to home_ll, and every switch checks it first.
	 */
	private int currentFragmentTag = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_zaizai_activity);
		MyApplication.getApplication().addActivity(this);

		// The translucent status flag exists only from KitKat (API 19), so older devices skip it,
		// while the tint below is enabled with the zaizai_title colour on every version.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(this, true); // 透明状态栏
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.zaizai_title);

		/**
		 * 注册友盟推送
		 */
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Stores whatever registration id the push registrar returns, so other code can read it
		// from preferences.
		String device_token = UmengRegistrar.getRegistrationId(this);
		DataPreferences.saveUMID(MainTabsActivity.this,device_token);
		// initView must come first because it creates fm and looks up the frames and icons that
		// the selection below and every changeTo method use.
		initView();
		/**
		 * 首界面
		 */
		homeImage.setSelected(true);
		Intent intent = getIntent();
		if(intent != null){
			// Maps the "frameId" extra to a start tab: 3 is play, 10 to 13 are message, 2 is mine
			// through changeToMine, and 4 is ring. A missing or unknown value leaves home shown,
			// with homeImage already selected.
			switch (intent.getIntExtra("frameId", 0)) {
				//快乐街
				case Constants.NOTICE_TYPE_PLAY:
					changeToPlay();
					break;
				case Constants.NOTICE_TYPE_MESSAGE_COMMENT://评论
				case Constants.NOTICE_TYPE_MESSAGE_VOTE://点赞
				case Constants.NOTICE_TYPE_MESSAGE_AIT://吐槽
				case Constants.NOTICE_TYPE_MESSAGE_SYSTEM://私信
					changeToMessage();
					break;
				//个人信息
				case Constants.NOTICE_TYPE_HOME:
					changeToMine();
					break;
				//在聊天
				case Constants.NOTICE_TYPE_PLATE:
					changeToRing();
					break;
				default:
					break;
			}
		}
	}

	private void initView() {
		/**
		 * 实例化管理者
		 */
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		/**
		 * 要更替的框架
		 */
		homeFrame = (FrameLayout) findViewById(R.id.home_fl);
		playFrame = (FrameLayout) findViewById(R.id.play_fl);
		ringFrame = (FrameLayout) findViewById(R.id.ring_fl);
		mineFrame = (FrameLayout) findViewById(R.id.mine_fl);
		messageFrame = (FrameLayout) findViewById(R.id.message_fl);

		// The home fragment is added at once and its flag cleared, so a later tap on home only
		// shows the frame and never adds a second HomeFragment.
		ft.add(R.id.home_fl, new HomeFragment());

		homebool = false;
		currentFragmentTag = R.id.home_ll;
		ft.commit();
		/**
		 * 点击事件
		 */
		home =(LinearLayout) findViewById(R.id.home_ll);
		play = (LinearLayout) findViewById(R.id.play_ll);
		sociality = (LinearLayout) findViewById(R.id.ring_ll);
		mine = (LinearLayout) findViewById(R.id.mine_ll);
		message = (LinearLayout) findViewById(R.id.message_ll);

		homeImage = (ImageView) findViewById(R.id.homeImage);
		playImage = (ImageView) findViewById(R.id.playImage);
		socialityImage = (ImageView) findViewById(R.id.socialityImage);
		mineImage = (ImageView) findViewById(R.id.mineImage);
		messageImage = (ImageView) findViewById(R.id.messageImage);

		homeText = (TextView) findViewById(R.id.homeText);
		playText = (TextView) findViewById(R.id.playText);
		socialityText = (TextView) findViewById(R.id.socialityText);
		mineText = (TextView) findViewById(R.id.mineText);
		messageText = (TextView) findViewById(R.id.messageText);

		// All five tab bar items share onClick, which picks the tab by view id.
		home.setOnClickListener(this);
		play.setOnClickListener(this);
		sociality.setOnClickListener(this);
		mine.setOnClickListener(this);
		message.setOnClickListener(this);

	}

	/**
	 * 初始化图片背景
	 */
	private void initImageBg() {
		// Clears all five icons, so the one the caller selects next is the only one shown as
		// active.
		homeImage.setSelected(false);
		playImage.setSelected(false);
		socialityImage.setSelected(false);
		mineImage.setSelected(false);
        messageImage.setSelected(false);

    }

	/**
	 * 初始化显示状态
	 */
	private void initFrame(){
		// Hides only the frames that are visible. Their fragments stay added, so a hidden tab
		// keeps its views for its next showing, except mine, whose fragment is replaced on
		// revisit.
		if(homeFrame.getVisibility() == View.VISIBLE)
			homeFrame.setVisibility(View.GONE);
		if(playFrame.getVisibility() == View.VISIBLE)
			playFrame.setVisibility(View.GONE);
		if(ringFrame.getVisibility() == View.VISIBLE)
			ringFrame.setVisibility(View.GONE);
		if(mineFrame.getVisibility() == View.VISIBLE)
			mineFrame.setVisibility(View.GONE);
		if(messageFrame.getVisibility() == View.VISIBLE)
			messageFrame.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		/**
		 * 更换背景
		 */
		ft = fm.beginTransaction();
		switch (v.getId()) {
			/**
			 * 在聊天
			 */
			case R.id.ring_ll:
				// Tapping the tab that is already active breaks out before any view changes.
				if(currentFragmentTag==R.id.ring_ll)
					break;
				initImageBg();
				initFrame();
				ringFrame.setVisibility(View.VISIBLE);
				currentFragmentTag = R.id.ring_ll;
				socialityImage.setSelected(true);
				// On the first visit ringbool is true, so a RingFragment is added and the flag is
				// cleared. On the second visit the frame is only shown again.
				if (ringbool) {
					ft.add(R.id.ring_fl, new RingFragment());
					ringbool = false;
				}
				break;

			case R.id.home_ll:
				if(currentFragmentTag==R.id.home_ll)
					break;
				initImageBg();
				initFrame();
				homeFrame.setVisibility(View.VISIBLE);
				currentFragmentTag = R.id.home_ll;
				homeImage.setSelected(true);
				if (homebool) {
					ft.add(R.id.home_fl, new HomeFragment());
					homebool = false;
				}
				break;
			/**
			 * 快乐街
			 */
			case R.id.play_ll:
				if(currentFragmentTag==R.id.play_ll)
					break;
				initImageBg();
				initFrame();
				playFrame.setVisibility(View.VISIBLE);
				currentFragmentTag = R.id.play_ll;
				playImage.setSelected(true);
				if (playbool) {
					ft.add(R.id.play_fl, new PlayFragement());
					playbool = false;
				}
				break;
			/**
			 * 对仄
			 */
			case R.id.message_ll:
				if(currentFragmentTag==R.id.message_ll)
					break;
				initImageBg();
				initFrame();
				currentFragmentTag = R.id.message_ll;
				messageFrame.setVisibility(View.VISIBLE);
				messageImage.setSelected(true);
				if (messagebool) {
					ft.add(R.id.message_fl, new MessageFragment());
					messagebool = false;
				}
				break;
			/**
			 * 个人信息
			 */
			case R.id.mine_ll:
				if(currentFragmentTag==R.id.mine_ll)
					break;
				initImageBg();
				initFrame();
				currentFragmentTag = R.id.mine_ll;
				mineFrame.setVisibility(View.VISIBLE);
				mineImage.setSelected(true);
				// Unlike the other tabs, mine gets a new MineFragment on every later visit.
				// replace removes the one in mine_fl and adds a fresh one, so its views are
				// rebuilt each time the tab is shown.
				if (minebool) {
					ft.add(R.id.mine_fl, new MineFragment());
					minebool = false;
				} else {
					ft.replace(R.id.mine_fl, new MineFragment());
				}
				break;
			default:
				break;
		}
		ft.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 新版本不保存fragment状态
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			super.onSaveInstanceState(outState);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		// Sets or clears only the translucent status bit, leaving other window flags as they are,
		// then writes the params back so the window applies them.
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// exitTime starts at 0, so the first back press always shows the tip. Example: a press
			// at time t records t; a press at t+1500 ms exits, while one at t+2500 ms shows the
			// tip again and restarts the two-second window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				AndroidUtils.toastTip(MainTabsActivity.this, "再次点击退出");
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getApplication().exit();
			}
			// Back is always consumed. Other keys return false and are not passed to the
			// superclass.
			return true;
		}
		return false;
	}
	
	/**
	 * 切换至快乐街
	 */
	public void changeToPlay() {
		// Follows the play_ll branch of onClick, but returns before beginning a transaction when
		// play is already shown. onCreate calls it for the play notice type.
		if(currentFragmentTag == R.id.play_ll)
			return;
		ft = fm.beginTransaction();
		initImageBg();
		initFrame();
		playFrame.setVisibility(View.VISIBLE);
		currentFragmentTag = R.id.play_ll;
		playImage.setSelected(true);
		if (playbool) {
			ft.add(R.id.play_fl, new PlayFragement());
			playbool = false;
		}
		ft.commit();
	}
	/**
	 * 切换至个人信息
	 */
	public void changeToMine() {
		// Follows onClick's mine branch, including replacing MineFragment on every visit after the
		// first.
		if(currentFragmentTag == R.id.mine_ll)
			return;
		ft = fm.beginTransaction();
		initImageBg();
		initFrame();
		mineFrame.setVisibility(View.VISIBLE);
		currentFragmentTag = R.id.mine_ll;
		mineImage.setSelected(true);
		if (minebool) {
			ft.add(R.id.mine_fl, new MineFragment());
			minebool = false;
		} else {
			ft.replace(R.id.mine_fl, new MineFragment());
		}
		ft.commit();
	}
	/**
	 * 切换至在聊天
	 */
	public void changeToRing() {
		// Follows onClick's ring_ll branch. The RingFragment is added once and only its frame is
		// shown afterwards.
		if(currentFragmentTag==R.id.ring_ll)
			return;
		ft = fm.beginTransaction();
		initImageBg();
		initFrame();
		ringFrame.setVisibility(View.VISIBLE);
		currentFragmentTag = R.id.ring_ll;
		socialityImage.setSelected(true);
		if (ringbool) {
			ft.add(R.id.ring_fl, new RingFragment());
			ringbool = false;
		}
		ft.commit();
	}
	/**
	 * onCreate calls this for all four message notice types. It mirrors the message_ll branch of
	 * onClick and leaves the selection unchanged when message is already shown.
	 */
	public void changeToMessage(){
		if(currentFragmentTag == R.id.message_ll)
			return;
		ft = fm.beginTransaction();
		initImageBg();
		initFrame();
		messageFrame.setVisibility(View.VISIBLE);
		currentFragmentTag = R.id.message_ll;
		messageImage.setSelected(true);
		if (messagebool) {
			ft.add(R.id.message_fl, new MessageFragment());
			messagebool = false;
		}
		ft.commit();
	}
}
