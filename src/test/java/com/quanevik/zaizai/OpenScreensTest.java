/*
 * Checks which screen opening a push starts after the main screen has been closed. push discards
 * start intents already recorded, opens a UMessage carrying the link extras, lets the app settle
 * and returns the class name of the next activity started. The test closes MainTabsActivity, then
 * opens a group push and builds that StarActivity alone, and expects a home push to start
 * MainTabsActivity both times.
 */
package com.quanevik.zaizai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanevik.zaizai.activity.MainTabsActivity;
import com.quanevik.zaizai.activity.StarActivity;
import com.quanevik.zaizai.utils.Constants;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's list of open screens, which pushes and the release flow act on. */
public class OpenScreensTest extends StartTestBase {

    /** The screen a push the user opened starts. */
    private static String push(int linkType, String linkUrl) {
        // The empty loop drains earlier start intents, so the next one read is the push's own.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        UMessage msg = new UMessage();
        msg.extra.put("link_type", String.valueOf(linkType));
        msg.extra.put("link_url", linkUrl);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).openNotification(msg);
        settle(200);
        // If the push starts nothing, getNextStartedActivity returns null and this line throws
        // instead of failing an assertion.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pushesAfterTheAppWasClosedStartItAgain() {
        ActivityController<MainTabsActivity> app = Robolectric.buildActivity(MainTabsActivity.class).setup();
        View home = app.get().findViewById(R.id.home_fl);
        waitFor("the home feed", () -> count(home, R.id.works_list) > 0);
        app.pause().stop().destroy(); // backed out of the app
        assertEquals(MainTabsActivity.class.getName(), push(Constants.NOTICE_TYPE_HOME, ""));

        // a push opened a group alone; the next one for the home tab starts the app
        assertEquals(StarActivity.class.getName(), push(Constants.NOTICE_TYPE_PLATE_GROUP_LIST, "3"));
        // StarActivity now runs with no MainTabsActivity beneath it, the state the next home push
        // must handle.
        Robolectric.buildActivity(StarActivity.class, withId(3)).setup();
        assertEquals(MainTabsActivity.class.getName(), push(Constants.NOTICE_TYPE_HOME, ""));
    }
}
