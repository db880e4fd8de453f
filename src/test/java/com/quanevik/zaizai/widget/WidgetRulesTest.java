/*
 * Drives the app's custom widgets inside a real Robolectric activity and checks the callbacks the
 * screens depend on. Each test counts listener calls in the calls array, which starts at zero for
 * every test because JUnit makes a new instance for each test method. Touch gestures go through
 * drag, which sends a down, ten moves and an up. Popup tests first dim the window to alpha 0.6, so
 * that a restore to 1 can be seen. Work the widgets post to the main looper runs when the looper
 * is idled before the assertions, and ShadowToast reads the last toast shown.
 */
package com.quanevik.zaizai.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The widget rules the screens rest on: pull-to-refresh and load-more fire once per refresh,
 * popups give the dimmed window back, the share-to-unlock sheet calls back, payment stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WidgetRulesTest {

    private Activity activity;
    /**
     * Two counters whose meaning each test sets: index 0 counts header refresh, refresh, delete or
     * share, and index 1 counts footer refresh, load-more or the photo choices.
     */
    private final int[] calls = new int[2];

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible, so it has a window
        // whose attributes dim() can change and a content view that popups can anchor to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * 0.6 only marks the window as different from the default 1; call this before showing a popup,
     * so that its dismissal has something to restore.
     */
    private void dim() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
    }

    private float alpha() {
        return activity.getWindow().getAttributes().alpha;
    }

    /** One finger drag from y=300 by dy in ten steps, then lift. */
    private static void drag(View view, int dy) {
        // All events share the down time t and advance 1 ms each, while x stays at 100 and y moves
        // in equal steps: dy = 40 gives 304, 308 ... 340 and lifts at 340. A positive dy pulls
        // down and a negative dy pulls up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    @Test
    public void pullToRefreshFiresEachListenerOncePerRefresh() {
        // Built in code with null attributes; the ScrollView child is added before onFinishInflate
        // is called by hand, as inflating a layout would do.
        PullToRefreshView view = new PullToRefreshView(activity, null);
        view.addView(new ScrollView(activity));
        view.onFinishInflate();
        view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView v) {
                calls[0]++;
            }
        });
        view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView v) {
                calls[1]++;
            }
        });
        // Attaching the view and idling the looper lets measure and layout run, so the drags below
        // act on a view with real sizes.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        drag(view, 40);                 // too short: snaps back
        assertEquals(0, calls[0]);
        view.onFooterRefreshComplete(); // harmless with nothing running
        // A 400 px pull is far past the 40 px that snapped back, and it starts the one header
        // refresh.
        drag(view, 400);
        drag(view, 400);                // still refreshing: no second call
        drag(view, -400);               // nor a footer call meanwhile
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        // Completing with a message ends the refresh, so the next long pull fires again.
        view.onHeaderRefreshComplete("刷新成功");
        drag(view, 400);
        assertEquals(2, calls[0]);
        // The no-argument form also ends the refresh; otherwise the footer drags below would stay
        // blocked and the footer count would remain 0.
        view.onHeaderRefreshComplete();

        drag(view, -400);
        // This second pull up lands while loading is still running, so only one footer call
        // counts.
        drag(view, -400);
        assertEquals(1, calls[1]);
        view.onFooterRefreshComplete();
        drag(view, -400);
        assertEquals(2, calls[1]);
        // Footer drags must never change the header count.
        assertEquals(2, calls[0]);
    }

    @Test
    public void xListViewLoadsMoreOnceUntilStopped() {
        XListView list = new XListView(activity, null);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        // Load-more is switched on before the adapter is set.
        list.setPullLoadEnable(true);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // The view at position 2 of the adapter that the list returns is used as the load-more
        // footer; clicking it starts loading.
        View footer = list.getAdapter().getView(2, null, list);
        footer.performClick();
        // A second click while loading is running must not start another load.
        footer.performClick();
        assertEquals(1, calls[1]);
        // stopLoadMore re-arms the footer, so the next click counts.
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, calls[1]);
        // With pull-load switched off, the footer click must do nothing, even after stopLoadMore.
        list.setPullLoadEnable(false);
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, calls[1]);
    }

    @Test
    public void popupsRestoreTheDimmedWindowHoweverDismissed() {
        View content = activity.findViewById(android.R.id.content);
        DeletePopupWindow delete = new DeletePopupWindow(activity, new DeletePopupWindow.CallBack() {
            @Override
            public void onclick() {
                calls[0]++;
            }
        });
        dim();
        delete.showAtLocation(content, Gravity.BOTTOM, 0, 0);
        // Choosing delete calls back once and dismisses the popup; the window alpha must then be
        // exactly 1 again, since the 0f delta allows no error.
        delete.getContentView().findViewById(R.id.popup_delete).performClick();
        assertEquals(1, calls[0]);
        assertEquals(1f, alpha(), 0f);

        // A caller's own dismiss listener does not take the restore away; cancel acts on nothing.
        HeadImgPopupWindow head = new HeadImgPopupWindow(activity, new HeadImgPopupWindow.CallBack() {
            @Override
            public void ongallexyClick() {
                calls[1]++;
            }

            @Override
            public void oncameraClick() {
                calls[1]++;
            }
        });
        head.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        dim();
        head.showAtLocation(content, Gravity.BOTTOM, 0, 0);
        // Cancel must count for neither the gallery choice nor the camera choice.
        head.getContentView().findViewById(R.id.popup_cancel).performClick();
        assertEquals(0, calls[1]);
        assertEquals(1f, alpha(), 0f);
    }

    @Test
    public void shareFodderCallsBackOnceTheShareWentThrough() {
        ShareFodderPopupWindow share = new ShareFodderPopupWindow(activity, new ShareFodderPopupWindow.CallBack() {
            @Override
            public void onClickBack() {
                calls[0]++;
            }
        });
        dim();
        share.showAtLocation(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        share.getContentView().findViewById(R.id.share_qq).performClick();
        // Idling runs what the click queued on the main looper, so the callback, the toast and the
        // restore are checked only after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        assertEquals("QQ平台分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1f, alpha(), 0f);
    }

    @Test
    public void roundTwoImageViewKeepsAPictureGivenDirectlyThroughLayout() {
        RoundTwoImageView view = new RoundTwoImageView(activity, null);
        view.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Measured and laid out at exactly 40x40, larger than the 8x8 bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        // The cast also requires the drawable to still be a BitmapDrawable after layout; any other
        // type would throw ClassCastException.
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void payDialogAnswersUnpaid() {
        PayDialog dialog = new PayDialog(activity);
        dialog.show();
        // Confirming must close the dialog, yet still report unpaid and show the matching toast.
        dialog.findViewById(R.id.pay_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.isPaySuccessful());
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlaysOnFromWhereItWasPausedAfterADrag() {
        VideoViewLinearLayout v = new VideoViewLinearLayout(activity, 320, 180, "https://api.example:666/video/1.mp4");
        // With a 100000 ms duration, seek-bar progress maps to time: progress 50 and 70 mean 50 s
        // and 70 s.
        shadowOf(v.getVideo()).setDuration(100000);
        SeekBar bar = (SeekBar) v.findViewById(R.id.video_progress);
        View play = v.findViewById(R.id.play_image);
        bar.setProgress(50);                // a drag while stopped
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        play.performClick();                // plays from 50 s
        // seekTo imitates playback moving on; after pause and play, the position must stay at
        // 60000 and not jump back to the dragged 50000.
        v.getVideo().seekTo(60000);         // ten seconds on
        play.performClick();                // pause
        play.performClick();                // on again
        assertEquals(60000, v.getVideo().getCurrentPosition());

        bar.setProgress(70);                // a drag while playing
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Playback is again advanced by hand, past the dragged 70000; after stop and play it must
        // resume at 80000.
        v.getVideo().seekTo(80000);
        v.stop();
        play.performClick();
        assertEquals(80000, v.getVideo().getCurrentPosition());
        v.stop();
    }
}
