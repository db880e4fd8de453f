/*
 * Tests another user's home and profile screens against the stubserver Db. shownPosts walks the
 * day-grouped list, whose adapter items are MinePostBeans that each hold one day's posts. It
 * collects the post ids and counts the posts, so the tests can check that paging neither drops nor
 * repeats a post. One test steps the lifecycle and a pull down to check that the list empties
 * before it reloads; the other pages the posts, follows the user and opens the profile.
 */
package com.quanevik.zaizai.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.OtherHomeActivity;
import com.quanevik.zaizai.activity.OtherProfileActivity;
import com.quanevik.zaizai.bean.MinePostBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import stubserver.Db;

/** Another user's home (profile, follow, posts by day, paging) and profile page. */
public class OtherUserTest extends StartTestBase {

    /** Post ids shown in a day-grouped list. */
    static Set<Integer> shownPosts(ListView list, int[] total) {
        Set<Integer> ids = new HashSet<>();
        // total is an out parameter. Its first slot is reset here, so the same array can be reused
        // for every call.
        total[0] = 0;
        // The walk starts after the header views. A post repeated across days would leave total[0]
        // larger than the set's size.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            MinePostBean day = (MinePostBean) list.getAdapter().getItem(i);
            for (com.quanevik.zaizai.bean.PostBean p : day.posts) {
                ids.add(p._id);
                total[0]++;
            }
        }
        return ids;
    }

    @Test
    public void otherHomeComingBackAndPullDownReloadThePosts() {
        signIn(3);
        Intent in = new Intent().putExtra("userId", "4");
        ActivityController<OtherHomeActivity> c = Robolectric.buildActivity(OtherHomeActivity.class, in).setup();
        final ListView list = (ListView) c.get().findViewById(R.id.works_list);
        waitFor("posts", () -> count(list, R.id.works_list) > 0);
        final int days = count(list, R.id.works_list);
        // A pause and resume stand for returning from another screen. After a layout, only header
        // views may remain until the reload answers.
        c.pause().resume(); // back from another screen
        layOut(list);
        assertEquals(0, list.getCount() - list.getHeaderViewsCount());
        waitFor("posts again", () -> count(list, R.id.works_list) == days);
        assertEquals(0, pullDownAndLayOut(c.get().findViewById(R.id.main_pull_refresh_view), list));
        waitFor("posts once more", () -> count(list, R.id.works_list) == days);
    }

    @Test
    public void otherHomeFollowPagePostsAndProfile() {
        for (int i = 0; i < 12; i++) {
            // Twelve posts by user 4, two per day: i/2 gives day 0 for i 0 and 1, up to day 5 for
            // i 10 and 11, and +i keeps every time distinct.
            addPost(4, 3, "日记" + i, 1790000000 + (i / 2) * 86400 + i);
        }
        Db.User me = signIn(3);
        final OtherHomeActivity a = start(OtherHomeActivity.class, "userId", "4");
        final ListView list = (ListView) a.findViewById(R.id.works_list);
        waitFor("posts", () -> count(list, R.id.works_list) == 5);
        assertEquals("七七", text(a, R.id.user_name));
        // The count is 14, two more than were added here. Page one shows 10 posts in 5 day rows,
        // and page two brings the other 4 posts in 3 more rows.
        assertEquals("14", text(a, R.id.mine_post_num));
        assertEquals("0", text(a, R.id.fans_num));
        int[] total = new int[1];
        assertEquals(10, shownPosts(list, total).size());
        a.onFooterRefresh(null);
        waitFor("page 2", () -> count(list, R.id.works_list) == 8);
        assertEquals(14, shownPosts(list, total).size());
        assertEquals(14, total[0]);
        // Adapter item 1 must be the day whose first post is 日记11, the one with the latest time.
        assertEquals("日记11", ((MinePostBean) list.getAdapter().getItem(1)).posts.get(0).title);

        click(a, R.id.followed_btn);
        // Following must raise the fans count from 0 to 1.
        waitFor("followed", () -> "1".equals(text(a, R.id.fans_num)));
        assertEquals("取消关注", text(a, R.id.followed_btn));
        assertTrue(me.follows.contains(4));

        click(a, R.id.man_eidt_img);
        Intent next = nextStarted(a);
        assertEquals("4", next.getStringExtra("user_id"));
        final OtherProfileActivity p = Robolectric.buildActivity(OtherProfileActivity.class, next).setup().get();
        waitFor("profile", () -> "七七".equals(text(p, R.id.other_material_nickname_tv)));
        assertEquals("在路上", text(p, R.id.other_material_signature_tv));
        assertEquals("4", text(p, R.id.edit_material_userid_tv));
        assertEquals(View.GONE, p.findViewById(R.id.edit_material_man_img).getVisibility());
    }
}
