/*
 * Checks the category page, where each list row holds two groups. It opens StarActivity for a
 * category id and waits for its rows, then reads cells by row and column. Some cases change the
 * stub database first, by adding groups or signing a user in, and then check both the screen and
 * the records. Those cases cover paging and reloading, collecting, unlocking through the share
 * popup, the first-play guide, and a pull down that empties the list until the server answers.
 */
package com.quanevik.zaizai.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.ActivityMain;
import com.quanevik.zaizai.activity.PlayLeadActivity;
import com.quanevik.zaizai.activity.StarActivity;
import com.quanevik.zaizai.utils.DataPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Db;
import stubserver.StubServer;

/** The category page: its details and groups, collecting, unlocking by share, opening a group. */
public class StarScreenTest extends StartTestBase {

    /**
     * Because each row holds two groups, rows is the number of groups halved and rounded up, for
     * example 1 row for 1 or 2 groups.
     */
    static StarActivity open(int category, int rows) {
        StarActivity a = start(StarActivity.class, withId(category));
        waitFor("groups", () -> count(a, R.id.works_list) == rows);
        return a;
    }

    @Test
    public void showsTheCategoryAndPagesItsGroupsTwoARow() {
        // Adds eleven groups to category 3. By the asserts below the category then shows 12 in
        // all: a first page of 10 fills 5 rows, and the second page puts 组10 at index 11, which is
        // row 5, column 1.
        for (int i = 0; i < 11; i++) {
            Db.Group g = new Db.Group();
            g.id = 100 + i;
            g.category = 3;
            g.name = "组" + i;
            g.poster_url = StubServer.pic(160, 90, "4fc3f7");
            Db.groups.add(g);
        }
        ActivityController<StarActivity> c = Robolectric.buildActivity(StarActivity.class, withId(3)).setup();
        StarActivity a = c.get();
        waitFor("first page", () -> count(a, R.id.works_list) == 5);
        assertEquals("动漫", text(a, R.id.star_name));
        assertEquals("热血少年", text(cell(a, R.id.works_list, 0, 0), R.id.com_title));
        assertEquals(View.VISIBLE, cell(a, R.id.works_list, 0, 0).findViewById(R.id.locked_ll).getVisibility());
        assertEquals(View.GONE, cell(a, R.id.works_list, 0, 1).findViewById(R.id.locked_ll).getVisibility());

        // Called directly with null for the view argument, standing for a pull up that loads the
        // next page.
        a.onFooterRefresh(null);
        waitFor("second page", () -> count(a, R.id.works_list) == 6);
        assertEquals("组10", text(cell(a, R.id.works_list, 5, 1), R.id.com_title));

        // coming back to the screen reloads the first page instead of adding it again
        c.pause().resume();
        // Pausing and resuming reloads page one, so the count drops back to 5 rows instead of
        // growing past 6.
        waitFor("reload", () -> count(a, R.id.works_list) == 5);
    }

    @Test
    public void collectsAndUncollectsAGroup() {
        // User 4's record is changed in place by the server, so collected_groups can be checked
        // directly.
        Db.User u = signIn(4);
        StarActivity a = open(1, 1);
        cell(a, R.id.works_list, 0, 0).findViewById(R.id.is_colleted).performClick();
        waitFor("collected", () -> "收藏成功".equals(toast()));
        assertTrue(u.collected_groups.contains(1));
        // The same cell's label flips to the uncollect text, so a second tap on it uncollects.
        assertEquals("取消收藏", text(cell(a, R.id.works_list, 0, 0), R.id.is_colleted));

        cell(a, R.id.works_list, 0, 0).findViewById(R.id.is_colleted).performClick();
        waitFor("uncollected", () -> "已取消收藏".equals(toast()));
        assertFalse(u.collected_groups.contains(1));
        assertEquals("收藏", text(cell(a, R.id.works_list, 0, 0), R.id.is_colleted));
    }

    @Test
    public void unlocksALockedCategoryThroughTheSharePopup() {
        Db.User u = signIn(1);
        StarActivity a = open(1, 1);
        cell(a, R.id.works_list, 0, 1).findViewById(R.id.locked_ll).performClick();
        // Opening the share popup dims the window to an alpha of 0.6. The alpha returns to 1.0
        // once the share has gone through.
        assertEquals(0.6f, a.getWindow().getAttributes().alpha, 0.01f);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A share made while signed in unlocks the category for that user on the server, and the
        // list then reloads.
        popup.getContentView().findViewById(R.id.share_weixin_circle).performClick();

        // Both parts are needed, because the row count is already 1 before the reload. Only the
        // lock badge disappearing shows that the new data is in.
        waitFor("unlocked", () -> count(a, R.id.works_list) == 1
                && cell(a, R.id.works_list, 0, 1).findViewById(R.id.locked_ll).getVisibility() == View.GONE);
        assertTrue(u.unlocked_categories.contains(1));
        assertEquals(1.0f, a.getWindow().getAttributes().alpha, 0.01f);
    }

    @Test
    public void theFirstPlayGoesThroughTheGuide() {
        StarActivity a = open(1, 1);
        cell(a, R.id.works_list, 0, 0).findViewById(R.id.title_ll).performClick();
        Intent lead = nextStarted(a);
        assertEquals(PlayLeadActivity.class.getName(), lead.getComponent().getClassName());
        // The first-play flag is cleared as soon as the guide starts, so the second tap below goes
        // straight to ActivityMain.
        assertFalse(DataPreferences.getFirstPlay(a));

        PlayLeadActivity l = Robolectric.buildActivity(PlayLeadActivity.class, lead).setup().get();
        l.findViewById(R.id.lead_start).performClick();
        Intent main = nextStarted(l);
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        // The group's id travels to ActivityMain as the _id extra.
        assertEquals(1, main.getExtras().getInt("_id"));
        assertTrue(l.isFinishing());

        cell(a, R.id.works_list, 0, 0).findViewById(R.id.title_ll).performClick();
        assertEquals(ActivityMain.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** Rule: a pull down empties the groups list until the server's answer is in. */
    @Test
    public void aPullDownEmptiesTheGroupsUntilTheAnswer() {
        StarActivity a = open(1, 1);
        // The returned number is the row count seen in that layout pass. It must be 0 while the
        // reload is pending.
        assertEquals(0, pullDownAndLayOut(a.findViewById(R.id.main_pull_refresh_view), list(a, R.id.works_list)));
        waitFor("groups again", () -> count(a, R.id.works_list) == 1);
    }
}
