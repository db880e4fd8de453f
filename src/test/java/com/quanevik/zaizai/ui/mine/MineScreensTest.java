/*
 * Runs the "mine" screens through Robolectric against Db and UiMineRoutes tables: profile fields,
 * my and system messages, points and coins ledgers, the top-up dialog and the about page. Most
 * tests sign in, start a screen, wait for its list or answer, then compare row views and Db rows.
 * edit is a helper that saves one profile field, and webView is a helper that searches a view tree
 * for the first WebView it holds.
 */
package com.quanevik.zaizai.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.ui.RegularJifenActivity;
import com.quanevik.zaizai.ui.WebViewActivity;
import com.quanevik.zaizai.util.TimeUtil;
import com.quanevik.zaizai.widget.PayDialog;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Db;
import stubserver.UiMineRoutes;

/** Edit info, my messages, points and coins, top-up, about. */
public class MineScreensTest extends StartTestBase {

    /**
     * mFlagFrom picks the field: the tests use 0 for the nick name and 3 for the signature. The
     * helper returns only after the screen finishes, which happens once the save is answered.
     */
    static CommonEditInfoActivity edit(int mode, String value) {
        CommonEditInfoActivity a = start(CommonEditInfoActivity.class, new Intent().putExtra("mFlagFrom", mode));
        ((EditText) a.findViewById(R.id.contentEditText)).setText(value);
        shadowOf(a).clickMenuItem(R.id.action_save);
        waitFor("saved", a::isFinishing);
        return a;
    }

    @Test
    public void editNickNameAndSignature() {
        Db.User u = signIn(1);
        CommonEditInfoActivity a = start(CommonEditInfoActivity.class, new Intent().putExtra("mFlagFrom", 0));
        // Before any typing, the field holds the user's current nick name.
        assertEquals(u.nick_name, text(a, R.id.contentEditText));
        // Calls onPrepareOptionsMenu by hand so the save item's enabled state reflects the
        // unchanged text.
        a.onPrepareOptionsMenu(shadowOf(a).getOptionsMenu());
        assertFalse(shadowOf(a).getOptionsMenu().findItem(R.id.action_save).isEnabled()); // unchanged text
        edit(0, "新昵称");
        // A save updates both the Db user and the cached MyApplication.sUserInfo.
        assertEquals("新昵称", u.nick_name);
        assertEquals("新昵称", MyApplication.sUserInfo.nick_name);
        edit(3, "今天也很开心");
        assertEquals("今天也很开心", u.signature);
    }

    @Test
    public void myMessagesListOpenAndDelete() {
        signIn(1);
        // Built through a controller so the test can pause and resume the screen.
        ActivityController<MyMsgActivity> c = Robolectric.buildActivity(MyMsgActivity.class).setup();
        MyMsgActivity a = c.get();
        waitFor("messages", () -> a.adapter != null);
        // The first item is kept so the wait below can compare by reference: a reload puts a new
        // object at index 0.
        Object first = a.messages.get(0);
        c.pause().resume(); // coming back loads page 1 again, not the next page
        waitFor("reload", () -> a.messages.get(0) != first);
        assertEquals(9, a.messages.size()); // 4 system + 5 to user 1
        assertEquals(8, a.messages.get(0).user_message_id); // newest first
        assertEquals("在帖子里@了你", text(row(a, R.id.xlv_list, 0), R.id.my_msg_content));

        // Opening a message marks it read both in the Db row, where user 1 is added to m.read, and
        // in the list, where is_read becomes 1.
        clickRow(a, R.id.xlv_list, 0);
        Db.Message m = Db.find(Db.messages, 8);
        waitFor("marked read", () -> a.messages.get(0).is_read == 1);
        assertTrue(m.read.contains(1));
        MyMsgDetailActivity d = start(MyMsgDetailActivity.class, nextStarted(a));
        assertEquals("在帖子里@了你", text(d, R.id.tv_msg_detail_content));
        // The detail title is the sender's nick name, user 4, and the date fields joined by a
        // space must equal formatTime of the message time.
        assertEquals(Db.user(4).nick_name, text(d, R.id.tv_msg_detail_title));
        assertEquals(TimeUtil.formatTime(m.create_time),
                text(d, R.id.tv_msg_detail_month) + " " + text(d, R.id.tv_msg_detail_day));

        // Menu item id 1, with menu info at position 0, deletes the first (newest) message.
        a.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        // The count drops from 9 to 8, user 1 is marked in m.deleted, and message 4 becomes the
        // newest.
        waitFor("deleted", () -> a.messages.size() == 8);
        assertTrue(m.deleted.contains(1));
        assertEquals(4, a.messages.get(0).user_message_id);
    }

