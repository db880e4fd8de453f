/*
 * Checks, under Robolectric with a plain Application and native graphics so pixels can be read
 * back, four behaviours the screens depend on. Times must convert between date text and Unix
 * seconds in both directions. The bitmap helpers must return images of the stated size and leave
 * their inputs untouched. One sign-in save or clear must reach the SQLite store, the preferences
 * and MyApplication's static user alike. JsonStrRequest must turn a JSON body into a bean and a
 * non-JSON body into ParseError, and it must add a token header taken from
 * MyApplication.sUserInfo, a static this test sets itself.
 */
package com.quanevik.zaizai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.volley.JsonStrRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rules the screens rest on: time text, picture geometry, the signed-in user, request parsing. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreRulesTest {

    @Test
    public void timesAreUnixSecondsAndDatesRoundTrip() throws Exception {
        long day = TimeTools.strformatLong("2016-03-08");
        // strformatLong gives seconds, not milliseconds: the next calendar day is exactly 86400
        // later, not 86400000.
        assertEquals(86400, TimeTools.strformatLong("2016-03-09") - day);
        assertEquals("2016-03-08", TimeTools.formartYMDMessage(day));
        // The int cast loses nothing here, because a 2016 time is about 1.46 billion seconds,
        // below the int limit of 2147483647.
        assertEquals("2016-03-08", TimeTools.formartMessageTime2((int) day));
        // 14 * 3600 + 5 * 60 = 50700 seconds past midnight, which must print as month-day 03-08
        // and time 14:05.
        assertEquals("03-08 14:05", TimeTools.formartMessageTime3((int) day + 14 * 3600 + 5 * 60));
    }

    @Test
    public void bitmapsKeepTheirInputsAndGeometry() {
        // The sizes differ on purpose: a 40x20 red base and a 10x10 blue piece make positions and
        // outputs easy to tell apart.
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);

        // Width and height scale separately: 40 to 80 doubles the width, 20 to 10 halves the
        // height, and the result is a new object.
        Bitmap zoomed = BitmapUtils.zoomBitmap(red, 80, 10);
        assertNotSame(red, zoomed);
        assertEquals(80, zoomed.getWidth());
        assertEquals(10, zoomed.getHeight());

        // The result keeps the first bitmap's 40x20 size, with blue's top-left corner placed at
        // (30, 10), so blue covers x 30-39 and y 10-19.
        Bitmap both = BitmapUtils.createBitmap(red, blue, 30, 10);
        assertEquals(40, both.getWidth());
        assertEquals(20, both.getHeight());
        // (29, 15) sits one pixel left of the blue patch and must stay red; (30, 10) is blue's own
        // corner.
        assertEquals(Color.RED, both.getPixel(29, 15));
        assertEquals(Color.BLUE, both.getPixel(30, 10));

        // Rotating the 40x20 base by 90 degrees gives 20x40, and the centre-square result must
        // still come out 15x15.
        Bitmap square = BitmapUtils.centerSquareScaleBitmap(BitmapUtils.rotateBitmapByDegree(red, 90), 15);
        assertEquals(15, square.getWidth());
        assertEquals(15, square.getHeight());

        Bitmap grey = BitmapUtils.grey(red);
        // Pure red turned grey must have equal red and blue channels.
        assertEquals(Color.red(grey.getPixel(1, 1)), Color.blue(grey.getPixel(1, 1)));

        // The two are stacked vertically: 20 + 10 = 30 rows at width 40, and blue starts at row
        // 20, so (5, 25) lies inside it.
        Bitmap tall = BitmapUtils.saveLongBitmap(red, blue);
        assertEquals(40, tall.getWidth());
        assertEquals(30, tall.getHeight());
        assertEquals(Color.BLUE, tall.getPixel(5, 25));

        // None of the helpers above may recycle or repaint the bitmaps they were given.
        assertFalse(red.isRecycled() || blue.isRecycled());
        assertEquals(Color.RED, red.getPixel(0, 0));
    }

    @Test
    public void signedInUserIsSharedBySignInSignOutAndTheLocalStore() {
        Application app = RuntimeEnvironment.getApplication();
        // Before anything is saved, readUserInfo must return a user with _id 0 rather than null,
        // and the other reads give these defaults.
        assertEquals(0, DataPreferences.readUserInfo(app)._id);
        assertEquals("", DataPreferences.getUDID(app));
        assertTrue(DataPreferences.getFirstPlay(app));
        assertNull(SQLiteDBManager.getToken(app));

        UserBean user = new UserBean();
        user._id = 7;
        user.token = "tok7";
        user.nick_name = "明明";
        // One save must reach three places: the database row, the preferences and the
        // MyApplication statics.
        DataPreferences.saveUserInfo(app, user);
        assertEquals("tok7", SQLiteDBManager.getToken(app));
        assertEquals(7, SQLiteDBManager.getId(app));
        // The first row from findAll holds the saved user, so the Chinese nick name survives the
        // database round trip.
        assertEquals("明明", new SQLiteDBManager(app).findAll().get(0).nick_name);
        assertEquals("明明", DataPreferences.readUserInfo(app).nick_name);
        assertEquals(7, MyApplication.sUserId);

        // Clearing must empty the database and leave MyApplication.sUserInfo as a bean whose token
        // is "0"; if it were null, the last assertion would throw.
        DataPreferences.clearUserInfo(app);
        assertNull(SQLiteDBManager.getToken(app));
        assertTrue(new SQLiteDBManager(app).findAll().isEmpty());
        assertEquals("0", MyApplication.sUserInfo.token);
    }

    @Test
    public void requestsParseBeansSendTheTokenAndReportBadBodies() throws Exception {
        TestRequest request = new TestRequest();
        UserBean bean = request.parse("{\"code\":200,\"data\":{\"_id\":3}}").result;
        assertEquals(200, bean.code);
        assertEquals(3, bean.data._id);
        // A non-JSON body must come back as a Response carrying ParseError, not as a thrown
        // exception.
        assertTrue(request.parse("<html>oops</html>").error instanceof ParseError);

        // With a fresh bean whose token was never set, no token header may be sent at all.
        MyApplication.sUserInfo = new UserBean();
        assertFalse(request.getHeaders().containsKey("token"));
        // getHeaders reads the static each time it is called, so a token set afterwards shows up
        // on the same request.
        MyApplication.sUserInfo.token = "abc";
        assertEquals("abc", request.getHeaders().get("token"));
    }

    /**
     * Subclassed only to reach the protected parseNetworkResponse; the null listeners are never
     * called because the request is never queued.
     */
    private static class TestRequest extends JsonStrRequest<UserBean> {
        TestRequest() {
            super(Request.Method.GET, "https://app.example:666/x", UserBean.class, null, null);
        }

        Response<UserBean> parse(String body) throws Exception {
            // Volley's NetworkResponse(byte[]) gives status 200 and empty headers; the body is
            // encoded as UTF-8 bytes.
            return parseNetworkResponse(new NetworkResponse(body.getBytes("UTF-8")));
        }
    }
}
