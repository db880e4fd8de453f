// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * Stand-in routes of the ui/ screens on script frames ("words"), h5 pages, comments, line favourites and
 * reports (index.php?r=..., code 100 = done, 101 = not signed in, 102 = refused).
 */
public final class UiWordsRoutes {

    /** A script frame (script_frames): roleid_list "1,2" names script_roles. */
    public static class Frame extends Db.Rec {
        public String name, description, roleid_list, picture_url;
    }

    /** A role of the script (script_roles). */
    public static class Role extends Db.Rec {
        public String name, thumb_picture_url;
    }

    /** One user's lines for one frame (script_words), praised by the user ids in praises. */
    public static class Words extends Db.Rec {
        public int user, frame, create_time, initial_time;
        public List<Integer> praises = new ArrayList<>();
        public List<Line> lines = new ArrayList<>();
    }

    public static class Line {
        public String role_id, content;
    }

    /** An h5 page (h5_pages), praised by praises. */
    public static class Page extends Db.Rec {
        public String title, description;
        public int create_time;
        public List<Integer> praises = new ArrayList<>();
    }

    /** A comment on an h5 page (h5_comments). */
    public static class PageComment extends Db.Rec {
        public int page, user, create_time;
        public String content;
    }

    /** A favourite line (ui_favorites): line is the 1-based line_num of the words. */
    public static class Favorite extends Db.Rec {
        public int user, words, line, add_time;
    }

    static List<Frame> frames() {
        return Db.table("script_frames", Frame.class);
    }

    static List<Role> roles() {
        return Db.table("script_roles", Role.class);
    }

    static List<Words> words() {
        return Db.table("script_words", Words.class);
    }

    static List<Page> pages() {
        return Db.table("h5_pages", Page.class);
    }

    /** A frame as FrameListBean (what the absent script screen puts in DataCache.frameList). */
    public static Map<String, Object> frameView(Frame f) {
        return obj("script_frame_id", String.valueOf(f.id), "frame_seq", String.valueOf(f.id), "name", f.name,
                "description", f.description, "roleid_list", f.roleid_list, "picture_url", f.picture_url);
    }

    /** A role as RoleBean. */
    public static Map<String, Object> roleView(Role r) {
        return obj("role_id", String.valueOf(r.id), "name", r.name, "thumb_picture_url", r.thumb_picture_url);
    }

    /** The ui/ answer; the words routes' readers take feedback_code / message. */
    static Map<String, Object> answer(int code, String desc, Object data) {
        Map<String, Object> m = reply(code, desc, data);
        m.put("feedback_code", code);
        m.put("message", desc);
        return m;
    }

    static String pageUrl(Page p) {
        return "https://wap.tvapp.example/h5/page?id=" + p.id;
    }

    static Map<String, Object> wordsView(Words w, Db.User viewer) {
        Db.User u = Db.user(w.user);
        Frame f = Db.find(frames(), w.frame);
        List<Object> lines = new ArrayList<>();
        for (int i = 0; i < w.lines.size(); i++) {
            Line l = w.lines.get(i);
            Role role = Db.find(roles(), Integer.parseInt(l.role_id));
            lines.add(obj("role_id", l.role_id, "role_name", role == null ? "" : role.name,
                    "picture_url", role == null ? "" : role.thumb_picture_url, "line_num", String.valueOf(i + 1), "content", l.content));
        }
        return obj("id", w.id, "user_name", u.user_name, "user_nick_name", u.nick_name, "user_icon_url", u.icon_url,
                "is_praise", viewer != null && w.praises.contains(viewer.id) ? "1" : "0",
                "praise_num", String.valueOf(w.praises.size()), "report_num", "0", "is_report", "0",
                "create_time", String.valueOf(w.create_time), "initial_time", (long) w.initial_time, "content_list", lines,
                "share_info", obj("title", u.nick_name + "的台词", "description", f.name, "icon_url", f.picture_url,
                        "h5_url", "https://wap.tvapp.example/h5/words?id=" + w.id));
    }

