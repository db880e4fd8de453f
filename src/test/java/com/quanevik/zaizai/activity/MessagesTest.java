/*
 * User 1 is signed in, the message tab or a message screen is opened, and the tests wait for the
 * server's rows before clicking, long-clicking or pulling them. They check the screens started and
 * the read and deleted sets the server keeps on each Db.Message. Expected counts come from the
 * data Db.load provides: two comment messages, one mention and four system messages for user 1.
 */
package com.quanevik.zaizai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.mine.AtMeActivity;
import com.quanevik.zaizai.activity.mine.ClickLikeActivity;
import com.quanevik.zaizai.activity.mine.CommentMeActivity;
import com.quanevik.zaizai.activity.mine.MineMessageActivity;
import com.quanevik.zaizai.bean.MessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Db;

/** The message tab's lists: comments, @-mentions, likes and system messages of the signed-in user. */
public class MessagesTest extends StartTestBase {

    /** The launcher's screen, user 1 signed in, on the message tab's page of the tab with id tab. */
    private static View messages(int tab) {
        // signIn comes before launch, so the tab loads the user's lists rather than the sign-in
        // prompt. The tab button is looked up inside the wait because the page is inflated later.
        signIn(1);
        MainTabsActivity a = launch();
        a.findViewById(R.id.message_ll).performClick();
        View m = a.findViewById(R.id.message_fl);
        waitFor("message tab", () -> m.findViewById(tab) != null);
        m.findViewById(tab).performClick();
        return m;
    }

    @Test
    public void openingAMessageMarksItReadAndOpensItsPost() {
        // The same Db.Message object is read again at the end, where its read set must then hold
        // user 1.
        Db.Message unread = Db.find(Db.messages, 5); // user 2 commented on user 1's post 1
        View m = messages(R.id.message_comment_tab);
        waitFor("comment messages", () -> m.findViewById(R.id.commentme_xlv) != null && count(m, R.id.commentme_xlv) == 2);
        View row = row(m, R.id.commentme_xlv, 1); // newest first: message 6, then 5
        assertEquals(Db.user(unread.from).nick_name, text(row, R.id.commentitem_replyname_tv));
        assertEquals("评论了你的帖子", text(row, R.id.comment_or_reply_tv));

        clickRow(m, R.id.commentme_xlv, 1);
        // The list lives in a tab page, so the started intent is read from the activity that is
        // the page's context.
        Intent post = nextStarted((MainTabsActivity) m.getContext());
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(unread.post, post.getIntExtra("post_id", 0));
        ListView list = (ListView) m.findViewById(R.id.commentme_xlv);
        // The test waits until the adapter's bean shows is_read as 1, then checks that the server
        // recorded user 1 as a reader.
        waitFor("read", () -> ((MessageBean) list.getAdapter().getItem(1)).is_read == 1);
        assertTrue(unread.read.contains(1));
    }

    @Test
    public void deletingTheLastMentionLeavesTheEmptyView() {
        View m = messages(R.id.message_at_tab);
        waitFor("@ messages", () -> m.findViewById(R.id.atme_xlv) != null && count(m, R.id.atme_xlv) == 1);
        ListView list = (ListView) m.findViewById(R.id.atme_xlv);
        // The long-click listener is called directly with row 0's drawn view and position 0. It
        // opens a popup window, and that window's delete button is clicked next.
        list.getOnItemLongClickListener().onItemLongClick(list, row(m, R.id.atme_xlv, 0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_delete).performClick();
        waitFor("deleted", () -> m.findViewById(R.id.atme_nomessage_ll).isShown());
        assertEquals("删除成功", toast());
        assertTrue(Db.find(Db.messages, 8).deleted.contains(1));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aSystemMessageOpensWhatItLinksTo() {
        View m = messages(R.id.message_system_tab);
        waitFor("system messages", () -> m.findViewById(R.id.system_notice_lv) != null && count(m, R.id.system_notice_lv) == 4);
        // Rows run newest first, so the last of the four, position 3, is the oldest.
        int last = 3; // the oldest: "welcome", a link to post 1
        assertEquals(Db.find(Db.messages, 1).content, text(row(m, R.id.system_notice_lv, last), R.id.sysnotice_content_tv));
        clickRow(m, R.id.system_notice_lv, last);
        Intent post = nextStarted((MainTabsActivity) m.getContext());
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1, post.getIntExtra("post_id", 0));
    }

    @Test
    public void theMessageScreenCountsUnreadAndItsSystemListMarksRead() {
        signIn(1);
        MineMessageActivity screen = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
        // The counts come from the server's reply, so the test waits for the first one to appear.
        waitFor("counts", () -> "2个新赞".equals(text(screen, R.id.message_clicklike_num)));
        assertEquals("1条新评论", text(screen, R.id.message_comment_num));
        screen.findViewById(R.id.message_sysnotice_ll).performClick();
        // SystemNoticeActivity is built from the intent the message screen started, so it gets the
        // extras that screen passed.
        SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class, nextStarted(screen)).setup().get();
        View v = notices.getWindow().getDecorView();
        waitFor("system messages", () -> count(v, R.id.system_notice_lv) == 4);
        clickRow(v, R.id.system_notice_lv, 0); // the newest: a web page
        assertEquals(AnnouceWebActivity.class.getName(), nextStarted(notices).getComponent().getClassName());
        // Clicking the row marks message 4 read on the server, so the read mark is waited for.
        waitFor("read", () -> Db.find(Db.messages, 4).read.contains(1));
    }

    @Test
    public void eachMessageListRefreshesFromTheTop() {
        signIn(1);
        // Each list screen starts with no extras and uses user 1's stored sign-in.
        refreshes(start(CommentMeActivity.class), R.id.commentme_xlv);
        refreshes(start(AtMeActivity.class), R.id.atme_xlv);
        refreshes(start(ClickLikeActivity.class), R.id.clickme_xlv);
    }

    /** A pull on a's loaded list empties it before the reload: the list, moved as the header folds, lays out again; then the rows come back. */
    private static void refreshes(Activity a, int listId) {
        // n is taken from the first load, and the same number must come back after the pull: the
        // refresh neither loses nor doubles rows.
        waitFor("rows", () -> count(a, listId) > 0);
        int n = count(a, listId);
        pullDownAndLayOut(a.findViewById(R.id.main_pull_refresh_view), list(a, listId));
        waitFor("rows again", () -> count(a, listId) == n);
    }
}
