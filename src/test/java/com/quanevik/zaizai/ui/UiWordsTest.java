/*
 * Drives the script-line, report and web-page screens through Robolectric and checks both what
 * each screen shows and what rows the Db tables record. A @Before step copies the script_frames
 * and script_roles tables into DataCache.frameList and MainTabsActivity.roleMap. These are static
 * fields shared with the words screens, so every test starts from the same three frames and the
 * same roles. Each test signs in with signIn where it needs a user, then starts a screen and uses
 * waitFor to poll until the asynchronous answer lands. It then compares screen fields with Db rows
 * that it reads back through the row, reports and words helpers.
 */
package com.quanevik.zaizai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.activity.MainTabsActivity;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.bean.FrameListBean;
import com.quanevik.zaizai.bean.RoleBean;
import com.quanevik.zaizai.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

import stubserver.Db;
import stubserver.SearchRoutes;
import stubserver.StubServer;
import stubserver.UiWordsRoutes;

/** The ui/ screens of reports, h5 pages and script lines, against the stand-in server. */
public class UiWordsTest extends StartTestBase {

    /** As the absent script screen leaves them: the server's frames in DataCache, its roles in roleMap. */
    @Before
    public void fillScript() {
        // frameList is static and outlives a test, so without this clear each test would append
        // another copy of the frames and indicators such as 1/3 would read 1/6.
        DataCache.frameList.clear();
        for (UiWordsRoutes.Frame f : Db.table("script_frames", UiWordsRoutes.Frame.class)) {
            // Each row passes through frameView and then bean, so the cached FrameListBean is
            // filled the same way the app fills it from a JSON answer.
            DataCache.frameList.add(bean(UiWordsRoutes.frameView(f), FrameListBean.class));
        }
        // A new map replaces the static field instead of clearing the old one, so no map kept from
        // an earlier test is altered.
        MainTabsActivity.roleMap = new HashMap<>();
        for (UiWordsRoutes.Role r : Db.table("script_roles", UiWordsRoutes.Role.class)) {
            // Keys are the role id as text: id 1 is stored under "1", the same form the role_id of
            // a submitted line takes later in this class.
            MainTabsActivity.roleMap.put(String.valueOf(r.id), bean(UiWordsRoutes.roleView(r), RoleBean.class));
        }
    }

    /**
     * Serialises view to JSON with the shared GSON and parses that JSON as type, so fields with
     * matching names are copied and the rest are dropped. The result is a separate object, not the
     * Db row itself.
     */
    static <T> T bean(Object view, Class<T> type) {
        return StubServer.GSON.fromJson(StubServer.GSON.toJson(view), type);
    }

