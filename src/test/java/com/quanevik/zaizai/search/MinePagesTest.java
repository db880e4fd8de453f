/*
 * Exercises the signed-in user's own pages against the stub server's Db tables: follows, fans,
 * favourites, bars, posts, profile editing and reporting. Each test signs in, opens a screen with
 * the String user id its extras expect, and waits for the list to load. It then changes Db
 * directly or clicks rows, and checks that screen and tables agree. refreshEmpties is the shared
 * pull-to-refresh step: it pulls the header on a loaded works_list and lays the list out again
 * before the reload arrives.
 */
package com.quanevik.zaizai.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.activity.ReportListActivity;
import com.quanevik.zaizai.ui.ReportActivity;
import com.quanevik.zaizai.activity.SearchUserActivity;
import com.quanevik.zaizai.activity.mine.AttentionActivity;
import com.quanevik.zaizai.activity.mine.CollectionActivity;
import com.quanevik.zaizai.activity.mine.EditProfileActivity;
import com.quanevik.zaizai.activity.mine.FansActivity;
import com.quanevik.zaizai.activity.mine.MineBarFragment;
import com.quanevik.zaizai.activity.mine.MinePostFragment;
import com.quanevik.zaizai.activity.mine.MyRingActivity;
import com.quanevik.zaizai.bean.MinePostBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.utils.DataPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import stubserver.Db;
import stubserver.SearchRoutes;

public class MinePagesTest extends StartTestBase {

    @Test
    public void followsListOpensAddFriends() {
        signIn(1);
        // userId travels as a String extra, which is the type these screens read.
        AttentionActivity a = start(AttentionActivity.class, "userId", "1");
        waitFor("follows", () -> count(a, R.id.works_list) == 2);
        assertEquals("关注", text(a, R.id.title_text));
        assertFalse(shown(a, R.id.empty_ll));
        // User 1 follows two users in the fixture, and the first row shows the first of them.
        assertEquals("阿花", text(row(a, R.id.works_list, 0), R.id.fans_name));
        // The add-friends link opens the user search screen.
        a.findViewById(R.id.search_user_tv).performClick();
        assertEquals(SearchUserActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void followsAndFansRefreshToEmpty() {
        Db.User me = signIn(1);
        AttentionActivity a = start(AttentionActivity.class, "userId", "1");
        waitFor("follows", () -> count(a, R.id.works_list) == 2);
        // Clearing the follow list in Db and then pulling to refresh must replace the list with
        // the empty placeholder.
        me.follows.clear();
        refreshEmpties(a.getWindow().getDecorView());
        waitFor("no follows", () -> shown(a, R.id.empty_ll));

        FansActivity f = start(FansActivity.class, "userId", "1");
        waitFor("fans", () -> count(f, R.id.works_list) == 2);
        // Removing the boxed Integer 1 removes that value, not the element at index 1. Every user
        // drops user 1 this way, leaving user 1 with no fans.
        Db.users.forEach(u -> u.follows.remove((Integer) 1));
        refreshEmpties(f.getWindow().getDecorView());
        waitFor("no fans", () -> shown(f, R.id.empty_ll));
    }

    @Test
    public void fanIsFollowedBack() {
        signIn(1);
        FansActivity a = start(FansActivity.class, "userId", "1");
        waitFor("fans", () -> count(a, R.id.works_list) == 2);
        assertEquals("七七", text(row(a, R.id.works_list, 1), R.id.fans_name));
        // Tapping the relation button on the second fan, user 4, follows that user back.
        row(a, R.id.works_list, 1).findViewById(R.id.fans_relation).performClick();
        waitFor("followed back", () -> Db.user(1).follows.contains(4));
        // The bean is taken once and then polled. The screen must therefore update this same
        // adapter item in place, not replace it, for the relationship to turn mutual.
        UserBean fan = (UserBean) list(a, R.id.works_list).getAdapter().getItem(1);
        waitFor("row now mutual", () -> fan.current_user.relationship == Constants.USER_RELATIONSHIP_EACH);
    }

    @Test
    public void followBackNeedsSignIn() {
        FansActivity a = start(FansActivity.class, "userId", "1");
        waitFor("fans", () -> count(a, R.id.works_list) == 2);
        // Signed out, the tap opens the login screen and Db is left unchanged.
        row(a, R.id.works_list, 1).findViewById(R.id.fans_relation).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertFalse(Db.user(1).follows.contains(4));
    }

    @Test
    public void favouritesListAndRemove() {
        signIn(1);
        CollectionActivity c = start(CollectionActivity.class, "userId", "1");
        ViewPager vp = (ViewPager) c.findViewById(R.id.collect_vp);
        // instantiateItem builds the two pager pages directly: index 0 is fodder (materials) and
        // index 1 is posts.
        View fodder = (View) vp.getAdapter().instantiateItem(vp, 0), posts = (View) vp.getAdapter().instantiateItem(vp, 1);
        waitFor("favourite posts", () -> count(posts, R.id.works_list) == 1);
        assertEquals(Db.find(Db.posts, 3).title, text(row(posts, R.id.works_list, 0), R.id.collect_post_title_tv));
        ListView l = list(posts, R.id.works_list);
        // The long-click listener is called with a null row view. The popup it opens offers
        // popup_delete, which drops post 3 from user 1's favourites.
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_delete).performClick();
        waitFor("post removed", () -> !Db.user(1).collected_posts.contains(3) && count(posts, R.id.works_list) == 0);

        waitFor("favourite materials", () -> count(fodder, R.id.works_list) == 1);
        // Materials sit in a grid inside each row; item takes the first grid cell of the first
        // row.
        View material = item(row(fodder, R.id.works_list, 0).findViewById(R.id.notes_grid), 0);
        assertEquals("红毯合影", text(material, R.id.com_title));
        // is_colleted on a favourite toggles it off: group 1 leaves collected_groups and the page
        // empties.
        material.findViewById(R.id.is_colleted).performClick();
        waitFor("material removed", () -> !Db.user(1).collected_groups.contains(1) && count(fodder, R.id.works_list) == 0);
    }

    @Test
    public void favouritePagesRefreshAndCloseWithTheScreen() {
        signIn(1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class).putExtra("userId", "1");
        // Built through a controller so the screen can be taken down at the end.
        ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class, in).setup();
        ViewPager vp = (ViewPager) c.get().findViewById(R.id.collect_vp);
        View fodder = (View) vp.getAdapter().instantiateItem(vp, 0), posts = (View) vp.getAdapter().instantiateItem(vp, 1);
        waitFor("favourites", () -> count(fodder, R.id.works_list) == 1 && count(posts, R.id.works_list) == 1);
        // Pulling each page must reload it to its single favourite again.
        refreshEmpties(fodder);
        refreshEmpties(posts);
        waitFor("favourites again", () -> count(fodder, R.id.works_list) == 1 && count(posts, R.id.works_list) == 1);

        // The posts list's context is an Activity. After the controller pauses, stops and destroys
        // the screen, that activity must report destroyed.
        Activity page = (Activity) list(posts, R.id.works_list).getContext();
        c.pause().stop().destroy();
        assertTrue(page.isDestroyed());
    }

