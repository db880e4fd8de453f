package com.quanevik.zaizai.posts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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

/** Starts the stand-in server, resets its data and signs the app out before each test of the posts area. */
@RunWith(RobolectricTestRunner.class)
public abstract class PostsTestBase {

    @Before
    public void resetServer() {
        StubServer.ensureStarted();
        Db.load();
        DataPreferences.clearUserInfo(RuntimeEnvironment.getApplication());
        // BarActivity hosts its pages through LocalActivityManager, whose launch path on SDK 35 asks
        // the package manager about SDK-sandbox activities (a flag), which Robolectric can't answer.
        try {
            Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
            java.lang.reflect.Field f = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
            f.setAccessible(true);
            f.set(null, java.lang.reflect.Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[]{flags}, (o, m, args) -> false));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs user id in as the app's own store does after login. */
    static Db.User signIn(int id) {
        Db.User u = Db.user(id);
        UserBean b = new UserBean();
        b._id = u.id;
        b.token = Db.signIn(u);
        b.nick_name = u.nick_name;
        b.icon_url = u.icon_url;
        DataPreferences.saveUserInfo(RuntimeEnvironment.getApplication(), b);
        return u;
    }

    /** Idles the main looper (moving its clock) until the condition holds; fails after ~20 s. */
    static void waitFor(String what, BooleanSupplier done) {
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
        assertTrue("timed out waiting for " + what, false);
    }

    /** Lets the app and the server run for about ms real milliseconds. */
    static void settle(int ms) {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> type, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        Bundle bundle = new Bundle();
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else {
            bundle.putString(key, (String) value);
        }
        intent.putExtras(bundle);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static int count(View root, int listId) {
        ListView l = (ListView) root.findViewById(listId);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
    }

    /** Row position of a list as the adapter draws it. */
    static View row(View root, int listId, int position) {
        ListView l = (ListView) root.findViewById(listId);
        return l.getAdapter().getView(position, null, l);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** A published post by author in plate, created at time (seconds). */
    static Db.Post addPost(int author, int plate, String title, int time) {
        Db.Post p = new Db.Post();
        p.id = Db.nextId(Db.posts);
        p.author = author;
        p.plates.add(plate);
        p.title = title;
        p.create_time = time;
        Db.posts.add(p);
        return p;
    }

    static ViewGroup content(Activity a) {
        return (ViewGroup) a.findViewById(android.R.id.content);
    }
}
