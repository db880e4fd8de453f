/*
 * Covers drafts and publishing against the stubserver Db. A signed-in user opens draft post 9,
 * views its picture, edits it and publishes it. A user whose details request fails is refused,
 * deleting a draft removes it, and a new post with a picked picture and an @ mention is published
 * into bar 2. Each next screen is built by hand from the Intent the previous one started, read
 * with nextStarted. Db state is checked only after a visible sign shows that the server has
 * answered, such as a started activity or a toast.
 */
package com.quanevik.zaizai.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.LookBigImageActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.activity.ReleaseNorPostActivity;
import com.quanevik.zaizai.activity.UnReleaseWanPostActivity;
import com.quanevik.zaizai.activity.UnReleasedPostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Db;

/** Drafts (view, edit and publish, delete) and publishing a new post into a bar. */
public class DraftReleaseTest extends StartTestBase {

    @Test
    public void editAndPublishDraft() {
        signIn(1);
        // start passes post_id 9 as an extra; the draft's image list must show one row.
        final UnReleasedPostActivity draft = start(UnReleasedPostActivity.class, "post_id", 9);
        waitFor("draft", () -> count(draft, R.id.image_list) == 1);
        ((ListView) draft.findViewById(R.id.image_list)).performItemClick(null, 0, 0);
        Intent big = nextStarted(draft);
        // The first URL handed to the big-image screen must be post 9's sources.get(1).src in Db.
        assertEquals(Db.find(Db.posts, 9).sources.get(1).src, big.getExtras().getStringArrayList("image_url").get(0));
        LookBigImageActivity look = Robolectric.buildActivity(LookBigImageActivity.class, big).setup().get();
        assertEquals(1, ((ViewPager) look.findViewById(R.id.big_image_vp)).getAdapter().getCount());
        click(draft, R.id.release_ll);
        Intent edit = nextStarted(draft);
        // release_ll on the draft screen opens the edit screen for the same post id.
        assertEquals(9, edit.getExtras().getInt("post_id"));
        final UnReleaseWanPostActivity a = Robolectric.buildActivity(UnReleaseWanPostActivity.class, edit).setup().get();
        // The scroll view turning visible is the sign that the draft's details have loaded before
        // the title is typed.
        waitFor("pictures", () -> a.findViewById(R.id.post_scrollview).getVisibility() == View.VISIBLE);
        type(a, R.id.post_title, "游记写完了");
        click(a, R.id.release_ll);
        // A started activity marks the publish answer; only then are draft 0 and the new title
        // checked in Db.
        waitFor("post opened", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(0, Db.find(Db.posts, 9).draft);
        assertEquals("游记写完了", Db.find(Db.posts, 9).title);
        Intent shown = nextStarted(a);
        assertEquals(PostActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(9, shown.getExtras().getInt("post_id"));
    }

    /** Rule: publishing a draft whose details did not load asks the server, which refuses; nothing changes. */
    @Test
    public void publishAfterDetailsFailedIsRefused() {
        signIn(2);
        final UnReleaseWanPostActivity a = start(UnReleaseWanPostActivity.class, "post_id", 9);
        // Signed in as user 2, the details request for post 9 is answered with the toast 帖子不存在.
        waitFor("details refused", () -> "帖子不存在".equals(toast()));
        type(a, R.id.post_title, "别人的草稿");
        // The recorded toast is cleared so the next wait matches only the toast raised by the
        // publish, not the one from the failed details.
        org.robolectric.shadows.ShadowToast.reset();
        click(a, R.id.release_ll);
        waitFor("publish refused", () -> "帖子不存在".equals(toast()));
        // The draft flag stays 1 and the screen stays open.
        assertEquals(1, Db.find(Db.posts, 9).draft);
        assertTrue(!a.isFinishing());
    }

    @Test
    public void deleteDraftLeavesFollowsAlone() {
        Db.User me = signIn(1);
        // A copy is taken because me.follows is the Db user's own list, so the later comparison
        // needs the state from before the delete.
        List<Integer> follows = new ArrayList<>(me.follows);
        final UnReleasedPostActivity draft = start(UnReleasedPostActivity.class, "post_id", 9);
        waitFor("draft", () -> count(draft, R.id.image_list) == 1);
        click(draft, R.id.more_action);
        // clickPopup from PostScreenTest picks the 删除 entry of the menu opened by more_action.
        PostScreenTest.clickPopup("删除");
        // The screen finishing marks the delete as done; after that post 9 must be gone from Db.
        waitFor("deleted", draft::isFinishing);
        assertEquals(null, Db.find(Db.posts, 9));
        assertEquals(follows, me.follows);
    }

    @Test
    public void publishPostWithPictureIntoBar() throws Exception {
        signIn(2);
        final BarActivity bar = BarScreenTest.bar("2").get();
        waitFor("bar", () -> "美食吧".equals(text(bar, R.id.bar_name)));
        click(bar, R.id.new_post);
        Intent compose = nextStarted(bar);
        // New post on bar 2's page must start the composer with plate_id "2".
        assertEquals("2", compose.getStringExtra("plate_id"));
        final ReleaseNorPostActivity a = Robolectric.buildActivity(ReleaseNorPostActivity.class, compose).setup().get();
        type(a, R.id.post_title, "新开的甜品店");
        type(a, R.id.post_content, "芒果布丁 @小明");
        click(a, R.id.post_add_pic);
        // post_add_pic starts an ACTION_GET_CONTENT picker for a result, and the test answers that
        // picker itself.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 64 by 48 PNG is written to the cache dir; its width 64 is checked later among the
        // post's image sources.
        File png = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.post_pic_container)).getChildCount());
        shadowOf(a).clearNextStartedActivities(); // the picker's intent
        click(a, R.id.release_ll);
        waitFor("post opened", () -> shadowOf(a).peekNextStartedActivity() != null); // the server has answered
        // The post is found by title. It must belong to user 2, sit only in plate 2 and have one
        // image 64 wide, and the @小明 mention must leave one ait message to user 1 for this post.
        Db.Post post = Db.where(Db.posts, p -> "新开的甜品店".equals(p.title)).get(0);
        assertEquals(2, post.author);
        assertEquals("[2]", post.plates.toString());
        assertEquals(1, Db.where(post.sources, s -> s.type == Db.SOURCE_IMAGE && s.width == 64).size());
        assertEquals(1, Db.where(Db.messages, m -> m.to == 1 && "ait".equals(m.type) && m.post == post.id).size());
        assertEquals(post.id, nextStarted(a).getExtras().getInt("post_id"));

        // Reopening bar 2's newest page must show the new post first.
        View fresh = BarScreenTest.page(BarScreenTest.bar("2").get(), 1);
        waitFor("in the bar", () -> count(fresh, R.id.works_list) > 0);
        assertEquals("新开的甜品店", text(row(fresh, R.id.works_list, 0), R.id.post_title));
    }

    @Test
    public void publishWithoutTitleIsRefused() {
        signIn(2);
        int before = Db.posts.size();
        ReleaseNorPostActivity a = Robolectric.buildActivity(ReleaseNorPostActivity.class).setup().get();
        // The empty title is refused before any request. The toast is read right after the click,
        // and after 500 ms the number of posts is unchanged.
        click(a, R.id.release_ll);
        assertEquals("标题不能为空！", toast());
        settle(500);
        assertEquals(before, Db.posts.size());
        assertTrue(!a.isFinishing());
    }
}
