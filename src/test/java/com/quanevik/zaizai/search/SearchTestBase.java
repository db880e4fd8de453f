package com.quanevik.zaizai.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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

/** Stand-in server up with its seed data, the app signed out, and the few moves the tests of the search/mine area make. */
@RunWith(RobolectricTestRunner.class)
public abstract class SearchTestBase {

    @Before
    public void resetServer() {
        StubServer.ensureStarted();
        Db.load();
        DataPreferences.clearUserInfo(RuntimeEnvironment.getApplication());
    }

    /** Signs a seed user in as the app's store holds it after login. */
    static Db.User signIn(int id) {
        Db.User u = Db.user(id);
        UserBean b = new UserBean();
        b._id = u.id;
        b.token = Db.signIn(u);
        b.nick_name = u.nick_name;
        b.signature = u.signature;
        b.mobile = u.mobile;
        b.gender = u.gender;
        b.birthday = u.birthday;
        DataPreferences.saveUserInfo(RuntimeEnvironment.getApplication(), b);
        return u;
    }

    /** Idles the main looper (its clock moving) until done holds; fails after ~20 s. */
    static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, false);
    }

    static <T extends Activity> T start(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (key != null) intent.putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types text into an edit box and presses the keyboard's search key. */
    static void search(Activity a, int id, String text) {
        EditText et = (EditText) a.findViewById(id);
        et.setText(text);
        et.requestFocus();
        shadowOf(a).setCurrentFocus(et);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static ListView list(View root, int id) {
        return (ListView) root.findViewById(id);
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    static int count(View root, int id) {
        ListView l = list(root, id);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    static int count(Activity a, int id) {
        return count(a.getWindow().getDecorView(), id);
    }

    /** A row of a list as its adapter draws it. */
    static View row(View root, int id, int position) {
        ListView l = list(root, id);
        return l.getAdapter().getView(position, null, l);
    }

    static View row(Activity a, int id, int position) {
        return row(a.getWindow().getDecorView(), id, position);
    }

    static String text(View v, int id) {
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    static void tapRow(View root, int id, int position) {
        ListView l = list(root, id);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
    }

    static void tapRow(Activity a, int id, int position) {
        tapRow(a.getWindow().getDecorView(), id, position);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The first cell of row 0 of a list of material rows (a grid of two in each row). */
    static View cell(ListView l) {
        AdapterView<?> grid = (AdapterView<?>) l.getAdapter().getView(0, null, l).findViewById(com.quanevik.zaizai.R.id.notes_grid);
        return grid.getAdapter().getView(0, null, (ViewGroup) grid);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
