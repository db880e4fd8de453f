/*
 * Checks that play and settings actions refuse what they should: taps that need an account send a
 * signed-out user to login, and a locked group neither opens nor unlocks through a share made
 * while signed out. A group the server refuses shows the reason and makes nothing, deleted or
 * undownloadable materials are left out of the made pictures, and empty feedback is not sent.
 * Group and make helpers come from StarScreenTest and MakeScreensTest, so those flows are set up
 * the same way here.
 */
package com.quanevik.zaizai.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.ActivityMain;
import com.quanevik.zaizai.activity.FeedbackActivity;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.activity.PreviewActivity;
import com.quanevik.zaizai.activity.SettingsActivity;
import com.quanevik.zaizai.activity.StarActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.Db;

/** Signed-out taps, locks, server errors and refused input around the play and settings screens. */
public class PlayRulesTest extends StartTestBase {

    /**
     * Consumes the next started intent and reduces it to its class name. It gives null when
     * nothing was started, which is how a test asserts that a tap did nothing.
     */
    static String started(android.app.Activity a) {
        Intent i = nextStarted(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void signedOutTapsThatNeedAnAccountOpenLogin() {
        // No signIn call here, so every tap in this test is made signed out.
        StarActivity a = StarScreenTest.open(1, 1);
        cell(a, R.id.works_list, 0, 0).findViewById(R.id.is_colleted).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));

        Bundle made = new Bundle();
        made.putStringArrayList("materials_url", new ArrayList<String>());
        // An empty materials_url list is enough to bring up the preview and reach its publish
        // button.
        PreviewActivity p = start(PreviewActivity.class, new Intent().putExtras(made));
        p.findViewById(R.id.release_ll).performClick();
        assertEquals(LoginActivity.class.getName(), started(p));

        SettingsActivity s = start(SettingsActivity.class);
        // Signed out, the sign-out button reads as sign-in and opens login instead of signing out.
        assertEquals("登录", text(s, R.id.logoutButton));
        s.findViewById(R.id.logoutButton).performClick();
        assertEquals(LoginActivity.class.getName(), started(s));
    }

    @Test
    public void aLockedGroupNeitherOpensNorUnlocksForAnAnonymousShare() {
        StarActivity a = StarScreenTest.open(1, 1);
        // The group at row 0, column 1 is locked, so tapping its title starts nothing.
        cell(a, R.id.works_list, 0, 1).findViewById(R.id.title_ll).performClick();
        assertNull(started(a));
        cell(a, R.id.works_list, 0, 1).findViewById(R.id.locked_ll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share is refused with a sign-in toast instead of being made, so the lock badge below
        // must stay visible.
        popup.getContentView().findViewById(R.id.share_qq).performClick();
        waitFor("refused", () -> "请先登录".equals(toast()));
        assertEquals(View.VISIBLE, cell(a, R.id.works_list, 0, 1).findViewById(R.id.locked_ll).getVisibility());
    }

    @Test
    public void aGroupTheServerRefusesShowsWhyAndMakesNothing() {
        // Group 2 is refused by the stub server, and the reason arrives as a toast.
        ActivityMain m = start(ActivityMain.class, withId(2));
        waitFor("refused", () -> "请先分享解锁".equals(toast()));
        // The loading dialog is closed after the refusal, and a make tap on the empty group shows
        // no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        m.findViewById(R.id.title_right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(m));
        assertEquals(0, count(m, R.id.material_list));
    }

    @Test
    public void aDeletedMaterialIsLeftOutOfTheMadePictures() {
        ActivityMain m = MakeScreensTest.openGroup();
        // Deleting removes the row at once and drops the material from what make renders. The
        // remaining material keeps its own number, so its picture is temp/2.jpg.
        item(m.findViewById(R.id.material_list), 0).findViewById(R.id.delete_image).performClick();
        assertEquals(1, count(m, R.id.material_list));
        ArrayList<String> made = MakeScreensTest.make(m).getStringArrayListExtra("materials_url");
        assertEquals(1, made.size());
        assertTrue(made.get(0).endsWith("/temp/2.jpg"));
    }

    @Test
    public void aMaterialWhosePictureFailsToDownloadIsLeftOut() {
        // A failed download of the picture drops that material's row, so one row instead of two,
        // and leaves it out of the made pictures.
        Db.find(Db.groups, 1).materials.get(0).source_url = "https://api.example:666/upload/missing.jpg";
        ActivityMain m = start(ActivityMain.class, withId(1));
        waitFor("materials", () -> count(m, R.id.material_list) == 1);
        ArrayList<String> made = MakeScreensTest.make(m).getStringArrayListExtra("materials_url");
        assertEquals(1, made.size());
        assertTrue(made.get(0).endsWith("/temp/2.jpg"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        signIn(2);
        // Counted first, so the check holds whatever feedback rows earlier tests left in the
        // table.
        int before = Db.table("feedback", stubserver.PlayRoutes.Feedback.class).size();
        FeedbackActivity f = start(FeedbackActivity.class);
        f.findViewById(R.id.title_right).performClick();
        // The refusal toast appears in the same call as the tap, the screen stays open, and the
        // table size is unchanged.
        assertEquals("反馈内容不能为空！", toast());
        assertFalse(f.isFinishing());
        assertEquals(before, Db.table("feedback", stubserver.PlayRoutes.Feedback.class).size());
    }
}
