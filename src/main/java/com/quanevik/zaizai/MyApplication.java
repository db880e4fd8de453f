/*
 * Acts as the process-wide application object. It keeps static handles that other code reads: the
 * application context, this instance, the stored user, the device id and the screen metrics. It
 * also keeps a list of open activities. onCreate loads the saved user, then starts crash reporting
 * and the Umeng push agent, sets up image loading and the Volley image queue, and installs
 * handlers that build custom notifications and route notification taps to screens. Activities must
 * call addActivity themselves, and a lifecycle callback removes each one when it is destroyed.
 * Network calls go through two lazily created Volley queues: one for images, and one for HTTP
 * requests with caching turned off.
 */
package com.quanevik.zaizai;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.quanevik.zaizai.activity.ActivityMain;
import com.quanevik.zaizai.activity.AnnouceWebActivity;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.MainTabsActivity;
import com.quanevik.zaizai.activity.PlayLeadActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.activity.StarActivity;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.utils.DataPreferences;
import com.quanevik.zaizai.utils.LocalImageHelper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class MyApplication extends Application {

	private static final String TAG = MyApplication.class.getName();
	/**
	 * Used only by startRequest, which creates it on its first call; it is kept apart from the
	 * image queue.
	 */
	private static RequestQueue mHttpRequestQueue;
	/**
	 * Created by getImageRequestQueue; onCreate forces its creation when it hands the queue to
	 * CacheManager.
	 */
	public static RequestQueue mImageRequestQueue;
	/**
	 * Stays null until onCreate assigns it, so getContext returns null before the application is
	 * created.
	 */
	private static Context sContext;
	private static MyApplication mInstance;
	/**
	 * Keeps the order in which addActivity was called, so index 0 is the earliest activity still
	 * alive; the notification click routing depends on this.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Filled once by init and read by the window size getters, which therefore need onCreate to
	 * have run first.
	 */
	public DisplayMetrics display;
	/**
	 * At the end of onCreate this always holds the value read back from preferences.
	 */
	public static String UDID;
	public static UserBean sUserInfo;
	/**
	 * Copied once from sUserInfo._id in onCreate. As an int it is a snapshot, so assigning a new
	 * sUserInfo later does not change it.
	 */
	public static int sUserId;
	public static String version;
	// SMSSDK 的 appKey / appSecret
	public static String smsAppKey = "YOUR_SMS_APP_KEY";
	public static String smsAppSecret = "YOUR_SMS_APP_SECRET";
	private PushAgent mPushAgent;


	public static Context getContext() {
		return sContext;
	}

	public static MyApplication getApplication() {

		return mInstance;
	}

    /**
     * Sets mInstance first, because initImageLoader and both push handlers read mInstance. The
     * next line reads _id, so readUserInfo must return a non-null bean or startup throws.
     */
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        sUserInfo = DataPreferences.readUserInfo(this);
        sUserId = sUserInfo._id;

        // 腾讯bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        // 获取context
        sContext = getApplicationContext();
        // 友盟推送服务
        mPushAgent = PushAgent.getInstance(this);
        //声明该应用为Debug版本，方便进行测试
        mPushAgent.setDebugMode(true);
        // Enables push delivery; the callback only prints the registration id to standard output.
        mPushAgent.enable(new IUmengRegisterCallback() {

            @Override
            public void onRegistered(String registrationId) {
                //注册推送服务 每次调用register方法都会回调该接口
                System.out.print(registrationId);
            }
        });

        // Runs after mInstance is set, because initImageLoader passes mInstance to the image
        // downloader.
        init();
        // 销毁的Activity移出列表, 不再留着它, 也不再对它操作
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Activity does not override equals, so this removes by reference, and only the
                // first occurrence. Without it, destroyed activities would stay listed and could
                // be chosen as the tabs screen at index 0.
                activityList.remove(activity);
            }
        });
        // 使用volley加载图片
        // 使用ImageLoader来加载和管理加载图片所需的Bitmaps
        // 每一个Bitmap都将获得一个LruCache的存储空间用来缓存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Gives CacheManager an eighth of the heap limit. For example, a 256 MiB limit gives 32
        // MiB, and initImageLoader takes another quarter (64 MiB), so the two memory caches can
        // use up to 96 MiB together.
        int maxSize = maxMemory / 8;
        // This call is what creates the shared image queue, using the application context.
        CacheManager.getInstance().init(getApplicationContext(), maxSize, getImageRequestQueue(getApplicationContext()));

        //该handler为Umeng自定义的Handler，用于处理通知。
        //开发者会根据需要继承UmengMessageHandler，并重写获取对应消息的方法。
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 处理信任Custom方式消息
             * @param context
             * @param msg
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // new Handler() binds to the looper of the calling thread, so the tracking runs
                // later on that same thread rather than inside this callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 对于自定义消息，PushSDK默认只统计送达。若开发者需要统计点击和忽略，则需手动调用统计方法。
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            //自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            //自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                    }
                });
            }

            /**
             * 处理信任消息
             * @param context
             * @param msg
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Only builder_id 1 gets the custom layout; every other id falls through to the
                // SDK's default notification.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        // The custom view shows the message title and text, plus the large and
                        // small icons supplied by the handler's own icon methods.
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(myNotificationView);
                        // The title, text and ticker are also set on the builder, besides being
                        // placed in the custom view; the notification is dismissed when tapped.
                        builder.setContentTitle(msg.title)
                                .setContentText(msg.text)
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        Notification mNotification = builder.build();
                        // Assigns the custom view on the built notification itself, so the
                        // notification returned carries it as its content view.
                        mNotification.contentView = myNotificationView;
                        return mNotification;
                    default:
                        //其他builder_id使用默认通知
                        return super.getNotification(context, msg);
                }
            }
        };

        mPushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            /**
             * 处理信任Custom方式
             * @param context
             * @param msg
             */
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Each branch parses link_type again. If it is missing or not numeric,
                // Integer.parseInt throws NumberFormatException. If no branch matches, the tap
                // does nothing.
                if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_INDEX) {
                    System.out.println(msg.extra.get("link_url"));
                    try {
                        // Relaunches the app's own launcher entry. Any exception from getting or
                        // starting the intent is caught and ignored, so a failed launch has no
                        // effect.
                        Intent intent = mInstance.getPackageManager()
                                .getLaunchIntentForPackage("com.quanevik.zaizai");
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_HOME) {
                    // The running app's MainTabsActivity is the first one passed to addActivity;
                    // with another screen at index 0 the app is started as when closed.
                    if (activityList.size() > 0 && activityList.get(0) instanceof MainTabsActivity) {
                        MainTabsActivity mainTabsActivity = (MainTabsActivity) activityList.get(0);
                        // Switches the tab on the running tabs screen instead of starting a new
                        // copy of it.
                        mainTabsActivity.changeToMine();
                    } else {
                        // 需要打开软件
                        Intent intent = new Intent(mInstance.getApplicationContext(), MainTabsActivity.class);
                        // Needed because the start comes from the application context rather than
                        // from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passes the notice type as frameId so MainTabsActivity can open on the
                        // matching tab.
                        intent.putExtra("frameId", Constants.NOTICE_TYPE_HOME);
                        startActivity(intent);
                    }
                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_PLAY) {
                    if (activityList.size() > 0 && activityList.get(0) instanceof MainTabsActivity) {
                        MainTabsActivity mainTabsActivity = (MainTabsActivity) activityList.get(0);
                        // Same routing as the home case, but it switches to the play tab.
                        mainTabsActivity.changeToPlay();
                    } else {
                        // 需要打开软件
                        Intent intent = new Intent(mInstance.getApplicationContext(), MainTabsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("frameId", Constants.NOTICE_TYPE_PLAY);
                        startActivity(intent);
                    }
                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_PLATE) {
                    if (activityList.size() > 0 && activityList.get(0) instanceof MainTabsActivity) {
                        MainTabsActivity mainTabsActivity = (MainTabsActivity) activityList.get(0);
                        // Same routing again, switching to the ring tab.
                        mainTabsActivity.changeToRing();
                    } else {
                        // 需要打开软件
                        Intent intent = new Intent(mInstance.getApplicationContext(), MainTabsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("frameId", Constants.NOTICE_TYPE_PLATE);
                        startActivity(intent);
                    }
                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_POST_LIST) {
                    // 暂不处理
                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_PLATE_DETAILS) {
                    // 需要打开软件
                    Intent intent = new Intent(mInstance.getApplicationContext(), BarActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The plate id is passed as the raw link_url string. The post and group
                    // branches below parse it to an int, so each receiver has to read the extra
                    // with the matching type.
                    intent.putExtra("plateId", msg.extra.get("link_url"));
                    startActivity(intent);
                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_POST_DETAILS) {
                    // 需要打开软件
                    Intent intent = new Intent(mInstance.getApplicationContext(), PostActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A link_url that is not numeric throws NumberFormatException here, before any
                    // activity starts.
                    intent.putExtra("post_id", Integer.parseInt(msg.extra.get("link_url")));
                    startActivity(intent);
                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_PLATE_GROUP_LIST) {
                    // 通过id打开组
                    Intent intent = new Intent(mInstance.getApplicationContext(), StarActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The group id goes into the "_id" extra as an int.
                    intent.putExtra("_id", Integer.parseInt(msg.extra.get("link_url")));
                    startActivity(intent);
                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_PLAY_MATERIAL_DETAILS) {
                    // 暂不处理

                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_MESSAGE_SYSTEM
                        || Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_MESSAGE_COMMENT
                        || Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_MESSAGE_VOTE
                        || Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_MESSAGE_AIT) {
                    if (activityList.size() > 0 && activityList.get(0) instanceof MainTabsActivity) {
                        MainTabsActivity mainTabsActivity = (MainTabsActivity) activityList.get(0);
                        // All four message notice types open the same message tab.
                        mainTabsActivity.changeToMessage();
                    } else {
                        // 需要打开软件
                        Intent intent = new Intent(mInstance.getApplicationContext(), MainTabsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // frameId gets the message's own link_type, so the four message types can
                        // still be told apart when the app starts fresh.
                        intent.putExtra("frameId", Integer.parseInt(msg.extra.get("link_type")));
                        startActivity(intent);
                    }
                } else if (Integer.parseInt(msg.extra.get("link_type")) == Constants.NOTICE_TYPE_HTML5) {
                    // 跳出网页
                    // 需要打开软件
                    Intent intent = new Intent(mInstance.getApplicationContext(), AnnouceWebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The URL string is passed unchanged to the web screen.
                    intent.putExtra("link_url", msg.extra.get("link_url"));
                    startActivity(intent);
                }
            }
        };
        //使用自定义的NotificationHandler，来结合友盟统计处理消息通知
        mPushAgent.setNotificationClickHandler(notificationClickHandler);


        // 获取设备ID
        if ("".equals(DataPreferences.getUDID(mInstance))) {
            TelephonyManager tm = (TelephonyManager) this.getBaseContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // If getDeviceId returns null, the string concatenation stores the text "null" as
                // the id.
                UDID = "" + tm.getDeviceId();
            } catch (SecurityException e) {
                // 没有 READ_PHONE_STATE 权限时用随机 id
                UDID = UUID.randomUUID().toString();
            }
            DataPreferences.saveUDID(mInstance, UDID);
        }
        // Reads the stored id back, so UDID matches preferences both on a first run and on later
        // runs.
        UDID = DataPreferences.getUDID(mInstance);

    }

    /**
     * The context of the first caller creates the queue; later calls return that same queue and
     * ignore their argument.
     */
    public static RequestQueue getImageRequestQueue(Context context) {
        if (mImageRequestQueue == null) {
            mImageRequestQueue = Volley.newRequestQueue(context);
        }
        return mImageRequestQueue;
    }

	/**
	 * Creates the shared HTTP queue on first use. Every request added through this method has
	 * Volley's response cache turned off.
	 */
	public static void startRequest(Context context, Request<?> request) {
		if (mHttpRequestQueue == null) {
			mHttpRequestQueue = Volley.newRequestQueue(context);
        }
		// 设置关闭缓存
		request.setShouldCache(false);
		mHttpRequestQueue.add(request);
	}



	/**
	 * 添加Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Nothing checks for duplicates, and the destroy callback removes only one occurrence, so
		// adding an activity twice leaves a stale entry.
		activityList.add(activity);
	}

	/**
	 * 结束所有Activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Ends the process straight after the finish requests are issued.
		System.exit(0);
	}

	/**
	 * 关闭退出前的多少个Activity
	 * 
	 * @param number
	 */
	public void exitNow(int number) {
		// Finishes the newest `number` entries, walking backward. For example, size 5 and number 2
		// finish indices 4 and 3. Each entry leaves the list once its activity is destroyed.
		for (int i = activityList.size(); i > activityList.size() - number; i--) {
			// A number larger than the list size reaches index -1 and throws
			// IndexOutOfBoundsException. A number of zero or less finishes nothing.
			activityList.get(i - 1).finish();
		}
	}

	/**
	 * 保存当前活动的activity,结束按back时才可销毁
	 * 
	 * @param activity
	 */
	public void exitActivity(Activity activity) {
		// Matches by reference, and an activity not in the list is ignored. The entry leaves the
		// list once the activity is destroyed.
		for (int i = 0; i < activityList.size(); i++) {
			if (activity == activityList.get(i)) {
				activity.finish();
				return;
			}
		}
	}

	/**
	 * Sets up the image loader and the local image helper, then captures the screen metrics once.
	 */
	private void init() {

		initImageLoader(getApplicationContext());

		LocalImageHelper.init(this);

		if (display == null) {
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            display = new DisplayMetrics();
            // The metrics are taken at startup only, so a later rotation or display change does
            // not update the size getters.
            windowManager.getDefaultDisplay().getMetrics(display);
        }

	}

	/**
	 * Although it is static, it reads mInstance for the downloader, so it works as intended only
	 * after onCreate has set the instance.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY);
		// Keeps only one decoded size per image in memory, which keeps the cache within its
		// quarter-heap limit.
		config.denyCacheImageMultipleSizesInMemory();
		config.memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 4);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
		// LIFO makes the newest requests load first, so images for what is on screen now come
		// before older queued ones.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.imageDownloader(new BaseImageDownloader(mInstance, 5 * 1000,
				5 * 1000)); // connectTimeout (5 s), readTimeout (5 s)超时时间
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Uses the external cache directory when storage is mounted, and the internal cache otherwise,
	 * creating the directory if it is missing.
	 */
	public String getCachePath() {
		File f = null;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			f = getExternalCacheDir();
		} else {
			f = getCacheDir();
		}
		if (!f.exists()) {
			f.mkdirs();
		}

		return f.getAbsolutePath();
	}

	public int getWindowWidth() {
		return this.display.widthPixels;
	}

	public int getWindowHeight() {
		return this.display.heightPixels;
	}

	public int getHalfWidth() {
		// Integer division drops the remainder; for example, 1081 px wide gives 540.
		return (this.display.widthPixels / 2);
	}


	public int getQuarterWidth() {
		// For example, a width of 1080 px gives 270, and 1083 px also gives 270.
		return (this.display.widthPixels / 4);
	}

	/**
	 * Routes to the intro screen the first time, and to ActivityMain after that. Either way the
	 * given _id travels in the extras bundle.
	 */
	public static void startActivity(Context context, int _id) {
	    Boolean first_play = DataPreferences.getFirstPlay(context);
	    if (first_play) {
            // The flag is cleared before the intro starts, so the intro shows only once even if
            // the user leaves it early.
            DataPreferences.saveFirstPlay(context, false);
            Intent intent = new Intent(context, PlayLeadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("_id", _id);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ActivityMain.class);
            Bundle bundle = new Bundle();
            bundle.putInt("_id", _id);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
	}

}
