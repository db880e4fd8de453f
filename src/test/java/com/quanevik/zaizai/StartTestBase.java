/*
 * Each test starts from the same state: resetServer makes sure the server runs, reloads its data
 * through Db.load, clears any stored user and makes the SDK-sandbox feature flags answer false.
 * Tests then sign in through signIn, start screens with launch or start, and drive them with the
 * view helpers. Server replies arrive from another thread, so waitFor and settle mix main-looper
 * idling with real sleeps until the wanted state shows. The list helpers skip header rows, so
 * positions count data rows only. pull, layOut and pullDownAndLayOut act out a finger pull and the
 * layout pass that follows a refresh.
 */
package com.quanevik.zaizai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevik.zaizai.activity.MainTabsActivity;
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

/** The stand-in server up with its seed data, the app signed out, before each test; and the moves the tests make. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartTestBase {

    @Before
    public void resetServer() {
        // This runs before every test, so each test starts from the data Db.load provides and with
        // no signed-in user.
        StubServer.ensureStarted();
        Db.load();
        DataPreferences.clearUserInfo(RuntimeEnvironment.getApplication());
        // BarActivity hosts its pages through LocalActivityManager, whose launch path on SDK 35 asks
        // the package manager about SDK-sandbox activities (a flag), which Robolectric can't answer.
        try {
            // The static FEATURE_FLAGS field of Flags is replaced by a dynamic proxy of the
            // FeatureFlags interface whose every method returns false. setAccessible lets the
            // field be written whatever its declared access.
            Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
            java.lang.reflect.Field f = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
            f.setAccessible(true);
            f.set(null, java.lang.reflect.Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[]{flags}, (o, m, args) -> false));
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails every test here, rather than later inside an activity
            // launch.
            throw new RuntimeException(e);
        }
    }

    /** The seed user id signed in, as LoginActivity leaves the app's store. */
    protected static Db.User signIn(int id) {
        // The seed user's fields are copied into a UserBean carrying the token Db.signIn issues.
        // Saving the bean makes the app see a signed-in user without going through LoginActivity.
        Db.User u = Db.user(id);
        UserBean b = new UserBean();
        b._id = u.id;
        b.token = Db.signIn(u);
        b.nick_name = u.nick_name;
        b.icon_url = u.icon_url;
        b.signature = u.signature;
        b.mobile = u.mobile;
        b.gender = u.gender;
        b.birthday = u.birthday;
        DataPreferences.saveUserInfo(RuntimeEnvironment.getApplication(), b);
        return u;
    }

    /** MainTabsActivity as the launcher starts it. */
    protected static MainTabsActivity launch() {
        // The package manager's launch intent carries the MAIN action and LAUNCHER category, so
        // the activity sees what a start from the home screen would give it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainTabsActivity.class, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so the returned
        // activity already has its views attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** type started with extras given as name, value (Integer or String) pairs. */
    protected static <T extends Activity> T start(Class<T> type, Object... extras) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), type);
        // extras[i] is a name and extras[i + 1] its value. Any value that is not an Integer is
        // cast to String, so another type throws ClassCastException, and an odd count runs past
        // the end of the array. For example, start(X.class, "_id", 3, "k", "a") puts int 3 and
        // String "a".
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                in.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                in.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return start(type, in);
    }

    /**
     * Gives an intent carrying only the int extra "_id", for use with start(Class, Intent).
     */
    protected static Intent withId(int id) {
        return new Intent().putExtra("_id", id);
    }

    /** Runs the main looper (and its clock) until done holds; fails after about 20 s. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // There are 200 rounds of 100 ms looper time plus a 100 ms real sleep. A reply that lands
        // on the main looper after about 350 ms real time is run by the fifth round's idle and
        // seen by that round's check.
        for (int i = 0; i < 200; i++) {
            // Idling runs callbacks posted to the main looper, including those the server thread
            // posted, and advances the looper clock for postDelayed work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (java.util.ConcurrentModificationException e) {
                // The server's thread was changing the state being read: look again next round.
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws an AssertionError naming what was awaited, which ends the test.
        fail("timed out waiting for " + what);
    }

    /** Lets the app and the server run for about ms real milliseconds. */
    protected static void settle(int ms) {
        // The number of rounds is ms / 100, truncated: settle(250) runs two rounds, about 200 ms,
        // and settle(50) runs none.
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Text of view id in root, or of root itself for id 0. */
    protected static String text(View root, int id) {
        // Unless id is 0, the view must exist and be a TextView (EditText included). Otherwise a
        // NullPointerException or ClassCastException ends the test.
        return ((TextView) (id == 0 ? root : root.findViewById(id))).getText().toString();
    }

    protected static String text(Activity a, int id) {
        // Searching from the decor view reaches every view in the window, not only the content
        // view.
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        // A missing id gives a NullPointerException here.
        a.findViewById(id).performClick();
    }

    /** Types text into an edit box and presses the keyboard's search key. */
    protected static void search(Activity a, int id, String text) {
        // Setting the text alone sends nothing: onEditorAction hands IME_ACTION_SEARCH to the
        // view's editor-action listener. Focus is set on the view and on the shadow, so
        // getCurrentFocus returns et as it would with a real keyboard.
        EditText et = (EditText) a.findViewById(id);
        et.setText(text);
        et.requestFocus();
        shadowOf(a).setCurrentFocus(et);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    protected static boolean shown(Activity a, int id) {
        // Only this view's own flag is read, so a VISIBLE child of a GONE parent still counts,
        // unlike with View.isShown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static ListView list(View root, int id) {
        return (ListView) root.findViewById(id);
    }

    protected static ListView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    /** Rows of a list, header rows left out. */
    protected static int count(View root, int listId) {
        ListView l = list(root, listId);
        // The adapter's count includes header rows, so they are taken away: 11 items with one
        // header give 10. A list with no adapter yet counts 0.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
    }

    protected static int count(Activity a, int listId) {
        return count(a.getWindow().getDecorView(), listId);
    }

    /** Row position of a list (headers left out) drawn by its adapter. */
    protected static View row(View root, int listId, int position) {
        ListView l = list(root, listId);
        // Data position 0 becomes adapter position 1 when the list has one header.
        return item(l, position + l.getHeaderViewsCount());
    }

    protected static View row(Activity a, int listId, int position) {
        return row(a.getWindow().getDecorView(), listId, position);
    }

    protected static void clickRow(View root, int listId, int position) {
        ListView l = list(root, listId);
        int p = position + l.getHeaderViewsCount();
        // The item-click listener gets a freshly drawn view, and the header-shifted position as
        // both position and id.
        l.performItemClick(item(l, p), p, p);
    }

    protected static void clickRow(Activity a, int listId, int position) {
        clickRow(a.getWindow().getDecorView(), listId, position);
    }

    /** Item position of a list (or grid) as its adapter draws it. */
    protected static View item(View list, int position) {
        // getView with no convertView draws a new view on every call. The result is not the view
        // on screen, but it shows what the adapter would display now.
        AdapterView<?> l = (AdapterView<?>) list;
        return l.getAdapter().getView(position, null, (ViewGroup) l);
    }

    /** Cell c of row r of a list of two-a-row grids, as drawn. */
    protected static View cell(Activity a, int listId, int r, int c) {
        // c counts cells within the notes_grid of the drawn row r.
        return item(row(a, listId, r).findViewById(R.id.notes_grid), c);
    }

    /** A finger pull on a pull-to-refresh view: down (dy &gt; 0) refreshes, up loads more at the end of its scroll view. */
    protected static void pull(View pullView, int dy) {
        ViewGroup g = (ViewGroup) pullView;
        // Every direct ScrollView child is scrolled to its top for a pull down, or to the height
        // of its first child for a pull up. This matches where a real pull of that direction would
        // begin.
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ScrollView) {
                ScrollView s = (ScrollView) g.getChildAt(i);
                s.scrollTo(0, dy > 0 ? 0 : s.getChildAt(0).getHeight());
            }
        }
        // All events share one down time. Ten MOVE events step y from 300 by dy/10 each, so dy =
        // -400 moves the finger 40 px up per event, reaching y = -100, where UP lands.
        long t = SystemClock.uptimeMillis();
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
        }
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    /** A layout pass of list l moved by a pixel and not measured again, as while a pull view's header
     *  folds: it throws if l's adapter changed without telling it. */
    protected static void layOut(ListView l) {
        // Top and bottom move together, so the height stays the same and the list is laid out at
        // new bounds without a new measure.
        l.layout(l.getLeft(), l.getTop() + 1, l.getRight(), l.getBottom() + 1);
    }

    /** A pull down on pullView, then a layout pass of l right after the refresh that the pull starts a
     *  second later, before the server's answer is in; returns the rows (headers left out) l shows then. */
    protected static int pullDownAndLayOut(View pullView, ListView l) {
        // A one-element array lets the lambda store its count. The value stays -1 if the posted
        // task never ran.
        int[] shown = {-1};
        pull(pullView, 400);
        // The task is posted 1000 ms of looper time ahead, and idleFor(1100) runs it with no real
        // sleep in between. The layout and count therefore happen right after the refresh starts.
        l.postDelayed(() -> {
            layOut(l);
            shown[0] = l.getCount() - l.getHeaderViewsCount();
        }, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return shown[0];
    }

    protected static String toast() {
        // Only the latest toast is read: an earlier toast's text is still returned until another
        // toast replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity a) {
        // Each call removes the intent it returns from the shadow's queue, so a second call gives
        // the next started activity, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** A published post by author in plate, created at time (seconds). */
    protected static Db.Post addPost(int author, int plate, String title, int time) {
        // The post takes Db.nextId of the posts list and is added to Db.posts directly, with one
        // plate. Its other fields keep the values a new Db.Post has.
        Db.Post p = new Db.Post();
        p.id = Db.nextId(Db.posts);
        p.author = author;
        p.plates.add(plate);
        p.title = title;
        p.create_time = time;
        Db.posts.add(p);
        return p;
    }
}
