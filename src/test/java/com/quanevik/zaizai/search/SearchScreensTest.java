/*
 * Covers the search screens: RingSearchActivity with its post and bar panes, SearchActivity with
 * its material, post and user panels, and the add-friends screen. ringSearch builds a
 * RingSearchActivity on the pane chosen by the viewPagerItem extra. Tests type into a pane's edit
 * box through search, wait for rows from the stub server, and check what a row click starts. A
 * search with no match shows recommended items instead. Recommended users come in batches of five,
 * and after a short batch they wrap back to the first.
 */
package com.quanevik.zaizai.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.ActivityMain;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.OtherHomeActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.activity.RingSearchActivity;
import com.quanevik.zaizai.activity.SearchActivity;
import com.quanevik.zaizai.activity.SearchUserActivity;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Db;

public class SearchScreensTest extends StartTestBase {

    /**
     * Builds and fully sets up the screen on one pane. The ids used below show that 0 is the post
     * pane and 1 the bar pane.
     */
    private static RingSearchActivity ringSearch(int pane) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RingSearchActivity.class).putExtra("viewPagerItem", pane);
        return Robolectric.buildActivity(RingSearchActivity.class, i).setup().get();
    }

    @Test
    public void postPaneShowsPostTagsAndFindsPostsByText() {
        // Adds a post by user 2 whose title is the only one with the search word, so the text
        // search returns exactly this post.
        Db.Post p = new Db.Post();
        p.id = Db.nextId(Db.posts);
        p.author = 2;
        p.title = "周末去看海豚";
        p.create_time = Db.now();
        Db.posts.add(p);
        RingSearchActivity a = ringSearch(0);
        // Before any search the pane lists two post tags; the second tag row opens post 4.
        waitFor("post tags", () -> count(a, R.id.ringsearch_post_lv) == 2);
        assertEquals("电影推荐", text(row(a, R.id.ringsearch_post_lv, 0), 0));
        clickRow(a, R.id.ringsearch_post_lv, 1);
        assertEquals(4, nextStarted(a).getIntExtra("post_id", 0));

        // An empty search is refused on the client, and the results view stays hidden.
        search(a, R.id.ringsearch_post_et, "");
        assertEquals("输入为空！", toast());
        assertFalse(shown(a, R.id.post_pull_refresh_view));

        search(a, R.id.ringsearch_post_et, "海豚");
        waitFor("post results", () -> count(a, R.id.ringsearch_post_list) == 1);
        assertEquals("周末去看海豚", text(row(a, R.id.ringsearch_post_list, 0), R.id.post_title));
        clickRow(a, R.id.ringsearch_post_list, 0);
        Intent open = nextStarted(a);
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(p.id, open.getIntExtra("post_id", 0));
    }

    @Test
    public void barPaneFindsPlatesOrShowsRecommendedPlates() {
        RingSearchActivity a = ringSearch(1);
        waitFor("plate tags", () -> count(a, R.id.ringsearch_bar_lv) == 2);
        search(a, R.id.ringsearch_bar_et, "美食");
        waitFor("plate results", () -> count(a, R.id.ringsearch_bar_list) == 1);
        assertEquals("美食吧", text(row(a, R.id.ringsearch_bar_list, 0), R.id.bar_title));
        clickRow(a, R.id.ringsearch_bar_list, 0);
        Intent open = nextStarted(a);
        assertEquals(BarActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("plateId"));

        // A plate name that matches nothing shows the not-found block and recommended plates in
        // place of the results view.
        search(a, R.id.ringsearch_bar_et, "没有这种吧");
        waitFor("not found", () -> shown(a, R.id.bar_nofound_ll));
        assertTrue(shown(a, R.id.ringsearch_recbar_ll));
        assertFalse(shown(a, R.id.bar_pull_refresh_view));
        assertEquals("推荐圈儿", text(a, R.id.bar_rec_type));
    }

    @Test
    public void userSearchWithNoneShowsRecommendedUsersInBatchesOfFive() {
        RingSearchActivity a = ringSearch(0);
        // Switches the post pane to searching users.
        a.findViewById(R.id.hotringsearch_human_tv).performClick();
        search(a, R.id.ringsearch_post_et, "谁也不叫这个");
        // Nothing matches, so recommended users show: five in the first batch.
        waitFor("recommended users", () -> shown(a, R.id.post_nofound_ll) && count(a, R.id.ringsearch_post_lv) == 5);
        assertEquals("你可能关注的人", text(a, R.id.post_rec_type));
        assertEquals("小明", text(row(a, R.id.ringsearch_post_lv, 0), R.id.rec_user_name));
        a.findViewById(R.id.post_change_rec_tv).performClick();
        // A second batch of four means nine users are recommended in all.
        waitFor("second batch", () -> count(a, R.id.ringsearch_post_lv) == 4);
        assertEquals("阿杰", text(row(a, R.id.ringsearch_post_lv, 0), R.id.rec_user_name));
        // a batch under five was the last: the next change starts again from the first
        a.findViewById(R.id.post_change_rec_tv).performClick();
        waitFor("first batch again", () -> count(a, R.id.ringsearch_post_lv) == 5);
        clickRow(a, R.id.ringsearch_post_lv, 1);
        // Row 1 of the first batch opens user 2.
        assertEquals("2", nextStarted(a).getStringExtra("userId"));

        // A one-character search matches three users, and row 1 opens user 21.
        search(a, R.id.ringsearch_post_et, "小");
        waitFor("user results", () -> count(a, R.id.ringsearch_post_list) == 3);
        assertEquals("小鹿", text(row(a, R.id.ringsearch_post_list, 1), R.id.rec_user_name));
        clickRow(a, R.id.ringsearch_post_list, 1);
        Intent open = nextStarted(a);
        assertEquals(OtherHomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("21", open.getStringExtra("userId"));
    }

    @Test
    public void materialFromSearchIsCollected() {
        signIn(1);
        RingSearchActivity a = ringSearch(0);
        // Switches the pane to searching materials.
        a.findViewById(R.id.hotringsearch_fodder_tv).performClick();
        waitFor("material tags", () -> count(a, R.id.ringsearch_post_lv) == 2 && "红毯合影".equals(text(row(a, R.id.ringsearch_post_lv, 0), 0)));
        search(a, R.id.ringsearch_post_et, "古装");
        waitFor("material results", () -> count(a, R.id.ringsearch_post_list) == 1);
        View cell = cell(a, R.id.ringsearch_post_list, 0, 0);
        assertEquals("古装剧", text(cell, R.id.com_title));
        cell.findViewById(R.id.is_colleted).performClick();
        // Collecting adds group 3 to user 1's collected groups.
        waitFor("collected", () -> Db.user(1).collected_groups.contains(3));
        // The cell is looked up again on every poll, so the check follows the redrawn row rather
        // than the view that was clicked.
        waitFor("cell redrawn", () -> "取消收藏".equals(text(cell(a, R.id.ringsearch_post_list, 0, 0), R.id.is_colleted)));
    }

    @Test
    public void materialPagingCountsMaterialsNotRows() {
        // Eleven groups share a name prefix, and the search below matches on it.
        for (int n = 1; n <= 11; n++) {
            Db.Group g = new Db.Group();
            g.id = 100 + n;
            g.name = "测试组" + n;
            Db.groups.add(g);
        }
        RingSearchActivity a = ringSearch(1);
        a.findViewById(R.id.allsearch_fodder_tv).performClick();
        search(a, R.id.ringsearch_bar_et, "测试组");
        // The first page fills five rows. Paging adds one more row holding the eleventh material,
        // so ToList ends with eleven entries and the last at index 10.
        waitFor("first page", () -> count(a, R.id.ringsearch_bar_list) == 5);
        a.onFooterRefresh((PullToRefreshView) a.findViewById(R.id.bar_pull_refresh_view));
        waitFor("second page", () -> count(a, R.id.ringsearch_bar_list) == 6);
        assertEquals("测试组11", a.ToList().get(10).name);
        assertEquals(11, a.ToList().size());
    }

    @Test
    public void searchScreenFindsMaterialsAndKeepsThemOnAnEmptyNextPage() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // SearchActivity needs no extras. Recommended-material row 1 opens the main screen with
        // _id 3.
        waitFor("material tags", () -> count(a, R.id.recommend_material) == 2);
        clickRow(a, R.id.recommend_material, 1);
        Intent open = nextStarted(a);
        assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("_id", 0));

        search(a, R.id.search_all_et, "红毯");
        waitFor("results", () -> count(a, R.id.all_data_list) == 1);
        // Results replace the normal panel.
        assertTrue(shown(a, R.id.linear_all_data));
        assertFalse(shown(a, R.id.linear_normal));
        a.onFooterRefresh((PullToRefreshView) a.findViewById(R.id.all_pull_refresh_view));
        // Advances the main looper's clock by 1.1 seconds, so work it has posted with a delay runs
        // before the dialog is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty next page closes the dialog but keeps the one result and the results panel,
        // with no not-found view.
        waitFor("empty next page", () -> !d.isShowing());
        assertEquals(1, count(a, R.id.all_data_list));
        assertTrue(shown(a, R.id.linear_all_data));
        assertFalse(shown(a, R.id.no_found_all));

        // A search with no match swaps the results panel for the not-found view.
        search(a, R.id.search_all_et, "没有的素材");
        waitFor("not found", () -> shown(a, R.id.no_found_all));
        assertFalse(shown(a, R.id.linear_all_data));
    }

    @Test
    public void searchScreenShowsNoOldResultsOnPullDownOrANewSearch() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(a, R.id.search_all_et, "红毯");
        waitFor("results", () -> count(a, R.id.all_data_list) == 1);
        ListView l = list(a, R.id.all_data_list);
        // The pull must leave zero rows in the laid-out list: old results are gone while the
        // reload is pending.
        assertEquals(0, pullDownAndLayOut(a.findViewById(R.id.all_pull_refresh_view), l));
        waitFor("results again", () -> count(a, R.id.all_data_list) == 1);
        search(a, R.id.search_all_et, "古装");
        // A new search clears the list the same way before its answer arrives.
        layOut(l);
        assertEquals(0, l.getCount());
        waitFor("new results", () -> count(a, R.id.all_data_list) == 1 && "古装剧".equals(text(cell(a, R.id.all_data_list, 0, 0), R.id.com_title)));
    }

    @Test
    public void searchScreenPanelsForPostsAndUsers() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.findViewById(R.id.search_post_tv).performClick();
        search(a, R.id.search_post_et, "没有的帖子");
        waitFor("recommended posts", () -> shown(a, R.id.no_found_post) && count(a, R.id.recommend_post) == 2);
        // post_back closes the post panel.
        a.findViewById(R.id.post_back).performClick();
        assertFalse(shown(a, R.id.search_post_ll));

        a.findViewById(R.id.search_human_tv).performClick();
        search(a, R.id.search_human_et, "没有的人");
        waitFor("recommended users", () -> shown(a, R.id.no_found_human) && count(a, R.id.recommend_human) == 5);
        // As in the ring search, the nine recommended users come as five, then four.
        a.findViewById(R.id.change_rec_tv).performClick();
        waitFor("next batch", () -> count(a, R.id.recommend_human) == 4);
        // The lower-case query finds the same user 23 as the capitalised one elsewhere in these
        // tests.
        search(a, R.id.search_human_et, "momo");
        waitFor("user found", () -> count(a, R.id.human_data_list) == 1);
        assertFalse(shown(a, R.id.no_found_human));
        clickRow(a, R.id.human_data_list, 0);
        assertEquals("23", nextStarted(a).getStringExtra("userId"));
    }

    @Test
    public void addFriendsRecommendsInvitesAndFinds() {
        signIn(1);
        SearchUserActivity a = start(SearchUserActivity.class);
        // user 1 already follows 2 and 3: six others are left, five in the first batch
        waitFor("recommended", () -> count(a, R.id.search_rec_user_list) == 5);
        assertEquals("七七", text(row(a, R.id.search_rec_user_list, 0), R.id.rec_user_name));
        // The second batch is the one user left.
        a.findViewById(R.id.search_change_rec_tv).performClick();
        waitFor("second batch", () -> count(a, R.id.search_rec_user_list) == 1);

        a.findViewById(R.id.add_from_qq).performClick();
        // The invite button's share ends in a success toast.
        waitFor("shared", () -> "QQ平台分享成功".equals(toast()));
        final String[] content = new String[1];
        // Posts a share directly through the share service with a listener that captures the
        // content sent. The one-element array lets the anonymous listener hand its result back to
        // the test.
        UMServiceFactory.getUMSocialService("com.umeng.share").postShare(a, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN,
                new SocializeListeners.SnsPostListener() {
                    public void onStart() {
                    }

                    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA m, int code, com.umeng.socialize.bean.SocializeEntity e) {
                        content[0] = e.shareContent;
                    }
                });
        waitFor("share content", () -> content[0] != null);
        // The invitation text is built from the signed-in user's nickname and id.
        assertEquals("小明邀请你来在在一起玩 https://app.example/invite/1", content[0]);

        search(a, R.id.search_user_et, "Momo");
        waitFor("found", () -> count(a, R.id.search_user_list) == 1);
        // add_user_ll is hidden once results show.
        assertFalse(shown(a, R.id.add_user_ll));
        clickRow(a, R.id.search_user_list, 0);
        assertEquals("23", nextStarted(a).getStringExtra("userId"));
        search(a, R.id.search_user_et, "nobody");
        // A name with no match shows both the not-found block and the recommended block.
        waitFor("not found", () -> shown(a, R.id.search_user_nofound_ll) && shown(a, R.id.search_user_rec_ll));
    }
}
