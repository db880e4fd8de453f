package com.quanevik.zaizai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.android.volley.toolbox.NetworkImageView;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;

import org.junit.Test;

import stubserver.Db;

/** The launcher's screen: the home feed and its paging, and each of the five tabs. */
public class MainTabsTest extends StartTestBase {

    @Test
    public void startShowsTheHomeFeedAndAnotherPageOnPullUp() {
        for (int i = 0; i < 3; i++) {
            addPost(2, 1, "新帖" + i, Db.now()); // 12 published posts: more than one page
        }
        MainTabsActivity a = launch();
        View home = a.findViewById(R.id.home_fl);
        waitFor("first page", () -> count(home, R.id.works_list) == 10);
        assertEquals(Db.banners.get(0).content, ((NetworkImageView) home.findViewById(R.id.enter_play_img)).getImageURL());
        String first = text(row(home, R.id.works_list, 0), R.id.post_title);
        assertEquals(1, Db.where(Db.posts, p -> p.is_recommend == 1 && p.title.equals(first)).size());

        pull(home.findViewById(R.id.main_pull_refresh_view), -400);
        waitFor("second page", () -> count(home, R.id.works_list) == 12);
        pull(home.findViewById(R.id.main_pull_refresh_view), -400);
        waitFor("nothing more", () -> "没有更多了".equals(toast()));
        assertEquals(12, count(home, R.id.works_list));
    }

    @Test
    public void eachTabOpensWithItsData() {
        MainTabsActivity a = launch();
        a.findViewById(R.id.enter_play_img).performClick(); // the play banner opens the play tab
        View play = a.findViewById(R.id.play_fl);
        waitFor("categories", () -> count(play, R.id.works_list) == 2); // 3 categories, two a row
        GridView cells = (GridView) row(play, R.id.works_list, 0).findViewById(R.id.notes_grid);
        assertEquals(Db.categories.get(0).name, text(cells.getAdapter().getView(0, null, cells), R.id.play_title));
        assertEquals(View.GONE, a.findViewById(R.id.home_fl).getVisibility());

        a.findViewById(R.id.ring_ll).performClick();
        View ring = a.findViewById(R.id.ring_fl);
        waitFor("plates", () -> count(ring, R.id.works_list) == Db.plates.size());
        assertEquals("#" + Db.plates.get(0).name, text(row(ring, R.id.works_list, 0), R.id.bar_title));
        assertTrue(ring.findViewById(R.id.interest_three_ll).isShown());

        a.findViewById(R.id.message_ll).performClick(); // signed out: a sign-in prompt
        View message = a.findViewById(R.id.message_fl);
        waitFor("sign-in prompt", () -> message.findViewById(R.id.comment_nologin_ll) != null
                && message.findViewById(R.id.comment_nologin_ll).isShown());
        message.findViewById(R.id.message_login_bt).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        a.findViewById(R.id.mine_ll).performClick();
        waitFor("mine tab", () -> a.findViewById(R.id.no_login_pager_ll).isShown());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出", toast());
    }
}