    public static void register() {
        route("commonlib/reporttypelist", r -> {
            List<Object> l = new ArrayList<>();
            for (SearchRoutes.ReportType t : Db.table("report_types", SearchRoutes.ReportType.class)) {
                l.add(obj("report_type_id", String.valueOf(t.id), "report_type", t.name));
            }
            return reply(100, "成功", obj("report_type_list", l));
        });
        route("commonlib/report", r -> {
            if (r.user == null) return reply(101, "请先登录", null);
            if (Db.find(Db.table("report_types", SearchRoutes.ReportType.class), r.i("report_type_id", 0)) == null) {
                return reply(102, "请选择举报类型", null);
            }
            List<SearchRoutes.Report> reports = Db.table("reports", SearchRoutes.Report.class);
            SearchRoutes.Report rep = new SearchRoutes.Report();
            rep.id = Db.nextId(reports);
            rep.user = r.uid();
            rep.type = r.i("report_type_id", 0);
            rep.target_type = r.i("target_resource_type", 0);
            rep.target_id = r.i("target_resource_id", 0);
            rep.description = r.s("description", "");
            rep.create_time = Db.now();
            reports.add(rep);
            return reply(100, "举报成功", null);
        });
        route("/h5/page", r -> {
            Page p = Db.find(pages(), r.i("id", 0));
            String html = p == null ? "<html><body>页面不存在</body></html>"
                    : "<html><head><title>" + p.title + "</title></head><body><h1>" + p.title + "</h1><p>" + p.description + "</p></body></html>";
            return new Raw(p == null ? 404 : 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        route("commonlib/h5pagedetail", r -> {
            Page p = Db.find(pages(), r.i("h5_page_id", 0));
            if (p == null) return reply(102, "页面不存在", null);
            int comments = Db.where(Db.table("h5_comments", PageComment.class), c -> c.page == p.id).size();
            return reply(100, "成功", obj("h5_page", obj("h5_page_id", String.valueOf(p.id), "h5_url", pageUrl(p),
                    "title", p.title, "description", p.description, "icon_url", pic(96, 96, "ffb74d"),
                    "is_praise", r.user != null && p.praises.contains(r.user.id) ? "1" : "0",
                    "praise_num", String.valueOf(p.praises.size()), "comment_num", String.valueOf(comments),
                    "create_time", String.valueOf(p.create_time), "page_abbreviation_id", "p" + p.id)));
        });
        route("commonlib/praise", r -> {
            if (r.user == null) return reply(101, "请先登录", null);
            int type = r.i("target_resource_type", 0), id = r.i("target_resource_id", 0);
            Words w = type == 23 ? Db.find(words(), id) : null;
            Page p = type == 24 ? Db.find(pages(), id) : null;
            List<Integer> praises = w != null ? w.praises : p != null ? p.praises : null;
            if (praises == null) return reply(102, "没有这个内容", null);
            boolean on = Db.toggle(praises, r.user.id);
            return reply(100, on ? "点赞成功" : "已取消赞", obj("operation", on ? 1 : 0,
                    "reward_info", obj("reward_result_prompt", "", "reward_bonus", "0")));
        });
        route("commonlib/h5pagecommentlist", r -> {
            List<PageComment> all = Db.where(Db.table("h5_comments", PageComment.class), c -> c.page == r.i("h5_page_id", 0));
            Collections.reverse(all);
            List<Object> l = new ArrayList<>();
            for (PageComment c : pageUi(all, r)) {
                Db.User u = Db.user(c.user);
                l.add(obj("id", c.id, "user_id", u.id, "user_name", u.user_name, "user_nick_name", u.nick_name,
                        "user_icon_url", u.icon_url, "content", c.content, "create_time", (long) c.create_time,
                        "praise_num", 0, "is_praise", 0, "report_num", 0));
            }
            return reply(100, "成功", obj("comments", l));
        });
        route("user/addfavorite", r -> {
            if (r.user == null) return reply(101, "请先登录", null);
            Words w = Db.find(words(), r.i("resource_id", 0));
            int line = r.i("extra_resource_id", 0);
            if (r.i("resource_type", 0) != 23 || w == null || line < 1 || line > w.lines.size()) return reply(102, "没有这句台词", null);
            List<Favorite> favs = Db.table("ui_favorites", Favorite.class);
            if (!Db.where(favs, f -> f.user == r.user.id && f.words == w.id && f.line == line).isEmpty()) {
                return reply(102, "已经收藏过了", null);
            }
            Favorite f = new Favorite();
            f.id = Db.nextId(favs);
            f.user = r.user.id;
            f.words = w.id;
            f.line = line;
            f.add_time = Db.now();
            favs.add(f);
            return reply(100, "收藏成功", null);
        });
        route("user/favoritelist", r -> {
            if (r.user == null) return reply(101, "请先登录", null);
            List<Favorite> mine = Db.where(Db.table("ui_favorites", Favorite.class), f -> f.user == r.user.id);
            Collections.reverse(mine);
            List<Object> l = new ArrayList<>();
            // favorite_type 5 lists the favourite lines (added with resource_type 23)
            for (Favorite f : r.i("favorite_type", 0) == 5 ? pageUi(mine, r) : new ArrayList<Favorite>()) {
                Words w = Db.find(words(), f.words);
                Db.User author = Db.user(w.user);
                l.add(obj("favorite_id", String.valueOf(f.id), "author", author.user_name, "authornick", author.nick_name,
                        "content", f.line <= w.lines.size() ? w.lines.get(f.line - 1).content : "",
                        "resource_id", String.valueOf(w.id), "extra_resource_id", String.valueOf(f.line), "favorite_type", "5",
                        "add_time", (long) f.add_time, "icon_url", author.icon_url, "report_num", "0"));
            }
            return reply(100, "成功", obj("favorites", l));
        });
        route("filmfarm/scriptframewordsdetail", r -> {
            int author = r.i("words_user_id", 0), frame = r.i("script_frame_id", 0);
            List<Object> l = new ArrayList<>();
            for (Words w : Db.where(words(), w -> w.user == author && w.frame == frame)) l.add(wordsView(w, r.user));
            return reply(100, "成功", obj("words", l));
        });
        route("filmfarm/scriptframewords", r -> {
            if (r.user == null) return answer(101, "请先登录", null);
            Frame f = Db.find(frames(), r.i("script_frame_id", 0));
            if (f == null) return answer(102, "没有这一帧", null);
            List<Line> lines = new ArrayList<>();
            for (String item : r.s("content", "").split("\u0004")) {
                String[] parts = item.split("\u0003", 2);
                if (parts.length == 2 && !parts[1].trim().isEmpty()) {
                    Line l = new Line();
                    l.role_id = parts[0];
                    l.content = parts[1];
                    lines.add(l);
                }
            }
            if (lines.isEmpty()) return answer(102, "台词不能为空", null);
            List<Words> all = words();
            List<Words> mine = Db.where(all, w -> w.user == r.user.id && w.frame == f.id);
            Words w = mine.isEmpty() ? new Words() : mine.get(0);
            if (mine.isEmpty()) {
                w.id = Db.nextId(all);
                w.user = r.user.id;
                w.frame = f.id;
                w.initial_time = Db.now();
                all.add(w);
            }
            w.create_time = Db.now();
            w.lines = lines;
            // no rewards here: reward_list left out, as the app reads a missing list
            return answer(100, "提交成功", obj("words_id", w.id, "initial_time", (long) w.initial_time));
        });
        route("filmfarm/deletescriptframewords", r -> {
            if (r.user == null) return answer(101, "请先登录", null);
            Words w = Db.find(words(), r.i("words_id", 0));
            if (w == null || w.user != r.user.id) return answer(102, "没有可以删除的台词", null);
            words().remove(w);
            Db.table("ui_favorites", Favorite.class).removeIf(f -> f.words == w.id);
            return answer(100, "删除成功", null);
        });
    }
}
