// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.StubServer.*;

/** Stand-in routes of the search screens, follows and fans, favourites, my bars, report types and reports. */
public final class SearchRoutes {

    /** A report type (report_types of stub-data.json). */
    public static class ReportType extends Db.Rec {
        public String name;
    }

    /** A report sent: who, which type, on what (target type 1 post, 2 comment, and its id). */
    public static class Report extends Db.Rec {
        public int user, type, target_type, target_id, create_time;
        public String description;
    }

    public static void register() {
        for (String kind : new String[]{"post", "plate", "material"}) {
            route("/tag/" + kind + "-tag-list", r -> {
                List<Object> l = new ArrayList<>();
                for (Db.Tag t : page(Db.where(Db.tags, x -> kind.equals(x.kind)), r)) {
                    l.add(obj("_id", t.id, "title", t.title, "source_id", t.source_id));
                }
                return ok(obj("tagList", l));
            });
        }
        route("/plate/search-plate", r -> {
            List<Object> l = new ArrayList<>();
            for (Db.Plate p : page(Db.where(Db.plates, p -> has(r, p.name, p.desc)), r)) l.add(Db.plateView(p, r.user));
            return ok(obj("plateList", l));
        });
        route("/post/search-post", r -> {
            List<Object> l = new ArrayList<>();
            for (Db.Post p : page(Db.where(Db.posts, p -> p.draft == 0 && has(r, p.title, p.text)), r)) l.add(Db.postView(p, r.user));
            return ok(obj("postList", l));
        });
        route("/play/search-material", r -> groups(r, g -> has(r, g.name, String.join(" ", g.tags))));
        route("/user-info/search-user", r -> users(r, Db.where(Db.users, u -> has(r, u.nick_name))));
        route("/user-info/recommend-user", r -> users(r, Db.where(Db.users,
                u -> u.id != r.uid() && (r.user == null || !r.user.follows.contains(u.id)))));
        route("/user-info/follows-list", r -> {
            Db.User u = Db.user(r.i("interviewer", r.uid()));
            return u == null ? fail(1, "用户不存在") : users(r, Db.where(Db.users, x -> u.follows.contains(x.id)));
        });
        route("/user-info/fans-list", r -> {
            Db.User u = Db.user(r.i("interviewer", r.uid()));
            return u == null ? fail(1, "用户不存在") : users(r, Db.fans(u));
        });
        route("/user-info/favorites-post", r -> {
            Db.User u = Db.user(r.i("interviewer", r.uid()));
            if (u == null) return fail(-1, "请先登录");
            List<Object> l = new ArrayList<>();
            for (Db.Post p : page(Db.where(Db.posts, p -> u.collected_posts.contains(p.id)), r)) l.add(Db.postView(p, r.user));
            return ok(obj("postList", l));
        });
        route("/user-info/favorites-material", r -> {
            Db.User u = Db.user(r.i("interviewer", r.uid()));
            return u == null ? fail(-1, "请先登录") : groups(r, g -> u.collected_groups.contains(g.id));
        });
        route("/user-info/plate-list", r -> {
            Db.User u = Db.user(r.i("userId", r.i("interviewer", r.uid())));
            if (u == null) return fail(1, "用户不存在");
            List<Object> l = new ArrayList<>();
            for (Db.Plate p : page(Db.where(Db.plates, p -> u.plates.contains(p.id)), r)) l.add(Db.plateView(p, r.user));
            return ok(obj("plateList", l));
        });
        route("/user/invite-friend", r -> ok(obj("shareInfo", obj(
                "title", (r.user == null ? "" : r.user.nick_name) + "邀请你来在在一起玩",
                "share_url", "https://app.example/invite/" + r.uid(),
                "company_logo", pic(96, 96, "ff7043")))));
        route("/report/type-list", r -> {
            List<Object> l = new ArrayList<>();
            for (ReportType t : page(Db.table("report_types", ReportType.class), r)) l.add(obj("_id", t.id, "name", t.name));
            return ok(obj("typeList", l));
        });
    }

    /** keyWord found (case blind) in one of the texts. */
    static boolean has(Req r, String... texts) {
        String k = r.s("keyWord", "").toLowerCase();
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(k)) return true;
        }
        return false;
    }

    static Map<String, Object> users(Req r, List<Db.User> all) {
        List<Object> l = new ArrayList<>();
        for (Db.User u : page(all, r)) l.add(Db.userView(u, r.user));
        return ok(obj("userList", l));
    }

    /** FodderBean rows: a material group, locked until the viewer unlocks its category, and whether the viewer collected it. */
    static Map<String, Object> groups(Req r, Predicate<Db.Group> which) {
        List<Object> l = new ArrayList<>();
        for (Db.Group g : page(Db.where(Db.groups, which), r)) {
            boolean locked = g.is_locked == 1 && (r.user == null || !r.user.unlocked_categories.contains(g.category));
            l.add(obj("_id", g.id, "name", g.name, "poster_url", g.poster_url, "is_locked", locked ? 1 : 0,
                    "current_user", obj("is_collected", r.user != null && r.user.collected_groups.contains(g.id) ? 1 : 0)));
        }
        return ok(obj("materialList", l));
    }
}
