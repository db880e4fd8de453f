/*
 * MainTabsActivity is started from the launcher intent, and each tab's page is checked against the
 * Db data: the home feed's paging on pull-up, the play, ring, message and mine tabs, and the
 * back-key prompt. Several tests pull down and lay the list out before the server answers, which
 * fails if a page changed its adapter data without notifying the list. They then wait for the rows
 * to come back.
 */
package com.quanevik.zaizai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.android.volley.toolbox.NetworkImageView;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Db;

/** The launcher's screen: the home feed and its paging, and each of the five tabs. */
public class MainTabsTest extends StartTestBase {

    @Test
    public void startShowsTheHomeFeedAndAnotherPageOnPullUp() {
        for (int i = 0; i < 3; i++) {
            // With 12 posts and pages of ten, the first page shows 10 rows, the first pull up adds
            // 2, and the second pull up finds no more.
            addPost(2, 1, "新帖" + i, Db.now()); // 12 published posts: more than one page
        }
        MainTabsActivity a = launch();
        View home = a.findViewById(R.id.home_fl);
        waitFor("first page", () -> count(home, R.id.works_list) == 10);
        assertEquals(Db.banners.get(0).content, ((NetworkImageView) home.findViewById(R.id.enter_play_img)).getImageURL());
        String first = text(row(home, R.id.works_list, 0), R.id.post_title);
        // The first row's title must match exactly one recommended post, which shows the feed
        // lists recommended posts.
        assertEquals(1, Db.where(Db.posts, p -> p.is_recommend == 1 && p.title.equals(first)).size());

        // A negative dy pulls up: the scroll view is moved to its bottom first, and the next page
        // loads.
        pull(home.findViewById(R.id.main_pull_refresh_view), -400);
        waitFor("second page", () -> count(home, R.id.works_list) == 12);
        pull(home.findViewById(R.id.main_pull_refresh_view), -400);
        // The third request returns nothing: the toast shows and the count stays at 12.
        waitFor("nothing more", () -> "没有更多了".equals(toast()));
        assertEquals(12, count(home, R.id.works_list));
    }

    @Test
    public void eachTabOpensWithItsData() {
        MainTabsActivity a = launch();
        // Clicking the banner, rather than a tab button, switches to the play tab; the home page
        // is GONE afterwards.
        a.findViewById(R.id.enter_play_img).performClick(); // the play banner opens the play tab
        View play = a.findViewById(R.id.play_fl);
        waitFor("categories", () -> count(play, R.id.works_list) == 2); // 3 categories, two a row
        // The first row's grid draws cell 0 fresh from its adapter, and that cell must name the
        // first category.
        GridView cells = (GridView) row(play, R.id.works_list, 0).findViewById(R.id.notes_grid);
        assertEquals(Db.categories.get(0).name, text(cells.getAdapter().getView(0, null, cells), R.id.play_title));
        assertEquals(View.GONE, a.findViewById(R.id.home_fl).getVisibility());

        a.findViewById(R.id.ring_ll).performClick();
        View ring = a.findViewById(R.id.ring_fl);
        waitFor("plates", () -> count(ring, R.id.works_list) == Db.plates.size());
        assertEquals("#" + Db.plates.get(0).name, text(row(ring, R.id.works_list, 0), R.id.bar_title));
        // isShown needs every parent to be visible too. With the full set of plates the third
        // recommendation slot shows; in the one-plate case below it is GONE.
        assertTrue(ring.findViewById(R.id.interest_three_ll).isShown());

        a.findViewById(R.id.message_ll).performClick(); // signed out: a sign-in prompt
        View message = a.findViewById(R.id.message_fl);
        // The message page's views may not be inflated yet, so the lookup is null-checked inside
        // the wait.
        waitFor("sign-in prompt", () -> message.findViewById(R.id.comment_nologin_ll) != null
                && message.findViewById(R.id.comment_nologin_ll).isShown());
        message.findViewById(R.id.message_login_bt).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        a.findViewById(R.id.mine_ll).performClick();
        waitFor("mine tab", () -> a.findViewById(R.id.no_login_pager_ll).isShown());

        // onKeyDown is called directly, and the first back press shows the prompt toast.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出", toast());
    }

    @Test
    public void homePullDownLaysOutBeforeTheReplyAndStopsItsSpinnerWhenTheBannersFail() {
        MainTabsActivity a = launch();
        View home = a.findViewById(R.id.home_fl);
        waitFor("first page", () -> count(home, R.id.works_list) > 0);
        Db.banners = null; // the banner request fails with a server error
        View pv = home.findViewById(R.id.main_pull_refresh_view);
        // The spinner must hide once the refresh is over, even though the banner request fails.
        pullDownAndLayOut(pv, list(home, R.id.works_list));
        waitFor("spinner stopped", () -> pv.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE);
    }

    @Test
    public void ringPullDownShowsOnlyTheNewPlatesAndRecommendations() {
        MainTabsActivity a = launch();
        a.findViewById(R.id.ring_ll).performClick();
        View ring = a.findViewById(R.id.ring_fl);
        waitFor("plates", () -> count(ring, R.id.works_list) == 4);
        // With only plate 2 left, the refreshed list has one row. The header's first
        // recommendation names that plate, and the other two slots are gone.
        Db.plates.removeIf(p -> p.id != 2); // one bar left: one row, one recommendation
        pullDownAndLayOut(ring.findViewById(R.id.main_pull_refresh_view), list(ring, R.id.works_list));
        waitFor("one plate", () -> count(ring, R.id.works_list) == 1);
        // item does not skip headers, so adapter position 0 is the header view that holds the
        // recommendation slots.
        View header = item(list(ring, R.id.works_list), 0);
        assertEquals("美食吧", text(header, R.id.interest_one));
        assertEquals(View.GONE, header.findViewById(R.id.interest_two_ll).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.interest_three_ll).getVisibility());
    }

    @Test
    public void messageListsComingBackAndPulledDownLayOutBeforeTheReply() {
        signIn(1);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainTabsActivity> c = Robolectric.buildActivity(MainTabsActivity.class, intent).setup();
        c.get().findViewById(R.id.message_ll).performClick();
        View m = c.get().findViewById(R.id.message_fl);
        waitFor("comment and @ messages", () -> m.findViewById(R.id.atme_xlv) != null
                && count(m, R.id.commentme_xlv) == 2 && count(m, R.id.atme_xlv) == 1);
        // pause then resume makes the page reload both lists. The layOut calls right after check
        // that each list's adapter was notified of the change.
        c.pause().resume(); // back from another screen: both lists reload
        layOut(list(m, R.id.commentme_xlv));
        layOut(list(m, R.id.atme_xlv));
        waitFor("reloaded", () -> count(m, R.id.commentme_xlv) == 2 && count(m, R.id.atme_xlv) == 1);

        // Each entry holds a tab button id, a list id and the expected row count. The list's
        // grandparent is the pull view that wraps it, and that is what gets pulled.
        int[][] pages = {{R.id.message_comment_tab, R.id.commentme_xlv, 2}, {R.id.message_at_tab, R.id.atme_xlv, 1},
                {R.id.message_system_tab, R.id.system_notice_lv, 4}};
        for (int[] p : pages) {
            m.findViewById(p[0]).performClick();
            waitFor("rows", () -> m.findViewById(p[1]) != null && count(m, p[1]) == p[2]);
            pullDownAndLayOut((View) list(m, p[1]).getParent().getParent(), list(m, p[1]));
            waitFor("rows again", () -> count(m, p[1]) == p[2]);
        }
    }
}
