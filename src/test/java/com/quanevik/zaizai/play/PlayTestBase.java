package com.quanevik.zaizai.play;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.utils.DataPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Db;
import stubserver.StubServer;

/** The stand-in server up with its seed data, the app signed out and never played, before each test of the play area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PlayTestBase {

    @Before
    public void resetServer() {
        StubServer.ensureStarted();
        Db.load();
        DataPreferences.clearUserInfo(RuntimeEnvironment.getApplication());
    }

    /** Signs user id in as the app's own store keeps a login. */
    static Db.User signIn(int id) {
        Db.User u = Db.user(id);
        UserBean b = new UserBean();
        b._id = u.id;
        b.token = Db.signIn(u);
        DataPreferences.saveUserInfo(RuntimeEnvironment.getApplication(), b);
        return u;
    }

    /** Idles the main looper (moving its clock) until the condition holds; fails after ~30 s. */
    static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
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

    static <T extends Activity> T start(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent withId(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("_id", id);
        return new Intent().putExtras(bundle);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(Activity a, int listId) {
        AdapterView<?> l = (AdapterView<?>) a.findViewById(listId);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /** Item position of a list (or grid) as its adapter draws it. */
    static View item(View list, int position) {
        AdapterView<?> l = (AdapterView<?>) list;
        return l.getAdapter().getView(position, null, (ViewGroup) l);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
