/*
 * Checks OtherBarFragment's list of user 3's bars when a follow tap overlaps a pull-down reload.
 * The tap is queued to fire while the reload is pending, and a layout pass runs before the reload
 * answers. The follow must reach Db, and row 1 must still show is_followed 1 after everything
 * settles, so the answer to the reload must not overwrite it.
 */
package com.quanevik.zaizai.posts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.fragment.OtherBarFragment;
import com.quanevik.zaizai.bean.PlateBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubserver.Db;

/** A user's bars page (OtherBarFragment): its reload and the follow button of its rows. */
public class OtherBarPageTest extends StartTestBase {

    @Test
    public void aReloadBeforeTheFollowsAnswerLaysOutAndKeepsTheFollow() {
        signIn(1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment bars = new OtherBarFragment();
        Bundle args = new Bundle();
        args.putString("userId", "3"); // user 3's bars: 美食吧 (user 1 follows it) and 动漫吧
        bars.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bars).commitNow();
        View v = bars.getView();
        waitFor("bars", () -> count(v, R.id.other_bar_list) == 2);

        // 动漫吧's follow tapped just as the reload of a pull down starts, so its answer comes after.
        View follow = row(v, R.id.other_bar_list, 1).findViewById(R.id.otherbar_order_img);
        // The tap is queued 1000 ms ahead. The pull below starts the reload, and idleFor then
        // advances the clock that far, so the tap fires with the reload's answer still to come.
        new Handler(Looper.getMainLooper()).postDelayed(follow::performClick, 1000);
        pull(v.findViewById(R.id.main_pull_refresh_view), 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ListView l = list(v, R.id.other_bar_list);
        // The height is one more than the list's own, so the list gets a changed size and lays out
        // its rows while the reload is pending.
        l.layout(0, 0, 480, l.getHeight() + 1); // a layout pass before the reload's answer

        waitFor("followed", () -> Db.user(1).plates.contains(4) && count(v, R.id.other_bar_list) == 2
                && ((PlateBean) l.getAdapter().getItem(1)).current_user.is_followed == 1);
        // After a further 500 ms the row must still say followed, so no later answer flips it
        // back.
        settle(500);
        assertTrue(((PlateBean) l.getAdapter().getItem(1)).current_user.is_followed == 1);
    }
}
