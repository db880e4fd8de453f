/*
 * Drives the post screen against the in-memory stub server. Each test seeds or changes Db tables,
 * opens PostActivity with a post_id extra, and checks both the widgets and the rows the server
 * wrote. open waits until a comment row is listed, so callers can read the comment list at once.
 * popup and clickPopup reach the last PopupWindow shown, which is how the more-actions menus are
 * driven. The assertions rely on fixture post 1 starting with two likes, a comment count of four,
 * two top-level rows, and two replies under the first row.
 */
package com.quanevik.zaizai.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.OtherHomeActivity;
import com.quanevik.zaizai.activity.PostActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Db;

/** The post screen: content, comments and replies, likes, follow, collect, delete, report. */
public class PostScreenTest extends StartTestBase {

    /**
     * Starts the screen for postId and waits until the first comments page has produced a row. A
     * post with no comments never meets this wait, so use it only for posts that have some.
     */
    static PostActivity open(int postId) {
        final PostActivity a = start(PostActivity.class, "post_id", postId);
        waitFor("comments", () -> count(a, R.id.comment_list) > 0);
        return a;
    }

    /**
     * Robolectric's application shadow records the most recent PopupWindow shown, so this returns
     * whichever menu opened last, not one tied to a particular view.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the popup's view whose text is label. */
    static void clickPopup(String label) {
        // Searches the popup's content tree for an exact text match. The assertion turns a missing
        // entry into a readable failure instead of a NullPointerException on performClick.
        View v = find(popup().getContentView(), label);
        assertNotNull("no " + label + " in popup", v);
        v.performClick();
    }