    @Test
    public void myBarsAndMyPosts() {
        Db.User me = signIn(1);
        // A bare FragmentActivity hosts the two fragments. commitNow attaches each fragment at
        // once, so getView is ready for the waits.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment bars = new MineBarFragment(), posts = new MinePostFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bars).commitNow();
        // User 1 has two bars, and pulling to refresh must bring both back.
        waitFor("my bars", () -> count(bars.getView(), R.id.works_list) == 2);
        refreshEmpties(bars.getView());
        waitFor("my bars again", () -> count(bars.getView(), R.id.works_list) == 2);
        assertEquals("电影吧", text(row(bars.getView(), R.id.works_list, 0), R.id.bar_title));
        // The second row opens the bar screen with plateId "2" as a String.
        clickRow(bars.getView(), R.id.works_list, 1);
        Intent open = nextStarted(host);
        assertEquals(BarActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("plateId"));

        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, posts).commitNow();
        waitFor("my posts", () -> count(posts.getView(), R.id.works_list) > 0);
        // Posts are grouped: each adapter item is a MinePostBean holding a list of posts. The
        // first post of the first group must match the user's first post in Db.
        MinePostBean day = (MinePostBean) list(posts.getView(), R.id.works_list).getAdapter().getItem(0);
        assertEquals(Db.postsOf(me).get(0).title, day.posts.get(0).title);

