/*
 * User 1 is signed in and the mine tab of MainTabsActivity is opened. The profile texts and post
 * counts are checked against Db, posts are reloaded by pull and by pause and resume, and paging
 * goes on past the last page. The avatar change runs through the gallery pick and the crop, whose
 * results are fed back with receiveResult. Posts are grouped in day rows, each a MinePostBean
 * holding a list of posts, so counts add up across rows.
 */
package com.quanevik.zaizai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.bean.MinePostBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Db;

/** The mine tab: the signed-in user's centre and posts, and a new avatar. */
public class MineTabTest extends StartTestBase {

    @Test
    public void showsTheSignedInUserAndChangesTheAvatar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Db.User u = signIn(1);
        MainTabsActivity a = launch();
        a.findViewById(R.id.mine_ll).performClick();
        View mine = a.findViewById(R.id.mine_fl);
        waitFor("user centre", () -> mine.findViewById(R.id.user_name) != null && u.nick_name.equals(text(mine, R.id.user_name)));
        assertEquals(u.signature, text(mine, R.id.user_content));
        assertEquals(String.valueOf(u.follows.size()), text(mine, R.id.attention_num));
        assertEquals(String.valueOf(Db.postsOf(u).size()), text(mine, R.id.mine_post_num));
        waitFor("posts by day", () -> count(mine, R.id.works_list) > 0);

        // avatar: pick from the gallery, crop, upload
        mine.findViewById(R.id.headerImage).performClick();
        // Clicking the avatar opens a popup. Its gallery button starts an activity for a result,
        // and that intent is read back from the shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_gallery).performClick();
        ShadowActivity shadow = shadowOf(a);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File picked = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 400 by 400 PNG is written to the cache directory, so the file URI returned as
            // the pick result points at a readable image.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result makes the app start a crop activity for a result. The crop result,
        // carrying a bitmap under "data", leads to the toast and the upload.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        String before = u.icon_url;
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("头像裁剪成功", toast());
        // The old icon_url is captured before the crop result, so the wait can detect the change
        // the upload makes on the server's user.
        waitFor("upload", () -> !before.equals(u.icon_url));
        assertTrue(u.icon_url.startsWith("https://"));
    }

    /** The mine tab of the launcher's screen, user 1 signed in, once its posts are shown. */
    private static View mineTab(MainTabsActivity a) {
        a.findViewById(R.id.mine_ll).performClick();
        View mine = a.findViewById(R.id.mine_fl);
        // The wait passes only once every one of user 1's posts in Db is shown. The lookup is
        // null-checked because the page is inflated later.
        waitFor("posts", () -> mine.findViewById(R.id.works_list) != null && posts(mine) == Db.postsOf(Db.user(1)).size());
        return mine;
    }

    /** Posts shown on the mine tab, over all its day rows. */
    private static int posts(View mine) {
        ListView l = list(mine, R.id.works_list);
        int n = 0;
        for (int i = 0; i < count(mine, R.id.works_list); i++) {
            // getItem is shifted by the header count, because the adapter's positions include
            // headers.
            n += ((MinePostBean) l.getAdapter().getItem(i + l.getHeaderViewsCount())).posts.size();
        }
        return n;
    }

    @Test
    public void pullDownAndComingBackReloadThePosts() {
        signIn(1);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainTabsActivity> c = Robolectric.buildActivity(MainTabsActivity.class, intent).setup();
        View mine = mineTab(c.get());
        pullDownAndLayOut(mine.findViewById(R.id.main_pull_refresh_view), list(mine, R.id.works_list));
        // User 1's two posts must be shown again after the refresh, not doubled; two is the count
        // mineTab waited for.
        waitFor("posts again", () -> posts(mine) == 2);

        // layOut right after resume checks that the reload notified the list's adapter of the
        // change.
        c.pause().resume(); // back from another screen
        layOut(list(mine, R.id.works_list));
        waitFor("posts once more", () -> posts(mine) == 2);
    }

    @Test
    public void pullUpAfterTheLastPageGoesOnFromThere() {
        for (int i = 0; i < 8; i++) {
            // Eight new posts plus user 1's two make 10, exactly one page, so the first pull up
            // finds nothing more.
            addPost(1, 1, "新帖" + i, Db.now()); // 10 posts: one full page
        }
        signIn(1);
        View mine = mineTab(launch());
        pull(mine.findViewById(R.id.main_pull_refresh_view), -400);
        waitFor("nothing more", () -> "没有更多了！".equals(toast()));
        // A post with an old create_time comes after the ones shown. The next pull up goes on from
        // where the last page ended, so it must find this post and bring the total to 11.
        addPost(1, 1, "旧帖", 1000000000); // an older post turns up after the last page
        pull(mine.findViewById(R.id.main_pull_refresh_view), -400);
        waitFor("the older post", () -> posts(mine) == 11);
    }
}
