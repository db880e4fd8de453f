package com.quanevik.zaizai.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.utils.DataPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Db;
import stubserver.StubServer;

/** The stand-in server up with its seed data, the app signed out, before each test of the start area. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartTestBase {

    @Before
    public void resetServer() {
        StubServer.ensureStarted();
        Db.load();
        DataPreferences.clearUserInfo(RuntimeEnvironment.getApplication());
    }

    /** The seed user id signed in, as LoginActivity leaves the app's store. */
    protected static Db.User signIn(int id) {
        Db.User u = Db.user(id);
        UserBean b = new UserBean();
        b._id = u.id;
        b.token = Db.signIn(u);
        b.nick_name = u.nick_name;
        DataPreferences.saveUserInfo(RuntimeEnvironment.getApplication(), b);
        return u;
    }

    /** MainTabsActivity as the launcher starts it. */
    static MainTabsActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainTabsActivity.class, intent).setup().get();
    }

    /** Runs the main looper (and its clock) until done holds; fails after about 20 s. */
    protected static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Rows of a list, header rows left out. */
    protected static int rows(View root, int listId) {
        ListView l = (ListView) root.findViewById(listId);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
    }

    /** Row position of a list (headers left out) drawn by its adapter. */
    protected static View row(View root, int listId, int position) {
        ListView l = (ListView) root.findViewById(listId);
        return l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
    }

    protected static void clickRow(View root, int listId, int position) {
        ListView l = (ListView) root.findViewById(listId);
        int p = position + l.getHeaderViewsCount();
        l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
    }

    /** A finger pull on a pull-to-refresh view: down (dy &gt; 0) refreshes, up loads more at the end of its scroll view. */
    static void pull(View pullView, int dy) {
        ViewGroup g = (ViewGroup) pullView;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ScrollView) {
                ScrollView s = (ScrollView) g.getChildAt(i);
                s.scrollTo(0, dy > 0 ? 0 : s.getChildAt(0).getHeight());
            }
        }
        long t = SystemClock.uptimeMillis();
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
        }
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** A published post by author in plate 1, made now. */
    static Db.Post addPost(int author, String title) {
        Db.Post p = new Db.Post();
        p.id = Db.nextId(Db.posts);
        p.author = author;
        p.plates.add(1);
        p.title = title;
        p.create_time = Db.now();
        Db.posts.add(p);
        return p;
    }
}