    @Test
    public void systemMessagesOfferDeleteOnALongPress() {
        // The system message list is read from the "messages" JSON array in the system_messages
        // preferences. commit writes it before the screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("system_messages", 0).edit()
                .putString("messages", "[{\"user_message_id\":1,\"content\":\"欢迎来到在在\"}]").commit();
        SystemMsgActivity a = start(SystemMsgActivity.class, new Intent());
        assertEquals("欢迎来到在在", text(row(a, R.id.lv, 0), R.id.my_msg_content));
        // createContextMenu on the list fills this menu through the screen's own context menu
        // setup.
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        list(a, R.id.lv).createContextMenu(menu);
        assertEquals("删除", menu.getItem(0).getTitle().toString());
    }

    @Test
    public void pointsLedgerAndItsDetail() {
        signIn(1);
        MyJifenActivity a = start(MyJifenActivity.class, new Intent().putExtra("jifen", "我的积分"));
        // User 1 has three ledger rows. Amounts are shown with a sign, for example "+20" and
        // "-10".
        waitFor("points", () -> a.items.size() == 3);
        assertEquals("兑换素材", text(row(a, R.id.xlv_list, 0), R.id.ledger_digest));
        assertEquals("+20", text(row(a, R.id.xlv_list, 2), R.id.ledger_amount));
        clickRow(a, R.id.xlv_list, 0);
        MyJifenDetailActivity d = start(MyJifenDetailActivity.class, nextStarted(a));
        assertEquals("-10", text(d, R.id.tv_msg_detail_amount));
        assertEquals("兑换素材", text(d, R.id.tv_msg_detail_content));

        shadowOf(a).clickMenuItem(R.id.action_regular_jifen);
        RegularJifenActivity rules = start(RegularJifenActivity.class, nextStarted(a));
        assertEquals(a.getString(R.string.uimine_rules_jifen), text(rules, R.id.rules_text));
    }

    @Test
    public void pointsLoadTheNextPageAtTheEnd() {
        signIn(2);
        // Seeds 25 bonus entries for user 2 (ids 100 to 124, amount 1 each, times one apart),
        // which is more than one page.
        for (int i = 0; i < 25; i++) {
            UiMineRoutes.Entry e = new UiMineRoutes.Entry();
            e.id = 100 + i;
            e.user = 2;
            e.kind = "bonus";
            e.amount = 1;
            e.charge_type = 1;
            e.time = 1789000000 + i;
            Db.table("ledger", UiMineRoutes.Entry.class).add(e);
        }
        MyJifenActivity a = start(MyJifenActivity.class, new Intent());
        // A page holds 20 entries, so the first load stops at 20.
        waitFor("page 1", () -> a.items.size() == 20);
        ViewGroup list = (ViewGroup) a.findViewById(R.id.xlv_list);
        // Position 20 is just past the 20 loaded rows, which is the footer, and clicking it loads
        // page 2.
        a.listView.getAdapter().getView(20, null, list).performClick(); // the "more" footer
        waitFor("page 2", () -> a.items.size() == 25);
        assertEquals(25, a.listView.getAdapter().getCount()); // no footer once all are in
    }

    @Test
    public void coinsLedgerAndATopUpThatStaysUnpaid() {
        signIn(1);
        MyGengbiActivity a = start(MyGengbiActivity.class, new Intent());
        waitFor("coins", () -> a.items.size() == 2);
        assertEquals("解锁素材", text(row(a, R.id.xlv_list, 0), R.id.ledger_digest));
        assertEquals("-30", text(row(a, R.id.xlv_list, 0), R.id.ledger_amount));
        assertEquals("+100", text(row(a, R.id.xlv_list, 1), R.id.ledger_amount));

        // Top-up opens a PayDialog. Confirming without a finished payment shows a toast, closes
        // the dialog and leaves paySuccessful false, so leaving the screen sets no result.
        shadowOf(a).clickMenuItem(R.id.action_to_pay);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog && pay.isShowing());
        pay.findViewById(R.id.pay_confirm).performClick();
        assertEquals("支付未完成", toast());
        assertFalse(pay.isShowing());
        assertFalse(a.paySuccessful);
        a.onBackPressed();
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void signedOutMessagesAreRefused() {
        // No user is signed in, so the load is refused and the list stays empty.
        MyMsgActivity a = start(MyMsgActivity.class, new Intent());
        waitFor("refusal", () -> "请先登录".equals(toast()));
        assertTrue(a.messages.isEmpty());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheSitePage() {
        AboutActivity a = start(AboutActivity.class, new Intent());
        assertEquals(" 版本号：2.3.1 ", text(a, R.id.versionName));
        // The provision row opens a ProvisionDialog, and the website row starts WebViewActivity
        // with the site URL in pg5_url.
        a.findViewById(R.id.layout_provision).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProvisionDialog);
        a.findViewById(R.id.websiteLayout).performClick();
        Intent site = nextStarted(a);
        assertEquals("http://www.videoapp.example/m", site.getStringExtra("pg5_url"));
        WebViewActivity w = start(WebViewActivity.class, site);
        // The WebView is found by walking the decor view because the test reads no field of the
        // activity here.
        assertEquals("http://www.videoapp.example/m", shadowOf(webView(w.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * A depth-first search that returns the first WebView in child order, or null if the tree has
     * none.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
