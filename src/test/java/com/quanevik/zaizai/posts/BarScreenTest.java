/*
 * Drives the bar screens in Robolectric against the stubserver Db. Tests seed posts with addPost,
 * sign a user in and open activities from Intents. They poll with waitFor until the views show the
 * expected rows and text, and after each tap they check the Db records. bar and page are shared
 * helpers, also used by DraftReleaseTest: bar opens a BarActivity for a plate id, and page reaches
 * its hot or newest page through the pager adapter. Lifecycles are stepped by hand through
 * ActivityController, so the reloads a page makes on coming back to the front can be observed.
 */
package com.quanevik.zaizai.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.AllBarActivity;
import com.quanevik.zaizai.activity.AllPostActivity;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.BarIntroduceActivity;
import com.quanevik.zaizai.activity.BarPostHotActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.activity.fragment.RingAllFragment;
import com.quanevik.zaizai.activity.fragment.RingHotFragment;
import com.quanevik.zaizai.adapter.ActivityPageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Db;

/** Bars: a bar's page with its hot and newest posts, subscribing, members, all bars, all posts, ring lists. */
public class BarScreenTest extends StartTestBase {

    /**
     * The plate id goes into the extras Bundle under "plateId". setup runs create, start and
     * resume, and the controller is returned so callers can later pause, stop, restart or destroy
     * the same activity.
     */
    static ActivityController<BarActivity> bar(String plateId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarActivity.class);
        Bundle b = new Bundle();
        b.putString("plateId", plateId);
        intent.putExtras(b);
        return Robolectric.buildActivity(BarActivity.class, intent).setup();
    }

    /** Page i (0 hot, 1 newest) of a bar's pager. */
    static View page(BarActivity a, int i) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.bar_vp);
        // The pager's adapter is waited for before any page is asked for; calling getAdapter on
        // the next line without this wait could give null.
        waitFor("pager", () -> vp.getAdapter() != null);
        // instantiateItem yields the page for position i, which this helper casts to a View so
        // tests can search it by id.
        return (View) ((ActivityPageAdapter) vp.getAdapter()).instantiateItem(vp, i);
    }

    @Test
    public void openBarPageHotAndNewestThenSubscribe() {
        // Ten posts by user 4 in plate 1, with times rising by one, so 新帖9 is the newest and must
        // head the newest page.
        for (int i = 0; i < 10; i++) {
            addPost(4, 1, "新帖" + i, 1790000000 + i);
        }
        Db.User me = signIn(3);
        ActivityController<BarActivity> c = bar("1");
        final BarActivity a = c.get();
        // The bar name reading 电影吧 marks that the plate-1 details have arrived, so the member
        // count 2 is only read after this.
        waitFor("details", () -> "电影吧".equals(text(a, R.id.bar_name)));
        assertEquals("2", text(a, R.id.bar_human_num));
        View hot = page(a, 0), fresh = page(a, 1);
        // The hot and newest pages load separately, so the wait holds until each has a first page
        // of 10 rows.
        waitFor("both lists", () -> count(hot, R.id.works_list) == 10 && count(fresh, R.id.works_list) == 10);
        assertEquals("本周最值得看的电影", text(hot, R.id.ding_one));
        assertEquals("本周最值得看的电影", text(row(hot, R.id.works_list, 0), R.id.post_title));
        assertEquals("新帖9", text(row(fresh, R.id.works_list, 0), R.id.post_title));
        ((BarPostHotActivity) hot.findViewById(R.id.works_list).getContext()).onFooterRefresh(null);
        // onFooterRefresh, called on the list's BarPostHotActivity context just above, asks for
        // page 2. The list grows from 10 to 13, so three more hot posts arrive.
        waitFor("hot page 2", () -> count(hot, R.id.works_list) == 13);

        // Subscribing must hide the button, raise the member count from 2 to 3 and add plate 1 to
        // the signed-in user's plates in Db.
        click(a, R.id.is_order);
        waitFor("subscribed", () -> a.findViewById(R.id.is_order).getVisibility() == View.GONE);
        assertEquals("3", text(a, R.id.bar_human_num));
        assertTrue(me.plates.contains(1));

        // Unsubscribed in the introduction, the bar page shows the button again on return.
        ((GridView) a.findViewById(R.id.human_grid)).performItemClick(null, 0, 0);
        // The member grid tap starts the introduction. nextStarted returns that Intent, and it is
        // built into a real activity so its own subscribe button can be used.
        BarIntroduceActivity intro = Robolectric.buildActivity(BarIntroduceActivity.class, nextStarted(a)).setup().get();
        waitFor("intro", () -> "取消订阅".equals(text(intro, R.id.bar_is_order_img)));
        // The bar page is paused and stopped as if covered by the introduction, so its later
        // restart takes the path of coming back to the front.
        c.pause().stop();
        click(intro, R.id.bar_is_order_img);
        waitFor("unsubscribed", () -> "+订阅".equals(text(intro, R.id.bar_is_order_img)));
        // On restart and resume the bar page must read the subscription again. The button shows
        // +订阅 only if the page picked up the unsubscribe made while it was stopped.
        c.restart().start().resume();
        waitFor("button back", () -> a.findViewById(R.id.is_order).getVisibility() == View.VISIBLE);
        assertEquals("+订阅", text(a, R.id.is_order));
        click(a, R.id.is_order);
        waitFor("subscribed again", () -> a.findViewById(R.id.is_order).getVisibility() == View.GONE);
        assertTrue(me.plates.contains(1));
    }

    @Test
    public void membersAndSubscribeToggle() {
        Db.User me = signIn(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarIntroduceActivity.class);
        intent.putExtra("plateId", "1");
        ActivityController<BarIntroduceActivity> c = Robolectric.buildActivity(BarIntroduceActivity.class, intent).setup();
        final BarIntroduceActivity a = c.get();
        View d = a.getWindow().getDecorView();
        waitFor("members", () -> count(d, R.id.bar_member_xlv) == 2);
        assertEquals("电影吧", text(a, R.id.bar_intro_name_tv));
        assertEquals("大管家", text(row(d, R.id.bar_member_xlv, 0), R.id.member_job_tv));
        assertEquals("管理员", text(row(d, R.id.bar_member_xlv, 1), R.id.member_job_tv));
        assertEquals("+订阅", text(a, R.id.bar_is_order_img));
        click(a, R.id.bar_is_order_img);
        waitFor("subscribed", () -> count(d, R.id.bar_member_xlv) == 3);
        assertEquals("取消订阅", text(a, R.id.bar_is_order_img));
        assertTrue(me.plates.contains(1));
        // A full stop and restart, then a settle of 2000 ms. The member count must still be 3, so
        // the reload on return neither drops nor repeats the new member.
        c.pause().stop().restart().start().resume();
        settle(2000);
        assertEquals(3, count(d, R.id.bar_member_xlv));
    }

    @Test
    public void allBarsAndAllPostsPage() {
        final AllBarActivity bars = Robolectric.buildActivity(AllBarActivity.class).setup().get();
        View bd = bars.getWindow().getDecorView();
        // One row per plate in Db.plates.
        waitFor("bars", () -> count(bd, R.id.all_bar_listview) == Db.plates.size());
        ListView l = (ListView) bars.findViewById(R.id.all_bar_listview);
        // Clicking the second row must start BarActivity with plateId "2".
        l.performItemClick(row(bd, R.id.all_bar_listview, 1), 1, 1);
        Intent next = nextStarted(bars);
        assertEquals(BarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getExtras().getString("plateId"));

        for (int i = 0; i < 3; i++) {
            // Three posts by user 2 in plate 2, added before the page opens. The first page shows
            // 10 rows and the next page adds 2, giving 12.
            addPost(2, 2, "曝光" + i, 1790000000 + i);
        }
        final AllPostActivity posts = Robolectric.buildActivity(AllPostActivity.class).setup().get();
        View pd = posts.getWindow().getDecorView();
        waitFor("posts", () -> count(pd, R.id.all_post_listview) == 10);
        // onFooterRefresh is called directly instead of through a scroll, to ask for the next
        // page.
        posts.onFooterRefresh(null);
        waitFor("posts page 2", () -> count(pd, R.id.all_post_listview) == 12);
        ((ListView) posts.findViewById(R.id.all_post_listview)).performItemClick(null, 0, 0);
        assertEquals(PostActivity.class.getName(), nextStarted(posts).getComponent().getClassName());
    }

    @Test
    public void ringAllAndHotListsLoad() {
        // A bare FragmentActivity hosts both ring fragments in android.R.id.content. commitNow
        // attaches them at once, so getView is not null inside the wait.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment all = new RingAllFragment(), hot = new RingHotFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).add(android.R.id.content, hot).commitNow();
        // The all list must show every plate and the hot list 9 of them.
        waitFor("ring lists", () -> count(all.getView(), R.id.works_list) == Db.plates.size()
                && count(hot.getView(), R.id.works_list) == 9);
    }

    /** Rule: a bar page that comes back to the front asks for its own plate, not the last opened one. */
    @Test
    public void barPageKeepsItsOwnPlateAfterAnotherBar() {
        ActivityController<BarActivity> first = bar("1");
        waitFor("first", () -> "电影吧".equals(text(first.get(), R.id.bar_name)));
        first.pause().stop();
        ActivityController<BarActivity> second = bar("2");
        waitFor("second", () -> "美食吧".equals(text(second.get(), R.id.bar_name)));
        second.pause().stop();
        // read_num of plate 1 is taken after both bars have opened. The return to front must raise
        // it by exactly one, which shows that the resumed page asked for plate 1 and not for plate
        // 2.
        int reads = Db.find(Db.plates, 1).read_num;
        first.restart().start().resume();
        waitFor("first again", () -> Db.find(Db.plates, 1).read_num == reads + 1
                && String.valueOf(reads + 1).equals(text(first.get(), R.id.read_num)));
        // BarActivity.plateId is static and shared by every BarActivity. After the first page
        // resumes it must be back to "1", not the "2" set by the second page.
        assertEquals("1", BarActivity.plateId);
        assertEquals("电影吧", text(first.get(), R.id.bar_name));
    }

    /** A pull down on root's refresh view, then a layout pass before the server's answer: the list must show no old rows. */
    private static void pullDownShowsNoOldRows(View root, int listId) {
        // pullDownAndLayOut pulls the refresh view and lays out the list before the answer; its
        // result must be 0.
        assertEquals(0, pullDownAndLayOut(root.findViewById(R.id.main_pull_refresh_view), list(root, listId)));
    }

    /** Rule: a pull down on all bars, a bar's hot posts or its members empties the shown list until the answer. */
    @Test
    public void pullDownEmptiesTheBarListsUntilTheAnswer() {
        AllBarActivity bars = Robolectric.buildActivity(AllBarActivity.class).setup().get();
        View bd = bars.getWindow().getDecorView();
        waitFor("bars", () -> count(bd, R.id.all_bar_listview) == Db.plates.size());
        pullDownShowsNoOldRows(bd, R.id.all_bar_listview);
        waitFor("bars again", () -> count(bd, R.id.all_bar_listview) == Db.plates.size());

        // The controller of bar("1") is not kept; only its hot page is used.
        View hot = page(bar("1").get(), 0);
        waitFor("hot", () -> count(hot, R.id.works_list) > 0);
        int n = count(hot, R.id.works_list);
        pullDownShowsNoOldRows(hot, R.id.works_list);
        waitFor("hot again", () -> count(hot, R.id.works_list) == n);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarIntroduceActivity.class);
        intent.putExtra("plateId", "1");
        View d = Robolectric.buildActivity(BarIntroduceActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor("members", () -> count(d, R.id.bar_member_xlv) == 2);
        // After the empty layout, the reload must bring back the same 2 members.
        pullDownShowsNoOldRows(d, R.id.bar_member_xlv);
        waitFor("members again", () -> count(d, R.id.bar_member_xlv) == 2);
    }

    /** Rule: the bar page's hot and newest pages are closed with it. */
    @Test
    public void closingTheBarPageClosesItsPages() {
        ActivityController<BarActivity> c = bar("1");
        View hot = page(c.get(), 0), fresh = page(c.get(), 1);
        // Destroying the bar page must also destroy the activities that own each page's list,
        // reached through the list view's context.
        c.pause().stop().destroy();
        assertTrue(((android.app.Activity) hot.findViewById(R.id.works_list).getContext()).isDestroyed());
        assertTrue(((android.app.Activity) fresh.findViewById(R.id.works_list).getContext()).isDestroyed());
    }
}