        MyRingActivity ring = start(MyRingActivity.class, "interviewer", "1");
        // The check only means something if the user is in fewer plates than exist; a screen that
        // listed every plate would then fail the count.
        assertTrue(me.plates.size() < Db.plates.size());
        waitFor("my rings only", () -> count(ring, R.id.works_list) == me.plates.size());
        clickRow(ring, R.id.works_list, 0);
        assertEquals(BarActivity.class.getName(), nextStarted(ring).getComponent().getClassName());
    }

    @Test
    public void profileFieldsAreSavedOnTheServer() throws Exception {
        signIn(1);
        EditProfileActivity a = start(EditProfileActivity.class);
        assertEquals("小明", text(a, R.id.edit_material_nickname_et));
        ((android.widget.EditText) a.findViewById(R.id.edit_material_nickname_et)).setText("明明");
        ((android.widget.EditText) a.findViewById(R.id.edit_material_signature_et)).setText("换个签名");
        // Picking the woman icon is expected to store gender 0, as checked below.
        a.findViewById(R.id.edit_material_woman_img).performClick();
        a.findViewById(R.id.edit_material_birth_ll).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 is January and the picked day is 2000-01-02.
        picker.updateDate(2000, 0, 2);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback write the label.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2000-01-02", text(a, R.id.edit_material_birth_tv));
        a.findViewById(R.id.edit_material_finish_tv).performClick();
        waitFor("saved", a::isFinishing);
        Db.User u = Db.user(1);
        assertEquals("明明", u.nick_name);
        assertEquals("换个签名", u.signature);
        assertEquals(0, u.gender);
        // The birthday is stored in seconds: the local midnight parsed here is in milliseconds and
        // is divided by 1000.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2000-01-02").getTime() / 1000, u.birthday);
        // The saved profile is also written to local preferences, not only to the server.
        assertEquals("明明", DataPreferences.readUserInfo(RuntimeEnvironment.getApplication()).nick_name);
    }

    @Test
    public void profileChecksAndServerRefusal() {
        Db.User u = signIn(1);
        EditProfileActivity a = start(EditProfileActivity.class);
        ((android.widget.EditText) a.findViewById(R.id.edit_material_signature_et)).setText("");
        // An empty signature is refused on the client, before any request is made.
        a.findViewById(R.id.edit_material_finish_tv).performClick();
        assertEquals("昵称或签名不能为空！", toast());
        ((android.widget.EditText) a.findViewById(R.id.edit_material_signature_et)).setText("签名");
        ((android.widget.EditText) a.findViewById(R.id.edit_material_phone_et)).setText("12345");
        // A five-digit phone number fails the client-side check.
        a.findViewById(R.id.edit_material_finish_tv).performClick();
        assertEquals("请输入正确的电话号码！", toast());

        // the server no longer knows the token: the change is refused, the dialog goes, the screen stays
        u.token = null;
        ((android.widget.EditText) a.findViewById(R.id.edit_material_phone_et)).setText("13800000001");
        a.findViewById(R.id.edit_material_finish_tv).performClick();
        // The dialog taken right after the click is the progress dialog. Waiting for it to close
        // shows that the refusal path dismisses it.
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor("refused", () -> !d.isShowing());
        assertEquals("请先登录", toast());
        // The screen stays open, and the server still holds the old nickname.
        assertFalse(a.isFinishing());
        assertEquals("小明", Db.user(1).nick_name);
    }

    @Test
    public void reportTypePickedAndReportSent() {
        signIn(1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ReportListActivity.class)
                .putExtra("target_resource_type", 2).putExtra("target_resource_id", "5");
        // Target type 2 and id "5" are passed along to the report. The list shows four report
        // kinds.
        ReportListActivity a = Robolectric.buildActivity(ReportListActivity.class, in).setup().get();
        waitFor("types", () -> count(a, R.id.listView) == 4);
        assertEquals("广告骚扰", text(row(a, R.id.listView, 1), 0));
        // Picking the row at index 1 starts the report screen and finishes this one.
        clickRow(a, R.id.listView, 1);
        Intent next = nextStarted(a);
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        // The started intent is replayed into a fresh ReportActivity, so it sees the same extras.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        ((android.widget.EditText) report.findViewById(R.id.report_comment)).setText("刷广告");
        // clickMenuItem fires the options-menu action that sends the report.
        shadowOf(report).clickMenuItem(R.id.action_report);
        waitFor("sent", report::isFinishing);
        assertEquals("举报成功", toast());
        // The first stored report carries type 2 for the row at index 1, the target type, the
        // String id "5" read as the int 5, and the typed text.
        SearchRoutes.Report sent = Db.table("reports", SearchRoutes.Report.class).get(0);
        assertEquals(2, sent.type);
        assertEquals(2, sent.target_type);
        assertEquals(5, sent.target_id);
        assertEquals("刷广告", sent.description);
    }

    /** A pull on root's loaded list empties it before the reload: the list, moved as the header folds, lays out again. */
    private static void refreshEmpties(View root) {
        // The count pullDownAndLayOut returns is ignored here; callers wait on the reloaded list
        // instead.
        pullDownAndLayOut(root.findViewById(R.id.main_pull_refresh_view), list(root, R.id.works_list));
    }
}
