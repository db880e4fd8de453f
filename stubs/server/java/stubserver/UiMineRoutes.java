// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/** ui/mine (index.php?r=, code 100): my messages, points (bonus) and coins ledgers. */
public final class UiMineRoutes {

    private UiMineRoutes() {
    }

    /** One ledger row (ledger of stub-data.json): kind bonus (points) or coin; charge_type 1 in, 2 out. */
    public static class Entry extends Db.Rec {
        public int user, amount, charge_type, time, pay_status = 1;
        public String kind, digest = "";
    }

    public static void register() {
        route("user/messagelist", r -> {
            if (r.user == null) return fail(101, "请先登录");
            int uid = r.uid();
            List<Db.Message> mine = Db.where(Db.messages, m -> (m.to == 0 || m.to == uid) && !m.deleted.contains(uid));
            mine.sort(Comparator.comparingInt((Db.Message m) -> m.create_time).reversed());
            List<Object> l = new ArrayList<>();
            for (Db.Message m : pageUi(mine, r)) l.add(view(m, uid));
            int unread = (int) mine.stream().filter(m -> !m.read.contains(uid)).count();
            return reply(100, "成功", obj("messages", l, "unread_message_num", unread));
        });
        route("user/markmessageread", r -> {
            Db.Message m = message(r);
            if (m == null) return fail(101, "消息不存在");
            if (!m.read.contains(r.uid())) m.read.add(r.uid());
            return reply(100, "成功", null);
        });
        route("user/deletemessage", r -> {
            Db.Message m = message(r);
            if (m == null) return fail(101, "消息不存在");
            m.deleted.add(r.uid());
            return reply(100, "删除成功", null);
        });
        route("user/bonusremainder", r -> ledger(r, "bonus"));
        route("user/remainder", r -> ledger(r, "coin"));
    }

    /** The caller's message message_id, or null (not theirs, deleted, or no caller). */
    private static Db.Message message(Req r) {
        Db.Message m = Db.find(Db.messages, r.i("message_id", 0));
        return r.user == null || m == null || (m.to != 0 && m.to != r.uid()) || m.deleted.contains(r.uid()) ? null : m;
    }

    private static Map<String, Object> view(Db.Message m, int uid) {
        Db.User from = Db.user(m.from);
        Db.Comment c = Db.find(Db.comments, m.comment);
        String content = "system".equals(m.type) ? m.content
                : "comment".equals(m.type) ? (c == null ? "" : c.content)
                : "vote".equals(m.type) ? "赞了你的帖子" : "在帖子里@了你";
        int type = "comment".equals(m.type) ? Db.MSG_COMMENT : "vote".equals(m.type) ? Db.MSG_VOTE
                : "ait".equals(m.type) ? Db.MSG_AIT : 0;
        return obj("user_message_id", m.id, "content", content, "user_message_type", type,
                "create_time", m.create_time, "is_read", m.read.contains(uid) ? 1 : 0,
                "message_source_user", from == null ? "" : from.user_name,
                "message_source_user_name", from == null ? "在在" : from.nick_name,
                "icon_url", from == null ? pic(120, 120, "1e88e5") : from.icon_url,
                "comment_content", c == null ? "" : c.content,
                "target_resource_type", m.post == 0 ? "" : "post", "target_resource_id", m.post == 0 ? "" : String.valueOf(m.post));
    }

    /** remainder = the kind's balance; charge_log newest first, each with the balance after it. */
    private static Object ledger(Req r, String kind) {
        if (r.user == null) return fail(101, "请先登录");
        List<Entry> rows = Db.where(Db.table("ledger", Entry.class), e -> e.user == r.uid() && kind.equals(e.kind));
        rows.sort(Comparator.comparingInt((Entry e) -> e.time).thenComparingInt(e -> e.id));
        int balance = 0;
        List<Map<String, Object>> log = new ArrayList<>();
        for (Entry e : rows) {
            balance += e.charge_type == 1 ? e.amount : -e.amount;
            log.add(0, obj("financial_flow_id", e.id, "amount", e.amount, "time", e.time, "digest", e.digest,
                    "charge_type", e.charge_type, "pay_status", e.pay_status, "remainder", balance));
        }
        return reply(100, "成功", obj("remainder", balance, "charge_log", pageUi(log, r)));
    }
}