    /** Text of row i (headers left out) of a list. */
    static String row(ListView l, int i) {
        // The adapter of a ListView with headers counts those headers, so the position is shifted
        // past them: with one header, row 0 is adapter position 1. Passing null as convertView
        // makes a fresh row view each time.
        TextView content = (TextView) l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l).findViewById(R.id.text_content);
        return content.getText().toString();
    }

    static List<SearchRoutes.Report> reports() {
        // Called inside waitFor lambdas, so each poll reads the reports table again.
        return Db.table("reports", SearchRoutes.Report.class);
    }

    static UiWordsRoutes.Words words(int id) {
        // Returns null once no row has this id, which the delete test waits for.
        return Db.find(Db.table("script_words", UiWordsRoutes.Words.class), id);
    }

    @Test
    public void pickReportTypeAndSendWithAndWithoutDescription() {
        // User 1 is signed in, so the report stored below carries user 1.
        signIn(1);
        // Target type 23 and id "2" go on to ReportActivity and end up in the stored report as
        // target_type 23 and target_id 2.
        ReportListActivity list = start(ReportListActivity.class, "target_resource_type", 23, "target_resource_id", "2");
        // The adapter is only set once the report types have arrived, so a non-null adapter means
        // the load has finished.
        waitFor("report types", () -> list.reportListView.getAdapter() != null);
        assertEquals(4, list.reportListView.getAdapter().getCount());
        assertEquals("广告骚扰", list.reportListView.getAdapter().getItem(1));
        // Picks the second type in the list; the report stored below carries type 2.
        list.reportListView.performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        // The type list finishes itself once a type is chosen, so the flow does not lead back to
        // it.
        assertTrue(list.isFinishing());

        // Sends the same report twice. The first pass uses text with an ampersand and checks that
        // it reaches the table unchanged. The second pass shows that an empty description is still
        // sent.
        for (String description : new String[]{"抄袭 & 重复", ""}) {
            // The size is taken before sending because the new report will be at this index.
            int before = reports().size();
            // A new Intent copy on each pass keeps the two activities from sharing one extras
            // bundle.
            ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(next)).setup().get();
            ((EditText) report.findViewById(R.id.report_comment)).setText(description);
            // The counter shows the typed length, for example "0" on the empty pass.
            assertEquals(String.valueOf(description.length()), text(report, R.id.comment_counter));
            shadowOf(report).clickMenuItem(R.id.action_report);
            waitFor("the report", () -> reports().size() == before + 1);
            SearchRoutes.Report sent = reports().get(before);
            assertEquals(1, sent.user);
            assertEquals(2, sent.type);
            assertEquals(23, sent.target_type);
            assertEquals(2, sent.target_id);
            assertEquals(description, sent.description);
            // The screen only finishes after the server has answered, and the toast is checked
            // after that.
            waitFor("the answer", report::isFinishing);
            assertEquals("举报成功", toast());
        }
    }

    @Test
    public void pageDetailPraiseAndComments() {
        signIn(1);
        // The title extra is shown on the action bar straight away, before the page detail loads.
        WebViewDetailActivity page = start(WebViewDetailActivity.class, "h5_page_id", "1", "title", "台词征集", "from", 0);
        assertEquals("台词征集", page.getSupportActionBar().getTitle());
        // pageDetail is set when the page loads. For user 1 it starts with is_praise "0" because
        // this page has not been praised yet.
        waitFor("the page", () -> page.pageDetail != null);
        assertEquals("https://wap.tvapp.example/h5/page?id=1", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("0", page.pageDetail.is_praise);

        shadowOf(page).clickMenuItem(R.id.action_praise);
        // The stored page is fetched once and polled; the praise appears as user id 1 in its
        // praises.
        UiWordsRoutes.Page stored = Db.find(Db.table("h5_pages", UiWordsRoutes.Page.class), 1);
        waitFor("the praise", () -> stored.praises.contains(1));
        // The stored praise and the on-screen flag change separately, so each one gets its own
        // wait.
        waitFor("the praised icon", () -> "1".equals(page.pageDetail.is_praise));
        assertEquals("点赞成功", toast());

        // While signed in, the comments item opens CommentsActivity straight away, and its title
        // is the page title with a suffix.
        shadowOf(page).clickMenuItem(R.id.action_share_comments);
        Intent in = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("台词征集评论", in.getStringExtra("title"));
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, in).setup().get();
        ListView l = (ListView) comments.findViewById(R.id.list_comments);
        waitFor("the comments", () -> l.getAdapter() != null);
        // Page 1 has two comments, and each adapter item is a String that ends with the comment
        // text.
        assertEquals(2, l.getAdapter().getCount());
        assertTrue(((String) l.getAdapter().getItem(0)).endsWith("期待结果"));
    }

    @Test
    public void otherWebScreensLoadTheirPages() {
        // No user is signed in here: these screens load their pages without one.
        WebViewActivity about = start(WebViewActivity.class, "title", "在在", "pg5_url", "https://wap.tvapp.example/h5/page?id=2");
        assertEquals("在在", about.getSupportActionBar().getTitle());
        assertEquals("https://wap.tvapp.example/h5/page?id=2", shadowOf(about.webView).getLastLoadedUrl());

        // This screen takes its title from the loaded page detail, not from an extra, so the title
        // check waits for pageDetail.
        WebViewMessageActivity message = start(WebViewMessageActivity.class, "h5_page_id", "2");
        waitFor("the message page", () -> message.pageDetail != null);
        assertEquals("在在说明", message.getSupportActionBar().getTitle());

        WebViewOnlyActivity only = start(WebViewOnlyActivity.class, "h5_page_id", "1", "title", "征集");
        waitFor("the page", () -> only.pageDetail != null);
        assertEquals("https://wap.tvapp.example/h5/page?id=1", shadowOf(only.webView).getLastLoadedUrl());

        // The share item opens a popup window, and the given URL is loaded into the screen's own
        // webView.
        ShareActivity share = start(ShareActivity.class, "target_h5_url", "https://wap.tvapp.example/h5/page?id=1");
        shadowOf(share).clickMenuItem(R.id.action_share);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("https://wap.tvapp.example/h5/page?id=1", shadowOf(share.webView).getLastLoadedUrl());
    }

    @Test
    public void viewFrameLinesPraiseAndFavouriteALine() {
        signIn(1);
        // Frame position 0 is the first frame. The indicator shows position plus one over the
        // frameList size, so with the three frames from fillScript it reads "1/3".
        WordsDetailActivity detail = start(WordsDetailActivity.class, "user_id", "2", "user_nick_name", "小红", "currentFramePos", 0);
        assertEquals("小红", detail.getSupportActionBar().getTitle());
        // A count of 2 means the two lines of user 2 on the first frame have loaded.
        waitFor("the lines", () -> detail.listView.getAdapter().getCount() == 2);
        assertEquals("1/3", text(detail, R.id.tv_page_indicator));
        assertEquals("等了一整晚。", row(detail.listView, 1));

        shadowOf(detail).clickMenuItem(R.id.action_praise);
        // Praising these lines adds user 1 to the praises of Db words row 1.
        waitFor("the praise", () -> words(1).praises.contains(1));
        waitFor("the praised flag", () -> "1".equals(detail.currentWords.is_praise));

        // Clicking a line opens a dialog menu whose first item adds the line to favourites.
        clickRow(detail.listView, R.id.list, 1);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        List<UiWordsRoutes.Favorite> favs = Db.table("ui_favorites", UiWordsRoutes.Favorite.class);
        waitFor("the favourite", () -> favs.size() == 2);
        assertEquals(2, favs.get(1).line);
        assertEquals(1, favs.get(1).words);
        waitFor("the answer", () -> "收藏成功".equals(toast()));

        // The next-frame button moves to position 1, so the indicator reads 2/3 and that frame has
        // a single line.
        detail.findViewById(R.id.iv_next_frame).performClick();
        waitFor("frame 2", () -> detail.listView.getAdapter().getCount() == 1);
        assertEquals("2/3", text(detail, R.id.tv_page_indicator));
        assertEquals("那天你为什么没来？", row(detail.listView, 0));

        // After the move, the report target id is "2", which follows what is now shown rather than
        // the first frame.
        shadowOf(detail).clickMenuItem(R.id.action_report_frame);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportListActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("2", report.getStringExtra("target_resource_id"));
    }

    @Test
    public void editLinesKeepDraftSubmitAndDelete() {
        signIn(1);
        // Opens the second frame (position 1) for script "7", and that script id becomes part of
        // the draft file name below.
        WordsEditActivity edit = start(WordsEditActivity.class, "currentFramePos", 1, "script_id", "7");
        // contentList holds only the signed-in user's own lines, and there is one on this frame.
        waitFor("own lines", () -> edit.contentList.size() == 1);
        assertEquals("2/3", text(edit, R.id.text_pager));
        EditText input = (EditText) edit.findViewById(R.id.edit_word);

        ListView favs = (ListView) edit.findViewById(R.id.list_fav);
        waitFor("the favourite lines", () -> favs.getAdapter() != null);
        // image_fav shows the favourites list. Clicking a row copies its text into the input, and
        // text_add appends the input as a new row.
        edit.findViewById(R.id.image_fav).performClick();
        assertEquals(View.VISIBLE, favs.getVisibility());
        clickRow(favs, R.id.list_fav, 0);
        assertEquals("你也在等这班车？", input.getText().toString());
        edit.findViewById(R.id.text_add).performClick();
        // The new line is row 1 because the existing own line stays at row 0.
        assertEquals("你也在等这班车？", row(edit.listView, 1));
        // item_switch submits the lines: words row 3 then has two lines, and the new one carries
        // role_id "1".
        shadowOf(edit).clickMenuItem(R.id.item_switch);
        waitFor("the submit", () -> "提交成功".equals(toast()));
        assertEquals(2, words(3).lines.size());
        assertEquals("你也在等这班车？", words(3).lines.get(1).content);
        assertEquals("1", words(3).lines.get(1).role_id);
        assertEquals(1789000200L, edit.initialTime);

        // A line is added but not submitted, so moving to the next frame stores it as a draft and
        // the toast names frame 2.
        input.setText("算了");
        edit.findViewById(R.id.text_add).performClick();
        edit.findViewById(R.id.btn_next).performClick();
        assertEquals("亲，存储了第2帧的台词草稿", toast());
        // The draft is a file in net_cache named "1_7_2": user 1, script 7 and frame number 2
        // (position 1 plus one).
        assertTrue(FileUtils.readString(edit, "net_cache", "1_7_2").contains("算了"));
        waitFor("frame 3", () -> "3/3".equals(text(edit, R.id.text_pager)));
        edit.findViewById(R.id.btn_prev).performClick();
        // Going back reloads the two submitted lines from the server and leaves the draft out.
        waitFor("server lines", () -> edit.contentList.size() == 2);
        // item_mode merges the draft back in as a third line, after the two server lines.
        shadowOf(edit).clickMenuItem(R.id.item_mode);
        assertEquals(3, edit.contentList.size());
        assertEquals("算了", edit.contentList.get(2).content);

        // Delete asks for confirmation in a framework AlertDialog. The positive button removes
        // words row 3 and then empties the list.
        shadowOf(edit).clickMenuItem(R.id.item_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", () -> words(3) == null);
        waitFor("the empty list", () -> edit.contentList.isEmpty());
    }

    @Test
    public void browseFramesInLandscape() {
        // The landscape screen needs no user, and idling the main looper runs its posted work so
        // the text fields get filled.
        WordsLandscapeActivity land = start(WordsLandscapeActivity.class, "currentFramePos", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("误会", text(land, R.id.text_title));
        assertEquals("2/3", text(land, R.id.text_index));
        assertEquals("情景: 咖啡馆里", text(land, R.id.text_description));
        ((android.widget.Gallery) land.findViewById(R.id.gallery_frames)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("独白", text(land, R.id.text_title));
        assertEquals("3/3", text(land, R.id.text_index));
        land.findViewById(R.id.image_close).performClick();
        assertTrue(land.isFinishing());
    }

    @Test
    public void signedOutActionsGoToLoginFirst() {
        // This test signs no one in, so every action below meets the signed-out path.
        WordsDetailActivity detail = start(WordsDetailActivity.class, "user_id", "2", "currentFramePos", 0);
        waitFor("the lines", () -> detail.currentWords != null);
        // Praising while signed out opens LoginActivity with no "next" intent, so the praise is
        // not redone after login.
        shadowOf(detail).clickMenuItem(R.id.action_praise);
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(login.getParcelableExtra("next"));
        // settle leaves time for any stray request, and words 1 still has only its one seeded
        // praise.
        settle(500);
        assertEquals(1, words(1).praises.size());

        WebViewDetailActivity page = start(WebViewDetailActivity.class, "h5_page_id", "1", "title", "征集");
        shadowOf(page).clickMenuItem(R.id.action_share_comments);
        // Comments while signed out also go to login, but with a "next" intent that opens
        // CommentsActivity with its commentAction once login is done.
        Intent next = shadowOf(page).getNextStartedActivity().getParcelableExtra("next");
        assertEquals(CommentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("commonlib/h5pagecommentlist&h5_page_id=1", next.getStringExtra("commentAction"));

        // The report screen is started directly while signed out: the send is refused with a
        // toast, the screen stays open and no report row is written.
        ReportActivity report = start(ReportActivity.class, "report_type_id", "1", "target_resource_type", 23, "target_resource_id", "1");
        shadowOf(report).clickMenuItem(R.id.action_report);
        waitFor("the refusal", () -> "请先登录".equals(toast()));
        assertFalse(report.isFinishing());
        assertTrue(reports().isEmpty());
    }

    @Test
    public void submitRulesAndPraiseToggles() {
        signIn(1);
        // Frame position 2 has no own lines, so submit and delete are both refused with toasts.
        WordsEditActivity edit = start(WordsEditActivity.class, "currentFramePos", 2);
        shadowOf(edit).clickMenuItem(R.id.item_switch);
        assertEquals("亲，台词空了，没法提交呀！", toast());
        shadowOf(edit).clickMenuItem(R.id.item_delete);
        assertEquals("没有内容可以删除", toast());

        WordsDetailActivity detail = start(WordsDetailActivity.class, "user_id", "2", "currentFramePos", 0);
        waitFor("the lines", () -> detail.contentList.size() == 2);
        ListView l = detail.listView;
        // Calls the long-click listener directly with the view for row 0, which opens a popup with
        // fav_button. That line is already a favourite, so the table keeps one row.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(0, null, l), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fav_button).performClick();
        waitFor("the refusal", () -> "已经收藏过了".equals(toast()));
        assertEquals(1, Db.table("ui_favorites", UiWordsRoutes.Favorite.class).size());

        WebViewDetailActivity page = start(WebViewDetailActivity.class, "h5_page_id", "1", "from", 0);
        waitFor("the page", () -> page.pageDetail != null);
        UiWordsRoutes.Page stored = Db.find(Db.table("h5_pages", UiWordsRoutes.Page.class), 1);
        // Praise toggles: the first click adds user 1 and sets the flag to "1", and the second
        // click removes the user and sets it back to "0".
        shadowOf(page).clickMenuItem(R.id.action_praise);
        waitFor("praised", () -> stored.praises.contains(1) && "1".equals(page.pageDetail.is_praise));
        shadowOf(page).clickMenuItem(R.id.action_praise);
        waitFor("unpraised", () -> !stored.praises.contains(1));
        waitFor("the flag back", () -> "0".equals(page.pageDetail.is_praise));
        assertEquals("已取消赞", toast());
    }
}
