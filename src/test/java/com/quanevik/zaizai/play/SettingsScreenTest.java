/*
 * Checks the settings screen's own actions and the inline video player. Clearing the cache deletes
 * a file placed in the cache directory, and feedback is sent and stored for the signed-in user.
 * About shows the version and opens the web site in a WebView. Sign out clears the token locally
 * and on the server. The player, built directly inside any activity, plays, keeps playing through
 * a seek, and hands its source to a full-screen activity.
 */
package com.quanevik.zaizai.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.AboutActivity;
import com.quanevik.zaizai.activity.AnnouceWebActivity;
import com.quanevik.zaizai.activity.FeedbackActivity;
import com.quanevik.zaizai.activity.FullVideoActivity;
import com.quanevik.zaizai.activity.MainTabsActivity;
import com.quanevik.zaizai.activity.SettingsActivity;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.widget.VideoViewLinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import stubserver.Db;
import stubserver.PlayRoutes;

/** Settings (cache, feedback, about and its web page, sign out) and the inline video player. */
public class SettingsScreenTest extends StartTestBase {

    @Test
    public void clearsTheCache() throws Exception {
        SettingsActivity s = start(SettingsActivity.class);
        File junk = new File(s.getCacheDir(), "junk.tmp");
        // createNewFile returns true only when the file did not exist, so a leftover file from an
        // earlier run fails here instead of passing the check below.
        assertTrue(junk.createNewFile());
        s.findViewById(R.id.settings_cache).performClick();
        // Clearing runs within the click, so the toast and the deleted file are checked without
        // waiting.
        assertEquals("清空成功", toast());
        assertFalse(junk.exists());
    }

    @Test
    public void sendsFeedback() {
        signIn(2);
        SettingsActivity s = start(SettingsActivity.class);
        s.findViewById(R.id.settings_feedback).performClick();
        // The intent started by the settings tap is replayed into a built FeedbackActivity,
        // because Robolectric never starts activities itself.
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, nextStarted(s)).setup().get();
        ((EditText) f.findViewById(R.id.feedback_content)).setText("希望多些动漫素材");
        f.findViewById(R.id.title_right).performClick();
        // Sending is asynchronous, and the screen only finishes once the server has answered.
        waitFor("sent", f::isFinishing);
        assertEquals("提交成功，谢谢您的反馈", toast());
        List<PlayRoutes.Feedback> all = Db.table("feedback", PlayRoutes.Feedback.class);
        // The last feedback row is the one just sent, and it carries the signed-in user's id 2.
        assertEquals("希望多些动漫素材", all.get(all.size() - 1).content);
        assertEquals(2, all.get(all.size() - 1).user);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebSite() {
        SettingsActivity s = start(SettingsActivity.class);
        s.findViewById(R.id.settings_about).performClick();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, nextStarted(s)).setup().get();
        assertEquals("版本号：V2.3.1", text(a, R.id.version_tv));
        a.findViewById(R.id.about_website_ll).performClick();
        AnnouceWebActivity w = Robolectric.buildActivity(AnnouceWebActivity.class, nextStarted(a)).setup().get();
        // The web site is checked by the last address the WebView shadow recorded. No page is
        // actually loaded.
        assertEquals("http://m.videoapp.example", shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void signsOut() {
        Db.User u = signIn(1);
        SettingsActivity s = start(SettingsActivity.class);
        assertEquals("退出登录", text(s, R.id.logoutButton));
        s.findViewById(R.id.logoutButton).performClick();
        waitFor("signed out", s::isFinishing);
        assertEquals("退出成功", toast());
        // Signing out clears the token in the app's local database and on the stub server's user
        // record alike.
        assertNull(SQLiteDBManager.getToken(s));
        assertNull(u.token);
        assertEquals(MainTabsActivity.class.getName(), nextStarted(s).getComponent().getClassName());
    }

    @Test
    public void playsAnInlineVideoAndGoesFullScreen() {
        AboutActivity host = start(AboutActivity.class);
        String src = "https://api.example:666/video/1.mp4";
        // The player is built directly with a 320 by 180 size and a source, hosted by an activity
        // that plays no part in its behaviour.
        VideoViewLinearLayout v = new VideoViewLinearLayout(host, 320, 180, src);
        ImageView play = (ImageView) v.findViewById(R.id.play_image);
        play.performClick();
        assertTrue(v.getVideo().isPlaying());
        // While playing, the play icon is the selected drawable, checked by the resource id the
        // drawable shadow recorded.
        assertEquals(R.drawable.play_btn_sel, shadowOf(play.getDrawable()).getCreatedFromResId());

        // a seek goes on playing from the new place
        SeekBar bar = (SeekBar) v.findViewById(R.id.video_progress);
        // The listener is called by hand around setProgress because Robolectric sends no touch
        // events. Start tracking, move to 50 and stop tracking together stand for a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(v.getVideo().isPlaying());

        // Going full screen pauses the inline video and resets its icon, then starts
        // FullVideoActivity with the source under videoSrc.
        v.findViewById(R.id.full_screen_image).performClick();
        assertFalse(v.getVideo().isPlaying());
        assertEquals(R.drawable.play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
        Intent full = nextStarted(host);
        assertEquals(src, full.getExtras().getString("videoSrc"));
        FullVideoActivity f = Robolectric.buildActivity(FullVideoActivity.class, full).setup().get();
        // The full-screen VideoView is the content view's first child, and it plays the same path
        // as soon as setup ends.
        VideoView fv = (VideoView) ((android.view.ViewGroup) f.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(src, shadowOf(fv).getVideoPath());
        assertTrue(fv.isPlaying());
    }
}