    /**
     * Depth-first search. A TextView whose text equals label is returned, children are visited in
     * index order, and the first match wins. contentEquals compares the characters of the
     * displayed CharSequence. Null means nothing under v matched.
     */
    static View find(View v, String label) {
        if (v instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void openPostShowsContentAndPagesComments() {
        // Adds ten top-level comments on post 1 by user 3. With the two fixture rows that makes
        // twelve, so a first page of ten leaves two rows for the second page.
        for (int i = 0; i < 10; i++) {
            Db.Comment c = new Db.Comment();
            c.id = 100 + i;
            c.post = 1;
            c.user = 3;
            c.content = "楼" + i;
            // Ids and times rise with i, so the ten keep their order among themselves. The check
            // on row 11 below expects the last of them in the last row.
            c.create_time = 1789050000 + i;
            Db.comments.add(c);
        }
        final PostActivity a = open(1);
        assertEquals("本周最值得看的电影", text(a, R.id.post_title));
        assertEquals("小明", text(a, R.id.author_name));
        assertEquals("电影吧", text(a, R.id.bar_one));
        assertEquals("2", text(a, R.id.post_zan_num));
        // One child view is added per entry in the post's sources, so the expected size follows
        // the fixture rather than a fixed number.
        assertEquals(Db.find(Db.posts, 1).sources.size(), ((ViewGroup) a.findViewById(R.id.view_container)).getChildCount());
        View decor = a.getWindow().getDecorView();
        assertEquals(10, count(decor, R.id.comment_list));
        View first = row(decor, R.id.comment_list, 0);
        assertEquals("第1楼", text(first, R.id.lou_No));
        assertEquals("第一部确实好看", text(first, R.id.comment_text));
        // child_comment counts the replies nested in a row; fixture floor 1 has two.
        assertEquals(2, count(first, R.id.child_comment));
        // The second page is requested directly with a null refresh view, instead of by scrolling.
        a.onFooterRefresh(null);
        // Twelve rows: the ten from page one plus the two left over. Index 11 then holds the last
        // added comment.
        waitFor("second page", () -> count(decor, R.id.comment_list) == 12);
        assertEquals("楼9", text(row(decor, R.id.comment_list, 11), R.id.comment_text));
    }

    @Test
    public void commentReplyAndDeleteReply() {
        // User 2 comments on user 1's post and mentions a name that belongs to user 3, so one
        // message per recipient is expected.
        signIn(2);
        final PostActivity a = open(1);
        View decor = a.getWindow().getDecorView();
        click(a, R.id.add_comment_iv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.entry_ll).getVisibility());
        type(a, R.id.entry_et, "好片 @大熊");
        click(a, R.id.send_reply);
        // The comment count moving from four to five shows the server answered. The new comment is
        // then the last entry in Db.comments.
        waitFor("comment", () -> "5".equals(text(a, R.id.post_comment_num)));
        Db.Comment mine = Db.comments.get(Db.comments.size() - 1);
        assertEquals("好片 @大熊", mine.content);
        // A parent of 0 marks a top-level comment.
        assertEquals(0, mine.parent);
        // The post author gets a "comment" message and the mentioned user an "ait" message, both
        // pointing at the new comment's id.
        assertEquals(1, Db.where(Db.messages, m -> m.to == 1 && "comment".equals(m.type) && m.comment == mine.id).size());
        assertEquals(1, Db.where(Db.messages, m -> m.to == 3 && "ait".equals(m.type) && m.comment == mine.id).size());
        waitFor("new comment listed", () -> count(decor, R.id.comment_list) == 3);

        // Replying from the first row sends the next text as a reply to comment 1. That is why the
        // reply's parent is 1 and the count reaches six.
        row(decor, R.id.comment_list, 0).findViewById(R.id.reply_comment).performClick();
        type(a, R.id.entry_et, "我也觉得");
        click(a, R.id.send_reply);
        waitFor("reply", () -> "6".equals(text(a, R.id.post_comment_num)));
        Db.Comment reply = Db.comments.get(Db.comments.size() - 1);
        assertEquals(1, reply.parent);

        // The reply is listed as the third child of floor 1, after the two fixture replies.
        waitFor("reply listed", () -> count(decor, R.id.comment_list) == 3
                && count(row(decor, R.id.comment_list, 0), R.id.child_comment) == 3);
        View replyRow = row(row(decor, R.id.comment_list, 0), R.id.child_comment, 2);
        // delete_mine shows only on the signed-in user's own reply. The fixture reply at index 0
        // belongs to someone else, so its control stays gone.
        assertEquals(View.VISIBLE, replyRow.findViewById(R.id.delete_mine).getVisibility());
        assertEquals(View.GONE, row(row(decor, R.id.comment_list, 0), R.id.child_comment, 0)
                .findViewById(R.id.delete_mine).getVisibility());
        replyRow.findViewById(R.id.delete_mine).performClick();
        // Both the server row and the on-screen child must be gone before the toast is checked.
        waitFor("reply deleted", () -> Db.find(Db.comments, reply.id) == null
                && count(row(decor, R.id.comment_list, 0), R.id.child_comment) == 2);
        assertEquals("删除成功", toast());
    }

    @Test
    public void likeAndUnlike() {
        // User 3 is not among the two fixture likers. The first tap takes the count from 2 to 3
        // and notifies author 1 with a vote message; the second tap brings it back to 2.
        signIn(3);
        final PostActivity a = open(1);
        click(a, R.id.zan_human);
        waitFor("liked", () -> "3".equals(text(a, R.id.post_zan_num)));
        assertTrue(Db.find(Db.posts, 1).likes.contains(3));
        assertEquals(1, Db.where(Db.messages, m -> m.to == 1 && "vote".equals(m.type) && m.from == 3).size());
        // The grid of likers grows to three along with the count.
        assertEquals(3, ((GridView) a.findViewById(R.id.human_grid)).getAdapter().getCount());
        click(a, R.id.zan_human);
        waitFor("unliked", () -> "2".equals(text(a, R.id.post_zan_num)));
        assertFalse(Db.find(Db.posts, 1).likes.contains(3));
    }

    @Test
    public void followAuthorThenCollect() {
        // me is the Db row the server changes, so a follow or collect done by the server is
        // visible through it. User 3 does not follow author 1 at first, hence the unfollowed
        // label.
        Db.User me = signIn(3);
        final PostActivity a = open(1);
        assertEquals("+关注", text(a, R.id.is_order));
        click(a, R.id.is_order);
        waitFor("followed", () -> "已关注".equals(text(a, R.id.is_order)));
        assertTrue(me.follows.contains(1));

        // The more-actions icon opens a popup, and the collect entry is picked from it by its
        // label.
        click(a, R.id.add_more_iv);
        clickPopup("收藏");
        waitFor("collected", () -> "收藏成功".equals(toast()));
        assertTrue(me.collected_posts.contains(1));
    }

    @Test
    public void deleteOwnPost() {
        // User 1 wrote post 1, so the popup offers delete. The screen finishes once the server has
        // removed the post along with every comment on it.
        signIn(1);
        final PostActivity a = open(1);
        click(a, R.id.add_more_iv);
        clickPopup("删除");
        waitFor("deleted", a::isFinishing);
        assertEquals(null, Db.find(Db.posts, 1));
        assertTrue(Db.where(Db.comments, c -> c.post == 1).isEmpty());
    }

    /** Rules: an empty comment is not sent; another user's comment can't be deleted; a missing post closes. */
    @Test
    public void emptyCommentOthersCommentAndMissingPost() {
        signIn(2);
        final PostActivity a = open(1);
        int comments = Db.comments.size();
        click(a, R.id.add_comment_iv);
        // Sending with an empty box is refused on the client: the toast is there at once, with no
        // wait.
        click(a, R.id.send_reply);
        assertEquals("输入为空！", toast());
        // requestDeleteComment is called directly because the rows show no delete control on
        // others' comments. Comment 2 is not user 2's.
        a.requestDeleteComment(2);
        waitFor("refused", () -> "只能删除自己的评论".equals(toast()));
        // The unchanged table size shows the refusal came before any removal.
        assertEquals(comments, Db.comments.size());

        // No post has id 999: the screen reports it and closes itself.
        final PostActivity missing = start(PostActivity.class, "post_id", 999);
        waitFor("closed", missing::isFinishing);
        assertEquals("帖子不存在", toast());
    }

    /** Rule: coming back to a post whose comments were paged shows them again from the first floor. */
    @Test
    public void commentsStartOverOnResume() {
        // Ten more top-level comments make twelve rows in all, so a second page is needed before
        // the resume.
        for (int i = 0; i < 10; i++) {
            Db.Comment c = new Db.Comment();
            c.id = 200 + i;
            c.post = 1;
            c.user = 4;
            c.content = "再" + i;
            Db.comments.add(c);
        }
        // Built through an ActivityController instead of start, so that pause and resume can be
        // driven on this same instance.
        org.robolectric.android.controller.ActivityController<PostActivity> c = org.robolectric.Robolectric.buildActivity(
                PostActivity.class, new android.content.Intent().putExtra("post_id", 1)).setup();
        View decor = c.get().getWindow().getDecorView();
        waitFor("first page", () -> count(decor, R.id.comment_list) == 10);
        c.get().onFooterRefresh(null);
        waitFor("second page", () -> count(decor, R.id.comment_list) == 12);
        // Pausing and resuming must drop both loaded pages and ask again from the first one.
        c.pause().resume();
        android.widget.ListView l = list(decor, R.id.comment_list);
        layOut(l); // before the answer: no old rows
        // Zero rows before the answer shows the twelve old rows were cleared on resume, not just
        // replaced later.
        assertEquals(0, l.getCount());
        // Back to a single page of ten, with floor 1 first again.
        waitFor("reloaded", () -> count(decor, R.id.comment_list) == 10);
        assertEquals("第一部确实好看", text(row(decor, R.id.comment_list, 0), R.id.comment_text));
    }

    /** Rule: a comment the server refuses leaves no progress dialog on screen. */
    @Test
    public void refusedCommentClosesTheProgressDialog() {
        signIn(2);
        final PostActivity a = open(1);
        // Removing post 1 behind the open screen makes the server refuse the next comment with the
        // missing-post message.
        Db.posts.remove(Db.find(Db.posts, 1));
        click(a, R.id.add_comment_iv);
        type(a, R.id.entry_et, "还在吗");
        click(a, R.id.send_reply);
        waitFor("refused", () -> "帖子不存在".equals(toast()));
        // The latest dialog is the progress dialog shown while sending; it must also be dismissed
        // on the error path.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportAnotherUsersComment() {
        signIn(1);
        final PostActivity a = open(1);
        View decor = a.getWindow().getDecorView();
        // User 1 reports floor 1 from its more-actions popup. The report list is started with
        // resource type 2 and the comment id as a String extra.
        row(decor, R.id.comment_list, 0).findViewById(R.id.more_action).performClick();
        clickPopup("举报");
        android.content.Intent report = nextStarted(a);
        assertTrue(report.getComponent().getClassName().endsWith("ReportListActivity"));
        assertEquals(2, report.getIntExtra("target_resource_type", 0));
        assertEquals("1", report.getStringExtra("target_resource_id"));
        // The avatar in a comment row opens that user's home screen.
        row(decor, R.id.comment_list, 0).findViewById(R.id.user_icon).performClick();
        assertEquals(OtherHomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
