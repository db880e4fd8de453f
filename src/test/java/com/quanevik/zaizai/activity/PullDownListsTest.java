/*
 * Hosts each list fragment in a bare FragmentActivity and waits for its first rows. It then pulls
 * down to reload and forces a layout pass of the list while the reload runs, and waits for the
 * same row count to come back. The layout pass must go through while the list's data is being
 * replaced. pullDown returns the activity controller so a test can drive the lifecycle afterwards,
 * as the like-messages case does with a pause and resume.
 */
package com.quanevik.zaizai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.fragment.OtherPostFragment;
import com.quanevik.zaizai.activity.fragment.PlayFragement;
import com.quanevik.zaizai.activity.fragment.PlayStarFragment;
import com.quanevik.zaizai.activity.fragment.RingAllFragment;
import com.quanevik.zaizai.activity.fragment.RingHotFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Db;

/** Lists that reload on a pull down: a layout pass of the list while the reload runs goes through. */
public class PullDownListsTest extends StartTestBase {

    private static ActivityController<FragmentActivity> host(Fragment f) {
        // setup runs create, start and resume, so the fragment is added to a resumed activity, and
        // commitNow builds its view before host returns.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return c;
    }

    /** The fragment's list shown, then a pull down, a layout pass, and the same rows again. */
    private static ActivityController<FragmentActivity> pullDown(Fragment f, int listId) {
        ActivityController<FragmentActivity> c = host(f);
        View root = f.getView();
        waitFor("rows", () -> count(root, listId) > 0);
        // Counted only after rows have appeared, so the later comparison is against loaded data
        // and not an empty list.
        int rows = count(root, listId);
        pullDownAndLayOut(root.findViewById(R.id.main_pull_refresh_view), list(root, listId));
        // Equal counts, for example 3 rows before and 3 after, show the reload replaced the rows
        // rather than adding to them (3 would otherwise become 6).
        waitFor("rows again", () -> count(root, listId) == rows);
        return c;
    }

    @Test
    public void playCategories() {
        pullDown(new PlayFragement(), R.id.works_list);
    }

    @Test
    public void ringPlates() {
        pullDown(new RingAllFragment(), R.id.works_list);
    }

    @Test
    public void ringHotPosts() {
        pullDown(new RingHotFragment(), R.id.works_list);
    }

    @Test
    public void anotherUsersPosts() {
        Fragment f = new OtherPostFragment();
        Bundle b = new Bundle();
        b.putString("userId", "2");
        b.putString("userIcon", Db.user(2).icon_url);
        // Arguments must be set before the fragment is added, since pullDown attaches it at once.
        // The icon comes from the stub database's user 2 so it matches what the server holds.
        f.setArguments(b);
        pullDown(f, R.id.other_bar_list);
    }

    @Test
    public void likeMessagesAlsoWhenComingBack() {
        // Signed in before the fragment is built, because the like messages belong to user 1.
        signIn(1);
        Fragment f = new PlayStarFragment();
        ActivityController<FragmentActivity> c = pullDown(f, R.id.clickme_xlv);
        // A pause and resume stands for coming back from another screen. The layout pass after it
        // must still end with exactly two rows, not duplicates.
        c.pause().resume(); // back from another screen
        layOut(list(f.getView(), R.id.clickme_xlv));
        waitFor("rows once more", () -> count(f.getView(), R.id.clickme_xlv) == 2);
    }
}
