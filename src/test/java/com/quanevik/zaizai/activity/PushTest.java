/*
 * Builds push messages whose extras carry link_type and link_url and hands them to the push
 * agent's openNotification, as if the user had tapped the notification. While a tab activity is
 * running, a plate type switches it to the ring tab, and a post-details type starts PostActivity
 * with link_url as an int post_id. With no activity launched, the message starts MainTabsActivity.
 * That intent, replayed into a new activity, must show the message tab.
 */
package com.quanevik.zaizai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.utils.Constants;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push message, opened by the user, shows the tab or screen its link_type names. */
public class PushTest extends StartTestBase {

    private static void open(int linkType, String linkUrl) {
        UMessage msg = new UMessage();
        // Extras are strings, so the int constant is turned into its decimal text. link_url is
        // sent even when empty.
        msg.extra.put("link_type", String.valueOf(linkType));
        msg.extra.put("link_url", linkUrl);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).openNotification(msg);
        // The condition is already true, so the call only lets waitFor's pass over pending work
        // run before the asserts.
        waitFor("the push", () -> true);
    }

    private static Intent started() {
        // Consumes the intent, so each call returns the next activity start in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPushOpensATabOfTheRunningAppOrAScreen() {
        MainTabsActivity a = launch();
        open(Constants.NOTICE_TYPE_PLATE, "");
        // A plate-type push switches the running activity's tab in place instead of starting a
        // screen.
        assertTrue(a.findViewById(R.id.ring_fl).isShown());
        open(Constants.NOTICE_TYPE_POST_DETAILS, "2");
        Intent post = started();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        // The text "2" from link_url arrives as the int extra 2. The default of 0 would show if
        // the extra were missing or stored as a string.
        assertEquals(2, post.getIntExtra("post_id", 0));
    }

    @Test
    public void aPushStartsTheClosedAppOnItsTab() {
        open(Constants.NOTICE_TYPE_MESSAGE_COMMENT, "");
        Intent start = started();
        assertEquals(MainTabsActivity.class.getName(), start.getComponent().getClassName());
        // The started intent is replayed into a new activity, because Robolectric never launches
        // activities itself. The tab must come from that intent alone.
        MainTabsActivity a = Robolectric.buildActivity(MainTabsActivity.class, start).setup().get();
        assertTrue(a.findViewById(R.id.message_fl).isShown());
    }
}
