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

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;

import org.junit.Test;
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
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_gallery).performClick();
        ShadowActivity shadow = shadowOf(a);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File picked = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        String before = u.icon_url;
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("头像裁剪成功", toast());
        waitFor("upload", () -> !before.equals(u.icon_url));
        assertTrue(u.icon_url.startsWith("https://"));
    }
}
