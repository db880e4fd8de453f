// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/** Stand-in routes of the start screens: home banners and feed, play categories, the message lists. */
public final class StartRoutes {

    private StartRoutes() {
    }

    /** A route that another area may also serve (the other one wins). */
    private static void shared(String key, Route h) {
        if (!ROUTES.containsKey(key)) {
            route(key, h);
        }
    }

    /** Constants.USER_MESSAGE_TYPE_COMMENT 1, VOTE 2, AIT 3 (the messageType of empty-message). */
    private static final String[] TYPES = {"", "comment", "vote", "ait"};

    public static void register() {
        route("/advertisement/app-index-top", r -> {
            List<Object> l = new ArrayList<>();
            for (Db.Banner b : Db.banners) {
                if ("top".equals(b.position) && b.type.equals(r.s("type", "0"))) {
                    l.add(obj("type", b.type, "content", b.content, "link_url", b.link_url, "link_type", b.link_type));
                }
            }
            return ok(obj("indexTopAds", l));
        });
        route("/index/recommend-post", r -> {
            List<Db.Post> posts = Db.where(Db.posts, p -> p.draft == 0);
            posts.sort((a, b) -> a.is_recommend != b.is_recommend ? b.is_recommend - a.is_recommend : b.create_time - a.create_time);
            List<Object> l = new ArrayList<>();
            for (Db.Post p : page(posts, r)) {
                Map<String, Object> post = Db.postView(p, r.user);
                l.add(obj("_id", p.id, "title", p.title, "poster_url", post.get("poster_url"), "post", post));
            }
            return ok(obj("postList", l));
        });
        shared("/category/category-list", r -> {
            List<Object> l = new ArrayList<>();
            for (Db.Category c : page(Db.categories, r)) {
                l.add(obj("_id", c.id, "name", c.name, "avatar_url", c.avatar_url, "poster_url", c.poster_url));
            }
            return ok(obj("categoryList", l));
        });

        // messages: system ones go to everyone (to 0); comment, ait and vote ones to one user
        route("/message/system-message", r -> list(r, "system"));
        route("/message/comment-message", r -> list(r, "comment"));
        route("/message/ait-message", r -> list(r, "ait"));
        route("/message/vote-message", r -> list(r, "vote"));
        route("/message/read-message", r -> {
            Db.Message m = mine(r);
            if (m == null) {
                return fail(2, "消息不存在");
            }
            if (!m.read.contains(r.uid())) {
                m.read.add(r.uid());
            }
            return ok(obj("operation", 1));
        });
        route("/message/delete-message", r -> {
            Db.Message m = mine(r);
            if (m == null) {
                return fail(2, "消息不存在");
            }
            m.deleted.add(r.uid());
            return reply(200, "删除成功", obj("operation", 0));
        });
        route("/message/empty-message", r -> {
            int t = r.i("messageType", 0);
            if (r.user == null || t < 1 || t >= TYPES.length) {
                return fail(r.user == null ? -1 : 2, r.user == null ? "请先登录" : "消息类型不存在");
            }
            for (Db.Message m : visible(r.user, TYPES[t])) {
                m.deleted.add(r.uid());
            }
            return reply(200, "清空成功", obj("operation", 0));
        });
        route("/message/message-status", r -> ok(obj("messageStatus", obj(
                "comment_message", unread(r.user, "comment"), "ait_message", unread(r.user, "ait"),
                "like_message", unread(r.user, "vote"), "system_message", unread(r.user, "system")))));
    }

    /** The user's messages of a type, not deleted by them, newest first (anonymous: system ones only). */
    private static List<Db.Message> visible(Db.User u, String type) {
        int uid = u == null ? 0 : u.id;
        List<Db.Message> l = Db.where(Db.messages, m -> type.equals(m.type) && !m.deleted.contains(uid)
                && (m.to == uid || "system".equals(type) && m.to == 0));
        l.sort((a, b) -> b.create_time - a.create_time);
        return l;
    }

    private static int unread(Db.User u, String type) {
        int uid = u == null ? 0 : u.id;
        return (int) visible(u, type).stream().filter(m -> !m.read.contains(uid)).count();
    }

    /** The message messageId names, if the caller (signed in) may see it. */
    private static Db.Message mine(Req r) {
        Db.Message m = Db.find(Db.messages, r.i("messageId", 0));
        return r.user == null || m == null || !visible(r.user, m.type).contains(m) ? null : m;
    }

    private static Object list(Req r, String type) {
        List<Object> l = new ArrayList<>();
        for (Db.Message m : page(visible(r.user, type), r)) {
            Db.Post p = Db.find(Db.posts, m.post);
            Db.Comment c = Db.find(Db.comments, m.comment);
            Db.Comment parent = c == null ? null : Db.find(Db.comments, c.reply_to);
            Db.User from = Db.user(m.from);
            l.add(obj("_id", m.id, "is_read", m.read.contains(r.uid()) ? 1 : 0, "create_time", m.create_time,
                    "message_sender", from == null ? obj("_id", 0, "nick_name", "", "icon_url", "") : Db.userView(from, r.user),
                    "content", obj("content", m.content, "link_type", m.link_type, "link_url", m.link_url,
                            "post", obj("_id", m.post, "title", p == null ? "" : p.title),
                            "comment", obj("content", c == null ? "" : c.content),
                            "parent_comment", obj("content", parent != null && parent.user == m.to ? parent.content : ""))));
        }
        return ok(obj("messagesList", l));
    }
}
